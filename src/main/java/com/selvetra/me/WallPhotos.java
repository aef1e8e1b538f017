/*
 * Shows one artist's wallpapers in a swipeable pager with a thumbnail strip, and lets the user
 * like, download, buy and set each image as the device wallpaper. onCreate reads the artist ID
 * from the intent and the user ID and phone from preferences, then fetches the list with Volley;
 * StoreRemoteData parses it, caches each item in DBdata and builds the pager and strip. Free
 * images go from getImage to save_image, a confirm dialog, Set_As_Wallpaper and set_as. Paid
 * images go through an SMS purchase; SmsReceived then calls checkIfPurchased, and
 * GetPurchasedImageLink feeds the returned link back into getImage. The walls list, the pending
 * purchase fields, and the spinner and enabled state of each button are shared by every path, and
 * each exit path resets its spinner.
 */
package com.selvetra.me;

import adapters.WallsPagerAdapter;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import syteTec.DBdata;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import methods.Data_Walls;
import methods.gmc;

import services.PlayerOnBack;

public class WallPhotos extends AppCompatActivity implements View.OnClickListener {
    /**
     * Prefix for every log call in this activity, so its output can be filtered from the rest of
     * the app.
     */
    private String Tag = gmc.Tag_app + "WallPhotos_";
    RelativeLayout rlv_root_wall;
    SharedPreferences sPref;
    /**
     * The sender codes i_wall and i_purchase tell Volley_Read_URL, ResponseUpdate and failed which
     * request a response belongs to. i_fade, i_scale and the translation codes select the
     * animation in StateAnimator. Some of these values are equal to each other, so they must only
     * be compared within their own group.
     */
    final int i_wall = 0,
            i_purchase = 1,
            i_user = 0,
            i_main = 1,
            i_sign = 2,
            i_album = 3,
            i_artist = 4,
            i_categories = 5,
            i_wait = 6,
            i_goNow = 7,
            i_scale = 8,
            i_fade = 10,
            i_transX = 12,
            i_transY = 13,
            i_transZ = 14;
    /**
     * limit is the page size placed in the wallpaper URL (20 items). normalBKG and highlightBKG
     * are filled by setColors and used to mark the selected thumbnail row.
     */
    int userID,
            normalBKG,
            highlightBKG,
            limit = 20;
    /**
     * Assigned on the AsyncTask background thread by StoreRemoteData and read by the UI handlers
     * afterwards; it stays null until the first fetch returns, so taps that index into it depend
     * on the options bar being hidden until then.
     */
    ArrayList<Data_Walls> walls;
    ViewPager viewPager;
    WallsPagerAdapter adapter;
    /**
     * imgs and llvs are filled in the same order as walls by BuildImageScroll, so index i in each
     * refers to the same wallpaper and to pager page i.
     */
    List<ImageView> imgs = new ArrayList<>();
    /**
     * Read from preferences with "0" as the default; "0" means no phone is stored, and onClick
     * then sends download taps to opIDisZero.
     */
    private String phoneNumber;
    final List<LinearLayout> llvs = new ArrayList<>();
    int artID;
    /**
     * Request codes passed to ActivityCompat.requestPermissions and matched again in
     * onRequestPermissionsResult; i_PERMISSIONS_SENDSMS below must stay distinct from these three.
     */
    final int i_PERMISSIONS_READ_WRITE = 1,
            i_PERMISSIONS_READ = 2,
            i_PERMISSIONS_WRITE = 3;
    /**
     * Set true in onResume and false in onPause.
     */
    boolean isRunning = false;
    ImageView img_download, img_like;
    HorizontalScrollView hsv_img;
    RelativeLayout rlv_download,
            rlv_like,
            rlv_price_bkg,
            rlv_wall_set;
    LinearLayout llv_options,
            llv_image_scroll;
    ProgressBar pb_like,
            pb_download;
    TextView txt_noImage,
            txt_price,
            txt_wall;
    /**
     * Sender code for a like request, given to failed so that its retry action replays the like
     * tap instead of refetching the list.
     */
    int i_like = 4;
    /**
     * Registered in RegisterSms during onCreate and released in onDestroy.
     */
    private SmsReceived smsReceived;
    /**
     * requestedShortCode and requestedWallID hold the pending purchase: they are set when the user
     * confirms a buy, SmsReceived matches incoming messages against the short code, and
     * checkIfPurchased and GetPurchasedImageLink use the wall ID.
     */
    private String requestedShortCode;
    private int requestedWallID;
    final int i_PERMISSIONS_SENDSMS = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views must be bound before anything touches them, and artID and
        // userID must be read before getRemoteData builds its URL from them. The colors are set
        // before the fetch, whose result later uses them in BuildImageScroll.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_photos);
        setToolBar();
        setViews();
        setColors();
        getPassedParameters();
        getSharedPreferences();
        getRemoteData();
        setListeners();
        RegisterSms();
    }


    @Override
    public void onDestroy() {
        // Nulling the field after unregistering stops a second unregister of the same receiver,
        // which would throw.
        super.onDestroy();
        if (smsReceived != null) {
            Log.v(Tag, "Unregister resultBR");
            unregisterReceiver(smsReceived);
            smsReceived = null;
        }
    }

    /**
     * Only the like and download buttons use this activity as their listener; each thumbnail gets
     * its own listener in BuildImageScroll.
     */
    private void setListeners() {
        rlv_like.setOnClickListener(this);
        rlv_download.setOnClickListener(this);
    }

    /**
     * Cached once so that setOptionsState and BuildImageScroll do not look up the resources on
     * every page change.
     */
    void setColors() {
        normalBKG = getResources().getColor(R.color.black);
        highlightBKG = getResources().getColor(R.color.accent);
    }

    /**
     * Installs a new adapter over the given list and routes every page selection to
     * setOptionsState, which keeps the strip highlight, like icon and download/buy button in step
     * with the visible page.
     */
    private void setViewPager(ArrayList<Data_Walls> walls) {
        adapter = new WallsPagerAdapter(this, getSupportFragmentManager(), walls);
        viewPager.setAdapter(adapter);
        // Keeps at most three pages alive on each side of the current one: with 10 walls the limit
        // is 3, with 2 walls it is 2.
        int limit = (walls.size() > 3 ? 3 : walls.size());
        viewPager.setOffscreenPageLimit(limit);
        viewPager.setClipToPadding(false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Runs on swipes and also on thumbnail taps, because those call setCurrentItem.
                setOptionsState(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Binds every widget, then hides the no-image text, the options bar, both spinners and the
     * wallpaper-set badge until data arrives or an action starts.
     */
    private void setViews() {
        rlv_root_wall = (RelativeLayout) findViewById(R.id.rlv_root_wall);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        img_like = (ImageView) findViewById(R.id.img_like);
        txt_noImage = (TextView) findViewById(R.id.txt_noImage);
        hsv_img = (HorizontalScrollView) findViewById(R.id.hsv_img);
        llv_image_scroll = (LinearLayout) findViewById(R.id.llv_image_scroll);
        img_download = (ImageView) findViewById(R.id.img_download);
        llv_options = (LinearLayout) findViewById(R.id.llv_options);
        rlv_like = (RelativeLayout) findViewById(R.id.rlv_like);
        rlv_download = (RelativeLayout) findViewById(R.id.rlv_download);
        pb_like = (ProgressBar) findViewById(R.id.pb_like);
        pb_download = (ProgressBar) findViewById(R.id.pb_download);
        txt_wall = (TextView) findViewById(R.id.txt_wall);
        txt_price = (TextView) findViewById(R.id.txt_price);
        rlv_price_bkg = (RelativeLayout) findViewById(R.id.rlv_price_bkg);
        rlv_wall_set = (RelativeLayout) findViewById(R.id.rlv_wall_set);
        gmc.toggleVisibility(false, txt_noImage, llv_options, pb_like, pb_download, rlv_wall_set);
    }

    void getSharedPreferences() {
        sPref = getSharedPreferences(gmc.sp_App_name, Context.MODE_PRIVATE);
        // A missing user ID reads as 0 and still goes into the request URLs.
        userID = sPref.getInt(gmc.sp_userID, 0);
        phoneNumber = sPref.getString(gmc.sp_phone, "0");
    }

    void getPassedParameters() {
        // Defaults to 0 when the starting intent carries no artist ID.
        artID = getIntent().getIntExtra(gmc.artID, 0);
    }

    /**
     * Builds the URL as base/artID/userID/limit/1; for example artID 7 and userID 42 give
     * URL_Wallpaper/7/42/20/1. When offline it reports through failed with i_wall, so the retry
     * action calls this method again.
     */
    void getRemoteData() {
        if (gmc.isNetworkAvailable(this)) {
            String req = gmc.URL_Wallpaper + "/"
                    + artID + "/"
                    + userID + "/"
                    + limit + "/" + "1";
            Log.v(Tag, "URL_Wallpaper:" + req);
            Volley_Read_URL(i_wall, req);
        } else {
            failed(i_wall, getString(R.string.noconnection));
        }
    }

    /**
     * Issues a GET for the given URL and routes the body to ResponseUpdate under the same sender
     * code. Any exception thrown while handling the response, and any network error, goes to
     * failed with that code, so a retry can reissue the right request.
     */
    public void Volley_Read_URL(final int sender, String req) {
        Log.v(Tag + "Volley", req);
        // Volley's cache key for a GET is its URL; expiring that entry fully forces a network
        // fetch, so the like and purchase state is not served from an earlier response.
        App_Controller.getInstance().getRequestQueue().getCache().invalidate(req, true);
        StringRequest strReq = new StringRequest(Request.Method.GET, req, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    Log.v(Tag, response);
                    ResponseUpdate(sender, response);
                } catch (Exception e) {
                    failed(sender, e.getMessage());
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("StringRequest", "Error: " + error.getMessage());
                failed(sender, error.getMessage());
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    String contentType = response.headers.get("Content-Type");
                    if (contentType == null) {
                        Log.d("parseNetworkResponse", "content type was null");
                        String charset = gmc.TYPE_UTF8_CHARSET;
                        response.headers.put("Content-Type", charset);
                    } else if (!contentType.contains("UTF-8")) {
                        Log.d("parseNetworkResponse", "content type had UTF-8 missing");
                        String charset = ";" + gmc.TYPE_UTF8_CHARSET;
                        response.headers.put("Content-Type", contentType + charset);
                    }
                } catch (Exception e) {
                }
                return super.parseNetworkResponse(response);
            }
        };
        // Queued on the app-wide request queue under the "string_req" tag.
        App_Controller.getInstance().addToRequestQueue(strReq, "string_req");
    }

    /**
     * Both kinds of response are parsed in an AsyncTask, off the UI thread; a sender that matches
     * neither code is ignored.
     */
    private void ResponseUpdate(int sender, String response) {
        if (sender == i_wall) {
            new StoreRemoteData().execute(response);
        }
        if (sender == i_purchase) {
            new GetPurchasedImageLink().execute(response);
        }
    }

    /**
     * Reveals the view with a circle growing from its centre to a radius of the larger side: a
     * 1080x1920 view grows from (540, 960) out to 1920. Below Lollipop it returns without changing
     * the view's visibility.
     */
    private void animateRevealShow(View viewRoot) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int cx = viewRoot.getWidth() / 2;
            int cy = viewRoot.getHeight() / 2;
            int finalRadius = Math.max(viewRoot.getWidth(), viewRoot.getHeight());
            Animator anim = ViewAnimationUtils.createCircularReveal(viewRoot, cx, cy, 0, finalRadius);
            viewRoot.setVisibility(View.VISIBLE);
            anim.setDuration(getResources().getInteger(R.integer.anim_duration_long));
            anim.setInterpolator(new AccelerateInterpolator());
            anim.start();
        }
    }

    /**
     * Shows the message in a snackbar that stays until it is dismissed or acted on. Its retry
     * action picks what to repeat from the sender code.
     */
    private void failed(final int sender, String failed) {
        final String retry = getString(R.string.retry);
        final String retring = getString(R.string.retring);
        // timeouts and HTTP errors come without a message
        if (failed == null) failed = getString(R.string.network_error);
        Log.v(Tag, failed);
        Snackbar.make(rlv_root_wall, failed, Snackbar.LENGTH_INDEFINITE).setAction(retry, new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                Snackbar.make(rlv_root_wall, retring, Snackbar.LENGTH_SHORT).show();
                // A purchase retry checks the purchase again, a like retry replays a tap on the
                // like button for the page current at that moment, and any other code refetches
                // the whole list.
                if (sender == i_purchase) checkIfPurchased();
                else if (sender == i_like) WallPhotos.this.onClick(rlv_like);
                else getRemoteData();
            }
        }).show();
    }

    void setToolBar() {
        // Up navigation is shown here and handled in onOptionsItemSelected, which closes the
        // activity.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_empty, menu);
        // Returning true lets the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The home button just ends the activity; the call to super still runs afterwards.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds the thumbnail strip from scratch, clearing the old rows and the imgs and llvs lists
     * so their indexes match walls again. Each row loads a 100x100 centre-cropped thumbnail with
     * no_pic as placeholder and on error. Row 0 also sets up the like count, the price area and
     * the like icon, because no page-selected event fires for the first page.
     */
    private void BuildImageScroll(ArrayList<Data_Walls> walls) {
        llv_image_scroll.removeAllViews();
        imgs.clear();
        llvs.clear();
        View[] pics = new View[walls.size()];
        // stInt and its final copy i1 exist because the anonymous click listener can only capture
        // a final or effectively final value, and the loop variable i keeps changing.
        for (int i = 0, stInt = 0; i < pics.length; i++) {
            stInt = i;
            pics[i] = View.inflate(this, R.layout.image_row, null);
            ImageView pic = (ImageView) pics[i].findViewById(R.id.img_wall);
            LinearLayout llvRow = (LinearLayout) pics[i].findViewById(R.id.llv_wall);
            Log.v(Tag, "Artimag:" + walls.get(i).getImg());
            Picasso.with(this)
                    .load(walls.get(i).getImg()).resize(100, 100)
                    .centerCrop().placeholder(R.drawable.no_pic)
                    .error(R.drawable.no_pic)
                    .into(pic);
            llv_image_scroll.addView(pics[i]);
            imgs.add(pic);
            llvs.add(llvRow);

            if (i == 0) {
                llvRow.setBackgroundColor(highlightBKG);
                txt_wall.setText(String.valueOf(walls.get(0).getLikes()));
                // The first item's free or paid state is chosen here by its price being 0, whereas
                // setOptionsState chooses it for later pages by whether a download link is
                // present.
                if (walls.get(0).getPrice() == 0) {
                    rlv_download.setBackgroundResource(R.drawable.ac_oval_accent);
                    img_download.setImageResource(R.mipmap.ic_download_arrow);
                    txt_price.setText(getResources().getString(R.string.free_download));
                    rlv_price_bkg.setBackgroundResource(R.color.black_alpha);
                } else {
                    rlv_download.setBackgroundResource(R.drawable.ac_oval_green);
                    img_download.setImageResource(R.drawable.ic_shopping_cart_white);
                    txt_price.setText("500 IQD");
                    rlv_price_bkg.setBackgroundResource(R.color.green);
                }

                if (walls.get(0).getUserlike() == 0) {
                    img_like.setImageResource(R.mipmap.ic_like);
                } else {
                    img_like.setImageResource(R.mipmap.ic_like_fill);
                }
            }

            final int i1 = stInt;
            pics[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a thumbnail moves the pager, which in turn calls setOptionsState
                    // through the page listener.
                    viewPager.setCurrentItem(i1);
                }
            });
        }
        // Posted so that the scroll runs after the new rows are laid out; before that the scroll
        // extent is not known. The jump to the left end is only done on API 19 and up.
        hsv_img.post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= 19) {
                    hsv_img.fullScroll(HorizontalScrollView.FOCUS_LEFT);
                }
            }
        });

    }

    /**
     * Shows the view and sets its layout size to 150 by 150 raw pixels, not density-scaled units.
     */
    void changeScale(View img) {
        gmc.toggleVisibility(true, img);
        ViewGroup.LayoutParams params = img.getLayoutParams();
        params.width = 150;
        params.height = 150;
        img.setLayoutParams(params);
    }

    /**
     * Writes the bitmap as a JPEG at quality 85 into the gmc.spics folder, creating the folder if
     * needed. The inner finally closes the stream even when compress or flush throws. On success
     * the user is asked whether to set it as wallpaper; on any failure the download spinner is
     * hidden and the button enabled again. getImage passes names such as "55.jpeg".
     */
    void save_image(Bitmap bmp, String name) {
        boolean saved = false;
        FileOutputStream fos;
        File folder = new File(gmc.spics);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, name);

        try {
            fos = new FileOutputStream(file);
            try {
                bmp.compress(Bitmap.CompressFormat.JPEG, 85, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            saved = true;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.error) + ":" + e.getMessage(), Toast.LENGTH_SHORT)
                    .show();
        }
        if (saved) {
            aruSureYouWantToDownload(name);
        } else {
            gmc.toggleVisibility(false, pb_download);
            gmc.toggleEnable(true, rlv_download);
        }
    }

    private void Set_As_Wallpaper(String name) {
        // The path is joined by plain string concatenation, while save_image joins folder and name
        // through File.
        String path = gmc.spics + name;
        File file = new File(path);

        if (file.exists()) {
            // Decodes the full image at 4 bytes per pixel (ARGB_8888) and hands it to set_as with
            // the same path for the media scan.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            set_as(bitmap, path);
        } else {
            Log.v(Tag, "ImageNotFound");
            Toast.makeText(this, "ImageNotFound", Toast.LENGTH_SHORT)
                    .show();
            // A missing file still has to undo the spinner and disabled button that downloadImage
            // set up.
            gmc.toggleVisibility(false, pb_download);
            gmc.toggleEnable(true, rlv_download);
        }
    }

    /**
     * On success it resets the download button, pops the "wallpaper set" badge from 5x scale down
     * to normal over 1000 ms, tells the media scanner about the file, and schedules the badge to
     * fade and hide. An IOException from WallpaperManager only resets the button and shows a
     * toast.
     */
    void set_as(Bitmap myBitmap, String path) {
        WallpaperManager myWallpaperManager = WallpaperManager.getInstance(this);
        try {
            myWallpaperManager.setBitmap(myBitmap);
            gmc.toggleVisibility(false, pb_download);
            gmc.toggleEnable(true, rlv_download);

            gmc.toggleVisibility(true, rlv_wall_set);
            StateAnimator(rlv_wall_set, i_scale, 5, 1, 1000);

            alertGallery(path);

            postHide();
        } catch (IOException e) {
            gmc.toggleVisibility(false, pb_download);
            gmc.toggleEnable(true, rlv_download);
            Toast.makeText(this, "Error setting wallpaper", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * From KitKat on, a scan is asked for the single saved file. Older versions get a
     * MEDIA_MOUNTED broadcast with the raw path as its data.
     */
    void alertGallery(String path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent media = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File file = new File(path);
            Uri contentUri = Uri.fromFile(file);
            media.setData(contentUri);
            this.sendBroadcast(media);
        } else {
            final Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse(path));
            sendBroadcast(intent);
        }
    }

    /**
     * Timeline after the badge appears: at 1000 ms a 2000 ms fade from 1 to 0 starts, then
     * postGone hides the view 2000 ms later, about 3 s in all.
     */
    void postHide() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                StateAnimator(rlv_wall_set, i_fade, 1, 0, 2000);
                postGone();
            }
        }, 1000);
    }

    void postGone() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Once hidden, the alpha is animated back to 1 over 100 ms, so the next time the
                // badge is shown it is not left transparent.
                gmc.toggleVisibility(false, rlv_wall_set);
                StateAnimator(rlv_wall_set, i_fade, 0, 1, 100);
            }
        }, 2000);
    }

    /**
     * Unhighlights every row and highlights the selected one, then shows that item's like state
     * and count and picks the free or paid look for the download button. The position must be
     * below both llvs.size() and walls.size(), which holds because the pager, the strip and llvs
     * are all built from the same list.
     */
    void setOptionsState(int position) {
        for (LinearLayout llvRow : llvs) {
            llvRow.setBackgroundColor(normalBKG);
        }
        llvs.get(position).setBackgroundColor(highlightBKG);

        if (walls.get(position).getUserlike() == 0)
            img_like.setImageResource(R.mipmap.ic_like);
        else img_like.setImageResource(R.mipmap.ic_like_fill);

        txt_wall.setText(String.valueOf(walls.get(position).getLikes()));
        // A JSON null may arrive as the literal text "null", so both it and a real null count as
        // no download link, which means the item must be bought.
        if (walls.get(position).getDownload() == null || walls.get(position).getDownload()
                .equals("null")) {
            rlv_download.setBackgroundResource(R.drawable.ac_oval_green);
            img_download.setImageResource(R.drawable.ic_shopping_cart_white);
            txt_price.setText("500 IQD");
            rlv_price_bkg.setBackgroundResource(R.color.green);
        } else {
            rlv_download.setBackgroundResource(R.drawable.ac_oval_accent);
            img_download.setImageResource(R.mipmap.ic_download_arrow);
            txt_price.setText(getResources().getString(R.string.free_download));
            rlv_price_bkg.setBackgroundResource(R.color.black_alpha);
        }
    }

    /**
     * Fetches the image at full size, since a maximum width and height of 0 turn off Volley's
     * scaling, and saves it as imgName plus ".jpeg". Errors show a toast and reset the download
     * button; the free path and the purchased path both end here.
     */
    void getImage(String url, final String imgName) {
        ImageRequest imageRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bmp) {
                save_image(bmp, imgName + ".jpeg");
            }
        }, 0, 0, null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(WallPhotos.this, "error:" + error.getMessage(), Toast.LENGTH_SHORT)
                        .show();
                Log.v(Tag, "error:" + error.getMessage());
                gmc.toggleVisibility(false, pb_download);
                gmc.toggleEnable(true, rlv_download);
            }
        });
        App_Controller.getInstance().addToRequestQueue(imageRequest, "ImageReq");
    }

    /**
     * Registers the file under the sharepic subfolder in MediaStore to get a content URI, then
     * sends it with a JPEG type and a promotional text through ACTION_SEND.
     */
    void shareimage(String name) {
        Log.v("sharethis", gmc.spics + "/sharepic/" + name);
        File imagefile = new File(gmc.spics + "/sharepic/" + name);
        ContentValues values = new ContentValues(2);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATA, imagefile.getAbsolutePath());
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        String shareBody = getResources().getString(R.string.sharing) + " "
                + getResources().getString(R.string.app_name);
        intent.putExtra(Intent.EXTRA_TEXT, shareBody + "\n" + "http://share.example/app");
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Downloads need a stored phone number, since paid items are bought by SMS; without one
        // the user is pointed to the phone update screen.
        if (rlv_download == v) {
            if (!phoneNumber.equals("0"))
                getMultiplePermission();
            else opIDisZero();
        }
        if (rlv_like == v) {
            gmc.toggleVisibility(true, pb_like);
            gmc.toggleEnable(false, rlv_like);
            Log.v(Tag, "like");
            // The page is captured at tap time and passed through the request, so the response
            // updates the item that was liked even if the user has swiped since.
            int position = viewPager.getCurrentItem();
            Log.v(Tag, "position:" + position);
            RequestLike_JsonPost(gmc.URL_Like, userID, walls.get(position).getId(), "img", position);
        }
    }

    /**
     * Shows a long snackbar whose action opens the phone update screen.
     */
    void opIDisZero() {
        String msg = getResources().getString(R.string.phoneUpdate);
        String action = getString(R.string.goUpdate);
        Snackbar snackbar = Snackbar.make(rlv_root_wall, msg, Snackbar.LENGTH_LONG)
                .setAction(action, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoUpdatePhone();
                    }
                }).setActionTextColor(Color.WHITE);
        ViewGroup sbView = (ViewGroup) snackbar.getView();
        snackbar.show();
    }

    private void gotoUpdatePhone() {
        Intent intent = new Intent(WallPhotos.this, UpdatePhone.class);
        intent.putExtra("sender", gmc.i_updatePhone);
        startActivity(intent);
        // Finishing here means Back from the update screen does not return to this list; the
        // transition is set after startActivity so it applies to this switch.
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Asks only for what is missing: both denied uses code 1 and both permissions, only read
     * denied uses code 2, only write denied uses code 3. When both are held it downloads straight
     * away; otherwise onRequestPermissionsResult resumes the download.
     */
    public void getMultiplePermission() {
        Log.v(Tag, "getMultiplePermission");
        int chp_Read = checkPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        int chp_Write = checkPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if ((chp_Write == PackageManager.PERMISSION_DENIED) &&
                (chp_Read == PackageManager.PERMISSION_DENIED)) {
            Log.v(Tag, "PERMISSION_DENIED chp_Receive");
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    i_PERMISSIONS_READ_WRITE);
        } else if (chp_Read == PackageManager.PERMISSION_DENIED) {
            Log.v(Tag, "chp_Receive  PERMISSION_DENIED");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, i_PERMISSIONS_READ);
        } else if (chp_Write == PackageManager.PERMISSION_DENIED) {
            Log.v(Tag, "chp_Read  PERMISSION_DENIED");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, i_PERMISSIONS_WRITE);
        } else downloadImage();
    }

    /**
     * Disables the download button and shows its spinner first, so every later branch must reset
     * both. An item with a download link is fetched directly and named by its ID; an item without
     * one opens a buy dialog.
     */
    void downloadImage() {
        gmc.toggleVisibility(true, pb_download);
        gmc.toggleEnable(false, rlv_download);

        // Final so the dialog listeners below act on the page that was current when the user
        // tapped, not on a page reached later.
        final int position = viewPager.getCurrentItem();
        Log.v(Tag, "position:" + position);
        if (walls.get(position).getDownload() != null && !walls.get(position).getDownload()
                .equals("null")) {
            Log.v(Tag, "walls.get(position).getDownload():" + walls.get(position).getDownload());
            getImage(walls.get(position).getDownload(), String.valueOf(walls.get(position).getId()));
        } else {
            Log.v(Tag, "not free");
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            Resources res = getResources();
            String title = res.getString(R.string.dialog_title_buy);
            String msg = res.getString(R.string.dialog_msg_buy_wall) + " 240 "
                    + res.getString(R.string.iraqi_dinar);
            builder.setTitle(title);
            builder.setMessage(msg);
            builder.setPositiveButton(getResources().getString(R.string.yes),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The short code and wall ID are stored before sending, because the
                            // purchase confirmation arrives later through SmsReceived, which needs
                            // both.
                            requestedShortCode = walls.get(position).getPurchase().getShortcode();
                            requestedWallID = walls.get(position).getId();
                            CheckSMSAvailability(walls.get(position).getPurchase().getShortcode(),
                                    walls.get(position).getPurchase().getMsg(), i_purchase, position);
                        }
                    });
            builder.setNegativeButton(getResources().getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining has to undo the disabled state set at the top of this
                            // method.
                            gmc.toggleVisibility(false, pb_download);
                            gmc.toggleEnable(true, rlv_download);
                            dialog.dismiss();
                        }
                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The results come in the order the permissions were requested, so for code 1 index 0 is
        // read and index 1 is write. The READ and WRITE branches leave the button alone on denial
        // because downloadImage has not disabled it yet; the SMS branch does reset it, since
        // downloadImage already has.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case i_PERMISSIONS_READ_WRITE: {
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Log.v(Tag, "READ Granted");
                    } else {
                        Log.v(Tag, "READ Denied");
                    }

                    // In the combined request the write grant decides whether the download starts.
                    if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        Log.v(Tag, "WRITE Granted");
                        downloadImage();
                    } else {
                        Log.v(Tag, "WRITE Denied");
                        Toast.makeText(this, "Permission Denied i_PERMISSIONS_WRITE", Toast.LENGTH_SHORT).show();
                    }
                }
                // falls through to also report the read permission result
            }

            case i_PERMISSIONS_READ: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.v(Tag, "i_PERMISSIONS_READ Granted");
                    // write was already held when read alone was asked for
                    if (requestCode == i_PERMISSIONS_READ) downloadImage();
                } else {
                    Toast.makeText(this, "Permission Denied i_PERMISSIONS_READ", Toast.LENGTH_SHORT).show();
                }
                break;
            }

            case i_PERMISSIONS_WRITE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadImage();
                } else {
                    Toast.makeText(this, "Permission Denied i_PERMISSIONS_WRITE", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            // The send-SMS request does not carry the number and message, so they are rebuilt from
            // the current page once permission is granted.
            case i_PERMISSIONS_SENDSMS: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.v(Tag, "i_PERMISSIONS_READ Granted");
                    // the buy the user confirmed before the permission was asked for
                    Data_Walls wall = walls.get(viewPager.getCurrentItem());
                    sendSMS(wall.getPurchase().getShortcode(), wall.getPurchase().getMsg(),
                            i_purchase, viewPager.getCurrentItem());
                } else {
                    Toast.makeText(this, "Permission Denied i_PERMISSIONS_READ", Toast.LENGTH_SHORT).show();
                    gmc.toggleVisibility(false, pb_download);
                    gmc.toggleEnable(true, rlv_download);
                }
                break;
            }
        }
    }

    /**
     * Posts a like toggle as form fields user_id, content_id and type and passes the response to
     * ResponseString with the captured position. A network error only resets the spinner and
     * button. When offline it resets them and reports through failed with i_like, so the retry
     * replays the tap.
     */
    void RequestLike_JsonPost(String url, final int userID, final int wallID, final String type,
                              final int position) {
        if (gmc.isNetworkAvailable(this)) {
            StringRequest req = new StringRequest(Request.Method.POST, url,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d(Tag, "RequestLike_JsonPost" + response);
                            ResponseString(response, position);
                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d(Tag, "Error.Response" + error.toString());
                            gmc.toggleVisibility(false, pb_like);
                            gmc.toggleEnable(true, rlv_like);
                        }
                    }
            ) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    Log.i(Tag + "user_id", String.valueOf(userID));
                    Log.i(Tag + "content_id", String.valueOf(wallID));
                    Log.i(Tag + "type", type);
                    params.put("user_id", String.valueOf(userID));
                    params.put("content_id", String.valueOf(wallID));
                    params.put("type", type);
                    return params;
                }
            };

            // Adding request to request queue
            App_Controller.getInstance().addToRequestQueue(req, "post_user123");
        } else {
            gmc.toggleVisibility(false, pb_like);
            gmc.toggleEnable(true, rlv_like);
            failed(i_like, getResources().getString(R.string.noconnection));
        }
    }

    /**
     * A status of 1 means the server accepted the toggle, and the item's like state is then
     * flipped locally: userLike 0 with 10 likes becomes 1 with 11, and userLike 1 with 11 becomes
     * 0 with 10. Any other status only shows an error toast. Both outcomes hide the like spinner
     * and enable the button again.
     */
    void ResponseString(String response, final int position) {
        int status = gmc.StatusJson(response);
        int userLike = walls.get(position).getUserlike();
        int likes = walls.get(position).getLikes();
        if (status == 1) {
            if (userLike == 0) {
                userLike = 1;
                likes++;
            } else {
                userLike = 0;
                likes--;
            }
            // A fresh Data_Walls copies every other field of the old item, so the list entry, the
            // cached database row and the like views all get the same new values.
            Data_Walls wall = new Data_Walls();
            wall.setId(walls.get(position).getId());
            wall.setUserlike(userLike);
            wall.setLikes(likes);
            wall.setDownload(walls.get(position).getDownload());
            wall.setArtID(walls.get(position).getArtID());
            wall.setImg(walls.get(position).getImg());
            wall.setPurchase(walls.get(position).getPurchase());
            wall.setPrice(walls.get(position).getPrice());
            walls.set(position, wall);
            updateDB(wall);
            setLikeContainer(userLike, likes);
        } else {
            Toast.makeText(this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT)
                    .show();
        }
        gmc.toggleVisibility(false, pb_like);
        gmc.toggleEnable(true, rlv_like);
    }

    void updateDB(Data_Walls wall) {
        // Writes the changed like state to the local cache built by StoreRemoteData.
        DBdata.getInstance(this).Update_Walls(wall);
    }

    /**
     * Updates the like icon and count; here the count is formatted by gmc.convertNumbers, whereas
     * setOptionsState uses String.valueOf.
     */
    void setLikeContainer(int like, int likes) {
        if (like == 0)
            img_like.setImageResource(R.mipmap.ic_like);
        else img_like.setImageResource(R.mipmap.ic_like_fill);

        String likeText = gmc.convertNumbers(likes);
        txt_wall.setText(likeText);
    }

    int checkPermissions(String permission) {
        // Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
        int per = ContextCompat.checkSelfPermission(this, permission);
        Log.v(Tag, "permission:" + permission + ":" + per);
        return per;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPause and onResume report to App_Controller's visibility tracking, which onStop reads;
        // onPause always runs before onStop, so the flag is already updated there.
        App_Controller.activityPaused();
        isRunning = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        App_Controller.activityResumed();
        isRunning = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.v(Tag, "onStop");
        Log.v(Tag, "isActivityVisible:" + App_Controller.isActivityVisible());
        // When no app activity is visible after this one stops, the background player is stopped
        // if it is playing and marked as cancelled.
        if (!App_Controller.isActivityVisible()) {
            if (PlayerOnBack.isPlaying()) {
                PlayerOnBack.getInstance().stopPlayer();
            }
            PlayerOnBack.setCancelled(true);
        }
    }

    /**
     * Chooses how to send the purchase SMS from the SIM state. A ready SIM sends it in the
     * background after the SMS permission check; an absent SIM shows an alert; PIN, PUK, unknown,
     * network-locked and any other state open the messaging app with the text filled in. An empty
     * number or message only shows a toast.
     */
    void CheckSMSAvailability(String number, String msg, int requestBy, int position) {
        if (number.length() > 0 && msg.length() > 0) {
            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            switch (tm.getSimState()) {
                case TelephonyManager.SIM_STATE_ABSENT: {
                    displayAlert();
                    break;
                }
                case TelephonyManager.SIM_STATE_PIN_REQUIRED: {
                    send_sms_manually(number, msg, requestBy, position);
                    break;
                }
                case TelephonyManager.SIM_STATE_PUK_REQUIRED: {
                    send_sms_manually(number, msg, requestBy, position);
                    break;
                }
                case TelephonyManager.SIM_STATE_READY: {
                    getPermissionSendSMS(number, msg, requestBy, position);
                    break;
                }
                case TelephonyManager.SIM_STATE_UNKNOWN: {
                    send_sms_manually(number, msg, requestBy, position);
                    break;
                }

                case TelephonyManager.SIM_STATE_NETWORK_LOCKED: {
                    send_sms_manually(number, msg, requestBy, position);
                    break;
                }
                default: {
                    Toast.makeText(this, "NOTHING Detected", Toast.LENGTH_SHORT).show();
                    send_sms_manually(number, msg, requestBy, position);
                    break;
                }
            }
        } else {
            Toast.makeText(getBaseContext(),
                    "Please enter both phone number and message.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends at once when SEND_SMS is already granted. Otherwise it asks for the permission, and
     * the code-4 result handler sends for the current page.
     */
    public void getPermissionSendSMS(final String number, final String msg, final int requestBy, final int position) {
        String android_permission = Manifest.permission.SEND_SMS;
        int chp_Read = checkPermissions(android_permission);
        if (chp_Read == PackageManager.PERMISSION_GRANTED)
            sendSMS(number, msg, requestBy, position);
        else {
            Log.v(Tag, "requestPermissions:" + android_permission);
            ActivityCompat.requestPermissions(this, new String[]{android_permission}, i_PERMISSIONS_SENDSMS);
        }
    }

    /**
     * Sends the text in the background and listens for the "sent" and "delivered" broadcasts
     * through two PendingIntents. Each receiver is registered per send and unregisters itself on
     * its first broadcast, so it fires once. A generic failure, no service or a null PDU hands the
     * message to the messaging app instead. Whether the purchase went through is learned
     * separately through SmsReceived.
     */
    private void sendSMS(final String phoneNumber, final String message, final int requestBy, final int pos) {
        Log.v(Tag, "sendSMS:" + message);
        String SENT = "SMS_SENT";
        String DELIVERED = "SMS_DELIVERED";

        // Both PendingIntents use request code 0, but their actions differ, so the system keeps
        // them as two separate intents.
        PendingIntent sentPI = PendingIntent.getBroadcast(this, 0,
                new Intent(SENT), 0);
        PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0,
                new Intent(DELIVERED), 0);
        //For when the SMS has been sent
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                unregisterReceiver(this);
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        Toast.makeText(WallPhotos.this, "SMS sent",
                                Toast.LENGTH_SHORT).show();
                        Log.v(Tag + "sendSMS", "RESULT_OK");
                        break;
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        Toast.makeText(WallPhotos.this, "Generic failure",
                                Toast.LENGTH_SHORT).show();
                        Log.v(Tag + "sendSMS", "RESULT_ERROR_GENERIC_FAILURE");
                        send_sms_manually(phoneNumber, message, requestBy, pos);
                        break;
                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        Toast.makeText(WallPhotos.this, "No service",
                                Toast.LENGTH_SHORT).show();
                        Log.v(Tag + "sendSMS", "RESULT_ERROR_NO_SERVICE");
                        send_sms_manually(phoneNumber, message, requestBy, pos);
                        break;
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        Toast.makeText(WallPhotos.this, "Null PDU",
                                Toast.LENGTH_SHORT).show();
                        Log.v(Tag + "sendSMS", "RESULT_ERROR_NULL_PDU");
                        send_sms_manually(phoneNumber, message, requestBy, pos);
                        break;
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                        Toast.makeText(getBaseContext(), "Radio off",
                                Toast.LENGTH_SHORT).show();
                        Log.v(Tag + "sendSMS", "RESULT_ERROR_RADIO_OFF");
                        break;
                }
            }
        }, new IntentFilter(SENT));

        //For when the SMS has been delivered
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                unregisterReceiver(this);
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        Toast.makeText(WallPhotos.this, "SMS delivered",
                                Toast.LENGTH_SHORT).show();
                        Log.v(Tag + "sendSMS", "SMS delivered");
                        break;
                    case Activity.RESULT_CANCELED:
                        Toast.makeText(WallPhotos.this, "SMS not delivered",
                                Toast.LENGTH_SHORT).show();
                        Log.v(Tag + "sendSMS", "SMS not delivered");
                        break;
                }
            }
        }, new IntentFilter(DELIVERED));
        SmsManager sms = SmsManager.getDefault();
        // A null service centre address makes the platform use the SIM's default.
        sms.sendTextMessage(phoneNumber, null, message, sentPI, deliveredPI);
    }

    /**
     * Shows a dialog that cannot be cancelled by touching outside, only by its OK button.
     */
    private void displayAlert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder
                .setMessage("Sim card not available")
                .setCancelable(false)
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Log.d(Tag, "I am inside okok");
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.show();
    }

    /**
     * Opens the messaging app with the number and text filled in, under request code 230, so the
     * user sends the purchase message by hand. If the first intent cannot be started, the catch
     * retries with an ACTION_SENDTO smsto: URI carrying the same extras.
     */
    void send_sms_manually(final String number, final String msg, int requestBy, int position) {
        Log.v(Tag, "send_sms_manually");
        Log.v(Tag, msg);
        Log.v(Tag + "Send SMS", "sending");

        try {
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.setType("vnd.android-dir/mms-sms");
            sendIntent.putExtra("address", number);
            sendIntent.putExtra("sms_body", msg);
            sendIntent.putExtra("requestby", requestBy);
            sendIntent.putExtra("position", position);
            startActivityForResult(sendIntent, 230);
        } catch (Exception e) {
            Log.v(Tag + "catch", "kitkat");
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("smsto:" + Uri.encode(number)));
            intent.putExtra("sms_body", msg);
            intent.putExtra("requestby", requestBy);
            intent.putExtra("position", position);
            startActivityForResult(intent, 230);
        }
    }

    /**
     * Listens for the app's gmc.ACTION_SMS broadcast for the whole life of the activity; the
     * receiver is released in onDestroy.
     */
    void RegisterSms() {
        smsReceived = new SmsReceived();
        Log.v(Tag, "Register");
        IntentFilter filter = new IntentFilter(gmc.ACTION_SMS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        registerReceiver(smsReceived, filter);
    }

    /**
     * Asks whether the pending purchase is complete, with a URL of the form base/wallID/userID;
     * wall 55 and user 42 give URL_Walldownload/55/42. The response comes back under i_purchase
     * and goes to GetPurchasedImageLink.
     */
    void checkIfPurchased() {
        if (gmc.isNetworkAvailable(this)) {
            String req = gmc.URL_Walldownload + "/"
                    + requestedWallID + "/"
                    + userID;
            Log.v(Tag, "URL_Wallpaper:" + req);
            Volley_Read_URL(i_purchase, req);
        } else {
            failed(i_purchase, getString(R.string.noconnection));
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    void StateAnimator(
            View view, int animType, float from, float to, long duration) {
        ObjectAnimator animator;
        switch (animType) {
            case i_fade: {
                animator = ObjectAnimator.ofFloat(view, View.ALPHA, from, to);
                animator.setDuration(duration);
                animator.start();
                break;
            }
            case i_scale: {
                // Scale mode always fades in from alpha 0 to the target value while it scales both
                // axes: the call (5, 1, 1000) shrinks the badge from 5x to normal as it appears.
                animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0, to);
                animator.setDuration(duration);
                animator.start();
                animator = ObjectAnimator.ofFloat(view, View.SCALE_X, from, to);
                ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, View.SCALE_Y, from, to);
                animator.setDuration(duration);
                animator.start();
                animatorY.setDuration(duration);
                animatorY.start();
                break;
            }
            case i_transX: {
                animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, from, to);
                animator.setDuration(duration);
                animator.start();
                break;
            }
            case i_transY: {
                animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, from, to);
                animator.setDuration(duration);
                animator.start();
                break;
            }
            case i_transZ: {
                if (gmc.checkVersion(Build.VERSION_CODES.LOLLIPOP)) {
                    animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, from, to);
                    animator.setDuration(duration);
                    animator.start();
                }
                break;
            }
            default: {
                Log.v(Tag, "Miss Match");
                break;
            }
        }
    }

    /**
     * The image is already saved when this asks; Yes sets it as the wallpaper, and No only resets
     * the download button and leaves the file in place.
     */
    void aruSureYouWantToDownload(final String name) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().
                getString(R.string.aru_sure_w_download_title));
        builder.setMessage(getResources().
                getString(R.string.aru_sure_w_download_msg));
        builder.setPositiveButton(getResources().getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Set_As_Wallpaper(name);
                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        gmc.toggleVisibility(false, pb_download);
                        gmc.toggleEnable(true, rlv_download);

                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Matches the sender address of an incoming message against the pending purchase's short code
     * and, on a match, checks with the server whether the purchase is complete. Before any
     * purchase the short code is null, so equals returns false and nothing happens.
     */
    class SmsReceived extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent i) {
            String action = i.getAction();
            if (action.equals(gmc.ACTION_SMS)) {
                i.getStringExtra("extra_out");
                final String number = i.getStringExtra(gmc.Address);
                if (number.equals(requestedShortCode)) {
                    Toast.makeText(WallPhotos.this, number, Toast.LENGTH_LONG)
                            .show();
                    checkIfPurchased();
                }
            }
        }
    }

    /**
     * Extracts the download link from the purchase response in the background. A null link means
     * the purchase was not confirmed and resets the download button; otherwise the image is
     * fetched under the requested wall's ID and joins the free download path.
     */
    private class GetPurchasedImageLink extends AsyncTask<Object, Void, String> {
        String response, link;

        @Override
        protected String doInBackground(Object... params) {
            response = (String) params[0];
            link = gmc.Walls_purchased_json(response);
            return link;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (link != null) {
                getImage(link, String.valueOf(requestedWallID));
            } else {
                Toast.makeText(WallPhotos.this, getResources().getString(R.string.error_purchase),
                        Toast.LENGTH_SHORT).show();
                gmc.toggleVisibility(false, pb_download);
                gmc.toggleEnable(true, rlv_download);
            }
        }
    }

    /**
     * Parses the list and caches every item in the database on a background thread, assigning the
     * shared walls field from that thread. onPostExecute then builds the pager and strip on the UI
     * thread and shows the options bar. A null or empty result shows the no-image text instead.
     */
    private class StoreRemoteData extends AsyncTask<Object, Void, Void> {
        String response;

        @Override
        protected Void doInBackground(Object... params) {
            this.response = (String) params[0];
            walls = gmc.Walls_json(response, artID);
            if (walls != null && walls.size() > 0) {
                Log.v(Tag, "walls:" + walls.size());
                DBdata dba = DBdata.getInstance(WallPhotos.this);
                for (Data_Walls wall : walls) {
                    // Only the ID, artist ID, image, download link, likes and user like are stored
                    // here; price and purchase data are not passed to the table.
                    dba.insert_into_Wallpapers_Table(wall.getId(), wall.getArtID(), wall.getImg(), wall.getDownload(), wall.getLikes(), wall.getUserlike());
                }
            } else {
                Log.v(Tag, "walls:0");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (walls != null && walls.size() > 0) {
                Log.v(Tag, "walls:" + walls.size());
                setViewPager(walls);
                BuildImageScroll(walls);
                gmc.toggleVisibility(true, llv_options);
            } else {
                Log.v(Tag, "walls:0");
                gmc.toggleVisibility(true, txt_noImage);
            }

        }
    }
}
