package com.belnotec.hotel;

import android.support.v4.content.FileProvider;

import com.belnotec.hotel.base.DApplication;
import com.belnotec.hotel.stubserver.StubServer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * The real DApplication, started against the stand-in server on this machine. Robolectric leaves
 * nativeLibraryDir null, which Fresco's SoLoader can't take, so it gets a temp folder first.
 * FileProvider keeps the roots it read in a static cache, and every test has folders of its own.
 */
public class TestApp extends DApplication {
    public static StubServer server;

    @Override
    public void onCreate() {
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        getApplicationInfo().nativeLibraryDir = new File(System.getProperty("java.io.tmpdir")).getAbsolutePath();
        // A fresh server with the seed data for every test, on the port ServerAPI.ENDPOINT has read.
        int port = server == null ? 0 : server.getPort();
        if (server != null) {
            server.stop();
        }
        server = new StubServer(port);
        server.start();
        System.setProperty("hotel.api", server.baseUrl());
        super.onCreate();
    }
}
