/*
 * Shows one page of an image slider. onCreateView reads the item key and page position from the
 * fragment arguments and an operator id from shared preferences, then starts GetItemByID to look
 * up the item off the UI thread. While that runs, a looping loading animation plays, and when it
 * finishes the item's slider image URI is handed to the drawee view. A tap on the page layout
 * passes the position to the hosting Intro activity. A second path fetches a bitmap through the
 * Volley image loader, optionally saves it as a PNG under the sliders path, and then shows it.
 */
package fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvetra.me.App_Controller;
import com.selvetra.me.Intro;
import com.selvetra.me.R;

import syteTec.DBdata;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import methods.Data_Audio;
import methods.gmc;

// load Page Info for ImageSlider
public class SliderPage  extends Fragment implements View.OnClickListener {

    private String Tag = gmc.Tag_app + "SliderPage_";
    /**
     * keyId and pos come from the fragment arguments, and idop comes from shared preferences,
     * defaulting to 1 when unset.
     */
    int keyId,idop,pos;
    RelativeLayout llv_sliderpage;
    /**
     * Written by GetItemByID on a background thread and read in its onPostExecute on the UI
     * thread, so it is only meaningful after that task completes.
     */
    Data_Audio item;
    ImageLoader imageLoader;
    private int timeToSwitch = 2000;
    ImageView img_loading;
    SharedPreferences sPref;
    SimpleDraweeView img_pager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View rootView = inflater.inflate(R.layout.sliderpage, container, false);

        // getArguments() must be set by the creator, and getInt yields 0 for a missing key.
        this.keyId = getArguments().getInt("keyId");
        this.pos = getArguments().getInt("pos");
        // The loader is taken once from the application singleton and reused by getBitmap.
        if (imageLoader == null){
            imageLoader = App_Controller.getInstance().getImageLoader();}


        llv_sliderpage = (RelativeLayout) rootView.findViewById(R.id.llv_sliderpage);
        img_pager = (SimpleDraweeView) rootView.findViewById(R.id.img_pager);
        img_loading = (ImageView) rootView.findViewById(R.id.img_loading);

        sPref = getActivity().getSharedPreferences(gmc.sp_App_name, Context.MODE_PRIVATE);
        idop = sPref.getInt(gmc.sp_opID,1);
        Log.v(Tag,"keyId:"+keyId + " idop:" + idop + " pos:" + pos);

        // The lookup runs in the background, and the animation starts right after so it is visible
        // while the query is pending.
        new GetItemByID().execute(keyId, idop);
        setLoadingImage();

        llv_sliderpage.setOnClickListener(this);
        return rootView;
    }

    void setLoadingImage() {
        img_loading.setBackgroundResource(R.drawable.loading_animation);

        // Get the background, which has been compiled to an AnimationDrawable object.
        AnimationDrawable frameAnimation = (AnimationDrawable) img_loading.getBackground();

        // Start the animation (looped playback by default).
        frameAnimation.start();
    }

    /**
     * Returns null instead of throwing when decoding fails for any reason.
     */
    Bitmap getImageBitmap( File file ){

        Bitmap bmap=null;
        try {
            bmap = gmc.decodeFile(file);
            return bmap;
        }catch (Exception ex){
            Log.v(Tag, "Bitmap Failed");
            return null;
        }

    }

    /**
     * Volley may call onResponse first with a null bitmap when the image is not cached, then again
     * with the loaded one. Only non-null bitmaps are passed on, with name and update forwarded
     * unchanged to setStoreImage.
     */
    void getBitmap( final String url, final  String name, final boolean update){

        imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(Tag + "error", "Image Load Error: " + error.getMessage());
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    new setStoreImage().execute(response.getBitmap(),name,update);
                }
            }
        });

    }


    /**
     * Writes the bitmap as a PNG, where the quality argument is ignored because the format is
     * lossless. Returns true only when compress, flush and close all finish without an
     * IOException.
     */
    private boolean StoreImageSD(Bitmap bmap, String fname)
    {
        boolean result = false;
        // If compress or flush throws IOException, the file is still closed and the result stays
        // false.
        try (FileOutputStream out = new FileOutputStream(fname)) {
            BufferedOutputStream stream = new BufferedOutputStream(out);
            // Write the Bitmap to the directory
            bmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.flush();
            stream.close();
            result = true;
        }
        catch (FileNotFoundException e)
        {
            Log.w("TAG", "Error saving image file: " + e.getMessage());
        }
        catch (IOException iEx)
        {
            Log.w("TAG", "Error saving image file: " + iEx.getMessage());
        }
        return result;
    }

    void gotoPlayer(){
        // goto player
        Log.v(Tag,"pos:" + pos);
        Intro ai;
        // The hosting activity must be Intro, or this cast throws ClassCastException.
        ai = (Intro)getActivity();
        ai.sliderIntro(pos);
    }


    @Override
    public void onClick(View v) {
        // Only the page layout is registered with this listener.
        if (v == llv_sliderpage){
            gotoPlayer();
        }

    }

    class GetItemByID extends AsyncTask<Integer,Void,Void> {
        int keyID,opID;
        @Override
        protected Void doInBackground(Integer... params) {
            keyID = params[0];
            opID  = params[1];
            DBdata dbData = DBdata.getInstance(getActivity());
            item = dbData.return_Audio_by_id(keyID, opID);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The image is applied only when the record is not flagged null and has a slider image
            // string, for example a URL that is parsed into a Uri for the drawee view to load.
            if (!item.isNull() && item.getSilderImage() != null) {
                Log.v(Tag, "item:" + item.getId());
                Log.v(Tag, "Slider_Url:" + item.getSilderImage());
                Uri imageUri = Uri.parse(item.getSilderImage());
                img_pager.setImageURI(imageUri);
            }else {
                Log.v(Tag, "Slider_Url:Null");
            }

        }
    }
    class setStoreImage extends AsyncTask<Object,Void,Void> {
        Bitmap bmap;
        boolean update;
        String name;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Object... params) {
            // Parameters must arrive in the order Bitmap, String name, Boolean update, as
            // getBitmap passes them.
            bmap=(Bitmap) params[0];
            name=(String) params[1];
            update=(Boolean) params[2];
            try {
                    // The path is gmc.sliders with name appended directly, with no separator added
                    // between them. When update is false, nothing is written.
                    if (update){ StoreImageSD(bmap, gmc.sliders + name);}

            }catch (Exception ex){
                Log.v(Tag + "Exception", "Failed to Load Album Picture");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The bitmap is shown whether or not it was stored.
            img_pager.setImageBitmap(bmap);

        }
    }

}
