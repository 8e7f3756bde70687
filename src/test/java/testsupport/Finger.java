/*
 * Simulates a tap by dispatching a down and an up MotionEvent into a root view, so the views' own
 * hit-testing picks the target, then drains the main looper. tapOn uses place to find a view's
 * rectangle in root coordinates and taps its centre.
 */
package testsupport;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.time.Duration;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** A finger's tap at a point of a window: down and up through the views' own hit-testing. */
public final class Finger {

	private Finger() {
	}

	/**
	 * Taps the window whose root view this is at (x, y), in the root's coordinates, then lets the
	 * pressed state pass (a list runs its item click after it).
	 */
	public static void tap(View root, float x, float y) {
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Same down time with an event time 50 ms later, so the pair forms one short press
		// gesture.
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
		// idleMainLooper runs what is already queued; idling for the pressed-state duration also
		// runs work posted with that delay.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
	}

	/** Taps the centre of a view where its window lays it out. */
	public static void tapOn(View v) {
		View root = v.getRootView();
		Rect r = place((ViewGroup) root, v);
		tap(root, r.exactCenterX(), r.exactCenterY());
	}

	/** Where a view lies in one of its ancestors, in that ancestor's coordinates. */
	public static Rect place(ViewGroup ancestor, View v) {
		Rect r = new Rect();
		v.getDrawingRect(r);
		// getDrawingRect includes the view's scroll offset, and the offset call maps it through
		// each parent up to the ancestor; it throws if v is not a descendant.
		ancestor.offsetDescendantRectToMyCoords(v, r);
		return r;
	}
}
