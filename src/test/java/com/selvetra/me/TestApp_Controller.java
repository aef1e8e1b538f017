package com.selvetra.me;

import com.facebook.soloader.SoLoader;

import stub.api.ApiServer;

/**
 * Robolectric uses this instead of App_Controller: the API stand-in is started (and gmc pointed
 * at it) before anything reads gmc, and Fresco's SoLoader runs in test mode.
 */
public class TestApp_Controller extends App_Controller {
    // Robolectric makes the manifest's receivers (SmsReader reads gmc) before onCreate, so the
    // stand-in is started as soon as this class loads, before gmc reads its address.
    static {
        ApiServer.start();
    }

    @Override
    public void onCreate() {
        ApiServer.start();
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
