/*
 * Boots the app's launcher activity in Robolectric and records what its first screen shows. The
 * test loads the JNI library, resolves the launcher from the package manager and sets the activity
 * up. It then runs the main looper for a fixed time so background work can post its results.
 * Finally it lays out and draws the decor view at 720x1280 into a PNG, walks the visible view tree
 * for texts, and writes that report to a file and to standard output.
 */
package testsupport;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (start.sh): Robolectric creates the manifest's application as Android would; this asks the
 * package manager for the launcher activity, starts it with the launcher intent, lets it run against
 * the stand-in server (started by AppTestRunner) and prosody, then prints the texts of the first
 * screen and writes a PNG of it. Left out of the normal test run; run with -Dtest=AppStart.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi") // 720x1280, the size the picture is taken at
public class AppStart {

	@Test
	public void start() throws Exception {
		NativeLibs.load("ApkPatchLibrary");
		android.app.Application app = RuntimeEnvironment.getApplication();
		// getLaunchIntentForPackage gives null when the manifest has no MAIN/LAUNCHER activity,
		// and the next line would then throw a NullPointerException.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		// setup() takes the activity through create, start, postCreate, resume and visible, as a
		// launch would.
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, launch).setup();
		// the version check and the start image run on background threads; let them finish
		Wait.until(() -> false, Long.getLong("start.ms", 4000));
		Activity shown = c.get();
		// Peeking leaves the intent in Robolectric's record of started activities; it is null when
		// the app asked for no other activity.
		Intent next = org.robolectric.Shadows.shadowOf(app).peekNextStartedActivity();
		View root = shown.getWindow().getDecorView();
		// These match the class's xhdpi qualifiers: 360dp by 640dp at 2 pixels per dp is 720 by
		// 1280.
		int w = 720, h = 1280;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// NATIVE graphics mode on the class is what makes this draw real pixels into the bitmap.
		root.draw(new Canvas(bmp));
		Path dir = Paths.get(System.getProperty("build.dir", "target"));
		Files.createDirectories(dir);
		try (OutputStream out = new FileOutputStream(dir.resolve("start-screen.png").toFile())) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		StringBuilder texts = new StringBuilder();
		texts.append("application: ").append(app.getClass().getName()).append('\n');
		texts.append("launcher: ").append(cls.getName()).append('\n');
		texts.append("first screen shows:\n");
		// If the length is unchanged after the walk, no visible TextView had any text.
		int before = texts.length();
		collect(root, texts);
		if (texts.length() == before) {
			texts.append("  (no texts: images only)\n");
		}
		if (next != null) {
			texts.append("next screen asked for: ").append(next.getComponent()).append('\n');
		}
		texts.append("PNG: ").append(dir.resolve("start-screen.png").toAbsolutePath()).append('\n');
		try (PrintWriter pw = new PrintWriter(dir.resolve("start-screen.txt").toFile(), "UTF-8")) {
			pw.print(texts);
		}
		System.out.print(texts);
		assertTrue(bmp.getWidth() == w);
	}

	/**
	 * Walks the tree depth-first in child order. A view that is not VISIBLE is skipped along with
	 * its whole subtree. Each TextView with non-empty text adds one line tagged with its simple
	 * class name, for example "  [Button] OK", since Button is a TextView.
	 */
	private static void collect(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0) {
				out.append("  [").append(v.getClass().getSimpleName()).append("] ").append(t).append('\n');
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}
}
