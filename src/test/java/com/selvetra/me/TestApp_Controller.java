package com.selvetra.me;

import com.facebook.soloader.SoLoader;

import stub.api.ApiServer;

/**
 * Robolectric uses this instead of App_Controller: the API stand-in is started (and gmc pointed
 * at it) before anything reads gmc, and Fresco's SoLoader runs in test mode.
 */
public class TestApp_Controller extends App_Controller {
    // Started as the class loads: Robolectric creates the manifest's receivers (whose fields read
    // gmc) between making the application and calling onCreate.
    static {
        ApiServer.start();
    }

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
