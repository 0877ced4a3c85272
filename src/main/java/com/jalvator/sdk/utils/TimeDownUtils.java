/*
 * Keeps the countdown in static state shared by every screen, so a screen rebuilt mid-count can
 * take over the ticks with resetCallback instead of starting again.
 */
package com.jalvator.sdk.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * One SMS countdown for the whole SDK: 60 seconds, a tick a second on the main thread with the
 * seconds left, 0 last.
 */
public class TimeDownUtils {
    private static final int SECONDS = 60;
    private static Handler handler;
    private static TimeCallback callback;
    private static int left;

    private static final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // At 0 the handler is cleared before the last call, so isRunning is already false
            // during onTime(0). Starting from 60, the calls go 60, 59 … 0, 61 in all, a second
            // apart.
            if (left > 0) {
                handler.postDelayed(this, 1000);
            } else {
                handler = null;
            }
            callback.onTime(left--);
        }
    };

    public static boolean isRunning() {
        return handler != null;
    }

    public static void start(TimeCallback timeCallback) {
        // Any earlier countdown is stopped first, so only one ever runs.
        cancel();
        callback = timeCallback;
        left = SECONDS;
        handler = new Handler(Looper.getMainLooper());
        handler.post(tick);
    }

    public static void resetCallback(TimeCallback timeCallback) {
        callback = timeCallback;
    }

    public static void cancel() {
        if (handler != null) {
            // The callback stays in place, but no further ticks come.
            handler.removeCallbacks(tick);
            handler = null;
        }
    }

    public interface TimeCallback {
        void onTime(int index);
    }
}
