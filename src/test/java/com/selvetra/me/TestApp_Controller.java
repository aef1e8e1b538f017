package com.selvetra.me;

import android.os.AsyncTask;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.ThreadPoolExecutor;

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
        // The API server goes back to its seed before super.onCreate, so nothing the app does on
        // start sees the last test's data.
        ApiServer.reset();
        // Test mode is set before super.onCreate; Fresco is then shut down so it can be set up
        // again with native code off.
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

    /** A task a test left running posts its result in that test, not into the next one's start. */
    @Override
    public void onTerminate() {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 s for three checks in a row with no active or queued AsyncTask, running
        // main-looper posts between checks; any busy check resets the count.
        for (int idle = 0; idle < 3 && System.currentTimeMillis() < end; ) {
            idle = tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty() ? idle + 1 : 0;
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        super.onTerminate();
    }
}
