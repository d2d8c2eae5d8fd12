package com.tordato.cabtreasure;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

/**
 * Keeps a toast on screen longer than Toast allows by showing it again until the time is up or
 * cancle is called.
 */
public class ToastExpander {

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Runnable repeater;

    public static void showFor(final Toast toast, int durationMs) {
        cancle(toast);
        final long end = SystemClock.uptimeMillis() + durationMs;
        repeater = new Runnable() {
            @Override
            public void run() {
                if (SystemClock.uptimeMillis() < end) {
                    toast.show();
                    handler.postDelayed(this, 1000);
                }
            }
        };
        handler.post(repeater);
    }

    public static void cancle(Toast toast) {
        if (repeater != null) {
            handler.removeCallbacks(repeater);
            repeater = null;
        }
        toast.cancel();
    }
}
