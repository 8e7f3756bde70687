/*
 * A plain stand-in for BeepManager of the ZXing scanner sample (zxing.utils), which can't be had
 * here: it plays no sound, it only gives the short vibration (200 ms, as ZXing does). The app needs
 * the android.permission.VIBRATE permission for it.
 */
package zxing.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

public class BeepManager {

	private static final long VIBRATE_DURATION = 200L;

	private Vibrator mVibrator;

	public BeepManager(Activity activity) {
		mVibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
	}

	public void playBeepSoundAndVibrate() {
		if (mVibrator != null) {
			mVibrator.vibrate(VIBRATE_DURATION);
		}
	}

	public void close() {
		if (mVibrator != null) {
			mVibrator.cancel();
			mVibrator = null;
		}
	}
}
