/*
 * Keeps at most one wake lock in a static field: acquire releases any earlier lock and then takes
 * a full wake lock that turns the screen on, and release frees it if it is still held.
 */
package com.tordato.cabtreasure;

import android.content.Context;
import android.os.PowerManager;

/** Wakes the screen for an incoming message; release lets it sleep again. */
public class WakeLocker {

    private static PowerManager.WakeLock wakeLock;

    public static void acquire(Context context) {
        release();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE, "cabtreasure:WakeLocker");
        // Taken with no timeout, so it lasts until release is called.
        wakeLock.acquire();
    }

    public static void release() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;
    }
}
