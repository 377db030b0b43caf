/*
 * Stand-in for the Getui push SDK's com.igexin.sdk.PushManager (GeTui, com.getui:sdk).
 * This is NOT the real SDK: it does no networking and receives no pushes. It only records the
 * app's service classes and, through GTServiceManager, hands a generated client id to the
 * registered GTIntentService, the way the real SDK does after registration.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;

/**
 * Entry point of the push SDK.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the SDK. The real SDK runs its core in userService; this stand-in has no core to
     * run, so only the context is kept.
     */
    public void initialize(Context context, Class<? extends Service> userService) {
        GTServiceManager.getInstance().init(context);
    }

    /**
     * Registers the class that receives SDK events. Returns at once; the client id arrives
     * later in {@link GTIntentService#onReceiveClientId(Context, String)} on the main thread.
     */
    public void registerPushIntentService(Context context,
                                          Class<? extends GTIntentService> intentService) {
        GTServiceManager.getInstance().registerIntentService(context, intentService);
    }
}
