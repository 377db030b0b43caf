/*
 * Forwards the service's create, start and bind callbacks to GTServiceManager, passing this
 * service instance where the manager takes it.
 */
package com.belnotec.hotel.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.GTServiceManager;

/**
 * The Getui core service of the app; its lifecycle is handed to Getui's GTServiceManager.
 */
public class BPushService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        GTServiceManager.getInstance().onCreate(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // The restart mode returned to the system comes from the manager; the super result is
        // discarded.
        return GTServiceManager.getInstance().onStartCommand(this, intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return GTServiceManager.getInstance().onBind(intent);
    }
}
