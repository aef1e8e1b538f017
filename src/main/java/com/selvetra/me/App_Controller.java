package com.selvetra.me;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.io.File;

/**
 * The application: one Volley queue with a disk cache, one image loader with a memory cache, the
 * analytics tracker, and the flag that tells whether any screen of the app is visible.
 */
public class App_Controller extends Application {

    private static final String TRACKING_ID = "UA-00000000-0";
    private static App_Controller mInstance;
    private static boolean activityVisible;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because activities reach the app through getInstance and the Application is
        // created before any of them.
        mInstance = this;
        // Fresco must be set up before any of its views is inflated, and the Application's
        // onCreate runs before every activity.
        Fresco.initialize(this);
    }

    public static synchronized App_Controller getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        // A DiskBasedCache in the cache folder backs the queue, over HttpURLConnection.
        if (mRequestQueue == null) {
            mRequestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack()));
            // A queue built by hand runs no requests until it is started.
            mRequestQueue.start();
        }
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        if (mImageLoader == null)
            mImageLoader = new ImageLoader(getRequestQueue(), new LruBitmapCache());
        return mImageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // The tag lets a group of requests be cancelled together with cancelAll(tag).
        req.setTag(tag);
        getRequestQueue().add(req);
    }

    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null)
            mTracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
        return mTracker;
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    /**
     * Keeps decoded bitmaps in memory, up to an eighth of the heap, counted in kilobytes.
     */
    static class LruBitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

        LruBitmapCache() {
            // The limit is in KB: a 256 MB heap gives 268435456 / 1024 / 8 = 32768.
            super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Same unit as the limit, e.g. a 1000x1000 ARGB_8888 bitmap of 4,000,000 bytes counts
            // as 3906.
            return value.getByteCount() / 1024;
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}
