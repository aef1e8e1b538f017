package com.selvetra.me;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;

import stub.api.ApiServer;
import syteTec.DBdata;

/**
 * Robolectric uses this instead of App_Controller: the API stand-in is started (and gmc pointed
 * at it) before anything reads gmc, each test finds it at its seed and the app's store empty as on
 * a new device, and Fresco's SoLoader runs in test mode.
 */
public class TestApp_Controller extends App_Controller {
    // Robolectric makes the manifest's receivers (SmsReader reads gmc) before onCreate runs.
    static {
        ApiServer.start();
    }

    @Override
    public void onCreate() {
        ApiServer.reset();
        SoLoader.setInTestMode();
        super.onCreate();
        // the store is a singleton that outlives each test's application
        DBdata.getInstance(this).Delete_All_Tables();
        // the host has no native image pipeline: Fresco keeps fetched images in Java memory
        Fresco.shutDown();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true)
                .build());
    }
}
