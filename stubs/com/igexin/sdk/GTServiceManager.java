/*
 * Stand-in for the Getui push SDK's com.igexin.sdk.GTServiceManager (GeTui, com.getui:sdk).
 * This is NOT the real SDK: there is no push connection. After registerIntentService it makes
 * a random client id and hands it, on the main thread, to a new instance of the registered
 * GTIntentService class.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

/**
 * Runs the SDK's work for the app's core service and delivers the client id.
 */
public class GTServiceManager {
    private static final String TAG = "GTServiceManager";
    private static final GTServiceManager INSTANCE = new GTServiceManager();

    private volatile String clientId;
    private Context appContext;

    private GTServiceManager() {
    }

    public static GTServiceManager getInstance() {
        return INSTANCE;
    }

    void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Creates the client id if needed and delivers it asynchronously, on the main thread, to
     * {@code onReceiveClientId} of a new instance of intentService.
     */
    void registerIntentService(Context context, final Class<? extends GTIntentService> intentService) {
        if (appContext == null) {
            init(context);
        }
        final Context target = appContext;
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
        final String cid = clientId;
        if (intentService == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    GTIntentService receiver = intentService.newInstance();
                    receiver.onReceiveClientId(target, cid);
                } catch (InstantiationException | IllegalAccessException e) {
                    Log.e(TAG, "cannot create " + intentService.getName(), e);
                }
            }
        });
    }

    public void onCreate(Service service) {
        init(service);
    }

    public int onStartCommand(Service service, Intent intent, int flags, int startId) {
        return Service.START_STICKY;
    }

    public IBinder onBind(Intent intent) {
        return null;
    }
}
