package com.belnotec.bblibrary.commontview.ninegrid;

import android.content.Context;
import android.util.TypedValue;

/**
 * Small helpers for the picture grid and viewer.
 */
public class NinegridUtils {

    private NinegridUtils() {
    }

    /**
     * @return the status bar height in px (the system dimen, or 24dp when it is unknown)
     */
    public static int calcStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            int h = context.getResources().getDimensionPixelSize(id);
            if (h > 0) {
                return h;
            }
        }
        return dp(context, 24);
    }

    static int dp(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
