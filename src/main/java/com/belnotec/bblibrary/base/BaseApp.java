package com.belnotec.bblibrary.base;

import android.app.Application;
import android.content.Context;

/**
 * Base Application of the library. It keeps the application Context statically, so helpers
 * without a Context parameter (ToastUtils, ...) can reach it.
 */
public class BaseApp extends Application {
    private static Context sAppContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sAppContext = this;
    }

    /**
     * The application Context; before onCreate it falls back to the process's current
     * Application (null if there is none).
     */
    public static Context getAppContext() {
        if (sAppContext == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app instanceof Context) {
                    sAppContext = (Context) app;
                }
            } catch (Exception ignored) {
                // no Application in this process yet
            }
        }
        return sAppContext;
    }
}
