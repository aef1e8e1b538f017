package com.selvetra.me;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;

import stub.api.ApiServer;

/**
 * Robolectric uses this instead of App_Controller: the API stand-in is started (and gmc pointed
 * at it) before anything reads gmc (Robolectric builds the manifest's receivers, which read gmc,
 * between this constructor and onCreate), and Fresco's SoLoader runs in test mode.
 */
public class TestApp_Controller extends App_Controller {
    public TestApp_Controller() {
        ApiServer.start();
    }

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
        // the host has no native image pipeline: Fresco keeps fetched images in Java memory
        Fresco.shutDown();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true)
                .build());
    }
}
