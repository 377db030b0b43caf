package com.belnotec.bblibrary.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.belnotec.bblibrary.base.BaseApp;

/**
 * Short toasts with the application Context kept by {@link BaseApp}. Safe to call from any thread.
 */
public class ToastUtils {
    private ToastUtils() {
    }

    public static void showShort(final CharSequence message) {
        final Context context = BaseApp.getAppContext();
        if (context == null || message == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
