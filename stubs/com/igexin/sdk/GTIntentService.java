/*
 * Stand-in for the Getui push SDK's com.igexin.sdk.GTIntentService (GeTui, com.getui:sdk).
 * This is NOT the real SDK: only the client-id callback exists; no messages are ever delivered.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base class of the app's receiver of push SDK events.
 */
public abstract class GTIntentService extends Service {

    /**
     * Called on the main thread with the client id (CID) of this device.
     */
    public abstract void onReceiveClientId(Context context, String clientid);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
