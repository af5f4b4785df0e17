// Stand-in for the device's clock (Robolectric's SystemClock.sleep returns at once on every thread).
package com.lanranex.growingcamera;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * The device's clock for the tests: a background thread's SystemClock.sleep really waits, as on a
 * device, instead of returning at once; the main thread keeps Robolectric's paused clock.
 */
@Implements(SystemClock.class)
public class DeviceClock extends ShadowPausedSystemClock {
	@Implementation
	protected static void sleep(long millis) {
		// On the main thread the paused clock advances instantly, so looper-driven tests stay
		// deterministic. Other threads block for the real time.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			ShadowPausedSystemClock.sleep(millis);
			return;
		}
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Restores the interrupt flag, so the sleeping thread's caller can still see it.
			Thread.currentThread().interrupt();
		}
	}
}
