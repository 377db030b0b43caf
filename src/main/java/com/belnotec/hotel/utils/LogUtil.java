package com.belnotec.hotel.utils;

import android.util.Log;

/**
 * Log output that can be switched off for release builds.
 */
public class LogUtil {
    private static final String TAG = "hotel";
    /** Only when true is anything written to the log. */
    public static boolean isDebug = true;

    public static void e(String msg) {
        if (isDebug) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
