package com.belnotec.hotel.utils;

import android.os.Handler;
import android.os.Looper;

import rx.functions.Action1;

/**
 * The 60-second countdown after sending a verification code.
 */
public class CountDownTimeUtil {
    /** Length of the countdown in seconds. */
    public static final int SECONDS = 60;
    private static final long TICK_MS = 1000L;

    /**
     * Calls back on the main thread with the seconds left: 60 at once, then once a second
     * down to 0, which is the last call.
     */
    public static void start(final Action1<Integer> callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            private int left = SECONDS;

            @Override
            public void run() {
                callback.call(left);
                if (left > 0) {
                    left--;
                    handler.postDelayed(this, TICK_MS);
                }
            }
        });
    }
}
