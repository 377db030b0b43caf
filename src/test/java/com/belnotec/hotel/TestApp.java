package com.belnotec.hotel;

import com.belnotec.hotel.base.DApplication;
import com.belnotec.hotel.stubserver.StubServer;

import java.io.File;

/**
 * The real DApplication, started against the stand-in server on this machine. Robolectric leaves
 * nativeLibraryDir null, which Fresco's SoLoader can't take, so it gets a temp folder first.
 */
public class TestApp extends DApplication {
    public static StubServer server;

    @Override
    public void onCreate() {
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
