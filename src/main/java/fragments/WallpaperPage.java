/*
 * Shows one wallpaper page. It takes keyId and pos from the fragment arguments and reads the
 * matching Data_Walls row from the local database on a background thread. When that row has a
 * non-zero id, its image URL is handed to the Drawee view. A frame-animation loading image starts
 * as soon as the view is created. getBitmap can also fetch a bitmap through Volley's ImageLoader,
 * optionally save it as a PNG under gmc.sliders, and show it. Jumpper keeps the loading image
 * bouncing on a timer.
 */
package fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvetra.me.App_Controller;
import com.selvetra.me.R;

import syteTec.DBdata;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import methods.Data_Walls;
import methods.gmc;

public class WallpaperPage extends Fragment implements View.OnClickListener {
    /**
     * keyId selects the database row. pos is only stored. idop comes from preferences (default 1)
     * and is only logged.
     */
    int pos, keyId, idop;
    SharedPreferences sPref;

    ImageLoader imageLoader;
    Data_Walls item;

    private String Tag = gmc.Tag_app + "SliderPage_";
    /**
     * Milliseconds between bounce animations after the first one scheduled by Jumpper.
     */
    private int timeToSwitch = 2000;

    RelativeLayout llv_sliderpage;
    ImageView img_loading;

    SimpleDraweeView img_pager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.wallpaper_page, container, false);
        // The creator must supply "keyId" and "pos". A missing key reads as 0.
        keyId = getArguments().getInt("keyId");
        pos = getArguments().getInt("pos");
        // The loader is kept on the fragment instance, so recreating the view reuses it.
        if (imageLoader == null)
            imageLoader = App_Controller.getInstance().getImageLoader();

        llv_sliderpage = (RelativeLayout) v.findViewById(R.id.llv_sliderpage);
        img_pager = (SimpleDraweeView) v.findViewById(R.id.img_pager);
        img_loading = (ImageView) v.findViewById(R.id.img_loading);

        sPref = getActivity().getSharedPreferences(gmc.sp_App_name, Context.MODE_PRIVATE);
        idop = sPref.getInt(gmc.sp_opID, 1);
        Log.v(Tag, "keyId:" + keyId + " idop:" + idop);
        new GetItemByID().execute(keyId);
        setLoadingImage();

        llv_sliderpage.setOnClickListener(this);
        return v;
    }

    void setLoadingImage() {
        // The cast below needs loading_animation to be a frame AnimationDrawable, and start()
        // begins its frames.
        img_loading.setBackgroundResource(R.drawable.loading_animation);
        AnimationDrawable frameAnimation =
                (AnimationDrawable) img_loading.getBackground();
        frameAnimation.start();
    }

    /**
     * Returns null instead of throwing when gmc.decodeFile fails.
     */
    Bitmap getImageBitmap(File file) {
        Bitmap bitmap;
        try {
            bitmap = gmc.decodeFile(file);
            return bitmap;
        } catch (Exception e) {
            Log.v(Tag, "Bitmap Failed");
            return null;
        }
    }

    void getBitmap(String url, String name, boolean update) {
        imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(Tag + "error", "Image Load Error: " + error.getMessage());
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Volley's ImageLoader can call onResponse at once with a null bitmap before the
                // network result arrives. Only a real bitmap is passed on.
                if (response.getBitmap() != null) {
                    // Bitmap, name and update are packed as Object params, and doInBackground
                    // casts them back in this same order.
                    new setStoreImage().execute(response.getBitmap(), name, update);
                }
            }
        });
    }

    class setStoreImage extends AsyncTask<Object, Void, Void> {
        Bitmap bitmap;
        String name;
        boolean update;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Object... params) {
            bitmap = (Bitmap) params[0];
            name = (String) params[1];
            update = (boolean) params[2];

            try {
                // With update false nothing is written, but onPostExecute still shows the bitmap.
                if (update) {
                    StoreImageSD(bitmap, gmc.sliders + name);
                }
            } catch (Exception e) {
                Log.v(Tag + "Exception", "Failed to Load Album Picture");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            img_pager.setImageBitmap(bitmap);
        }
    }

    /**
     * Writes the bitmap as PNG (lossless, so the quality value of 100 has no effect). The finally
     * block closes the stream even if compress or flush throws. It returns true on success and
     * false if the file cannot be opened or an IO error occurs.
     */
    private boolean StoreImageSD(Bitmap bitmap, String filename) {
        try {
            FileOutputStream out = new FileOutputStream(filename);
            BufferedOutputStream bos = new BufferedOutputStream(out);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                bos.flush();
            } finally {
                bos.close();
            }
            return true;
        } catch (FileNotFoundException e) {
            Log.w("TAG", "Error saving image file: " + e.getMessage());
            return false;
        } catch (IOException e) {
            Log.w("TAG", "Error saving image file: " + e.getMessage());
            return false;
        }
    }


    void Jumpper(int delay) {
        // The Handler is tied to the calling thread's Looper. Each run plays a 1500 ms bounce and
        // posts itself again, so after the first delay the bounce repeats every timeToSwitch
        // (2000) ms.
        new android.os.Handler().postDelayed(new Runnable() {
            public void run() {
                YoYo.with(Techniques.Bounce).duration(1500).playOn(img_loading);
                Jumpper(timeToSwitch);
            }
        }, delay);
    }

    @Override
    public void onClick(View view) {
        if (view == llv_sliderpage) {
        }
    }

    class GetItemByID extends AsyncTask<Integer, Void, Void> {
        int keyID;

        @Override
        protected Void doInBackground(Integer... params) {
            keyID = params[0];
            DBdata db = DBdata.getInstance(getActivity());
            // Stores the row in the fragment's item field on the background thread. onPostExecute
            // reads it on the main thread afterwards.
            item = db.return_Wallpapers_by_id(keyID);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // An id of 0 is taken to mean there is no wallpaper to show. Otherwise the stored
            // image string is parsed as a Uri and the Drawee view loads it.
            if (item.getId() == 0) {
                Log.v(Tag, "Slider_Url:Null");
            } else {
                Log.v(Tag, "item:" + item.getId());
                Log.v(Tag, "Slider_Url:" + item.getImg());

                Uri imageUri = Uri.parse(item.getImg());
                img_pager.setImageURI(imageUri);
            }
        }
    }
}
