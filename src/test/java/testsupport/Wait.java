/*
 * Polls a condition every 20 ms, draining the main looper before each check, until the condition
 * holds or the deadline passes.
 */
package testsupport;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** Waits for the app's background threads while running the main looper, as a device would. */
public final class Wait {

	private Wait() {
	}

	/** Runs the main looper until the condition holds; false when the time runs out. */
	public static boolean until(BooleanSupplier condition, long timeoutMs) {
		// nanoTime is unaffected by wall-clock changes; 4000 ms becomes 4,000,000,000 ns.
		long end = System.nanoTime() + timeoutMs * 1000000L;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.nanoTime() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Restores the interrupt flag so the caller still sees it.
				Thread.currentThread().interrupt();
				return false;
			}
		}
	}
}
