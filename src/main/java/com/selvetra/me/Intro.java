/*
 * Builds the app's home screen, which has a sliding pager of featured tracks, horizontal rows of
 * picked, audience and top-of-week tracks, artists and categories, and a mini player bar tied to
 * the PlayerOnBack service. Loading runs in two passes: getLocalDB fills the rows from the local
 * database and then calls getRemoteData. The Volley response goes through ResponseUpdate into
 * UpdateRemoteData, which parses the main JSON for the stored operator id, writes each section to
 * the database and may rebuild the rows. Section state is shared through sparcedRemote and the
 * counters gmc.storedData and gmc.newData. The slider advances on a Handler tick that LoopHandler
 * posts and goRight or goLeft posts again, gated by the isRunning flag set in onResume and cleared
 * in onPause.
 */
package com.selvetra.me;

import adapters.BlurTransformation;
import adapters.RoundedCornersTransformation;
import adapters.RoundedImageView;
import adapters.SliderPagerAdapter;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.transition.Slide;
import android.transition.TransitionManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.DragEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;

import syteTec.DBdata;

import fragments.Drawer_Menu_intro;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;

import methods.Data_Artist;
import methods.Data_Audio;
import methods.Data_Categories;
import methods.Data_Key;
import methods.gmc;

import services.PlayerOnBack;

/**
 * The activity is its own click listener for the fixed buttons registered in setListeners, and
 * onClick tells them apart by comparing the clicked view with each field. Rows built at run time
 * get their own anonymous listeners instead.
 */
public class Intro extends AppCompatActivity implements View.OnClickListener {
    private String Tag = gmc.Tag_app + "Intro_";
    ImageView img_bkg;
    ArrayList<Data_Categories> menu_cats = new ArrayList<>();
    public DBdata dBdata;
    int height, width;

    LinearLayout llv_categories, llv_marginlay, llv_buttons, llv_foryou_container, llv_audience_container, llv_topthisweek_container, llv_art_container, llv_cat_container, llv_info_user;
    HorizontalScrollView hsv_categories, hsv_choosed, hsv_audience, hsv_topthisweek, hsv_art, hsv_cat;
    LinearLayout llv_new, llv_most_downloaded, llv_top20, llv_cart, llv_choosing, llv_audience, llv_topthisweek, llv_art, llv_cat, llv_contain, llv_more_art, llv_more_audience, llv_more_for_you, llv_more_topweek;
    TextView txt_chosen, txt_audience, txt_week, txt_art, txt_m_recent, txt_m_cart, txt_m_top, txt_m_most, txt_terms, txt_nickuser, txt_emailuser, txt_op, txt_more1, txt_more2, txt_more3, txt_more4;
    TextView txt_song_name, txt_artist_name;
    ImageView img_chosen, img_audience, img_week, img_art, img_audio, img_edit_op, img_play_bkg, img_play_state, img_more1, img_more2, img_more3, img_more4;
    SharedPreferences sPref;
    ViewPager viewPagerSlider;
    /**
     * stepCounter is the slider page the loop believes is shown. timeToSwitch is the delay in
     * milliseconds between two slider ticks.
     */
    int stepCounter = 0, goAhead = 0, timeToSwitch = 4000;
    /**
     * isRunning is set true in onResume and false in onPause. A tick that fires while it is false
     * does nothing and posts no further tick, so the loop ends there.
     */
    boolean slide = true, isRunning;
    /**
     * opID comes from shared preferences, with 0 when nothing is stored. It is part of the remote
     * URL and of each database lookup by audio id. sliderSize is the number of slides now in the
     * pager, and onResume only restarts the loop when it is above 0.
     */
    int opID, sliderSize;
    SliderPagerAdapter sliderAdapter;
    /**
     * Both are created lazily in LoopHandler and then reused, so that removeCallbacks can cancel
     * the one pending tick.
     */
    Handler handler = null;
    Runnable runnable = null;
    final int Right = 1, Left = 2;
    /**
     * The tick moves right while Direction is Right and left while it is Left. Any other value
     * makes the tick set stopSlider instead.
     */
    int NoDirection = 0, Direction = Right;
    /**
     * Once true, every later LoopHandler call cancels the tick it has just posted, so the slider
     * stays still.
     */
    boolean stopSlider = false;
    /**
     * Set by onPageSelected and consumed by the next tick, which then skips one move.
     */
    private boolean touched;
    /**
     * Number of placeholder rows made by tempChoosed and tempAudience.
     */
    private int tempCount = 5;
    /**
     * Replaced by each remote parse in UpdateRemoteData.
     */
    ArrayList<Data_Key> dataKeys = new ArrayList<>();
    /**
     * Codes shared by StateAnimator and AnimateObject (i_scale, i_fade, i_transX, i_transY,
     * i_transZ) and by the request path, where i_main marks the main-page request.
     */
    final int i_user = 0, i_main = 1, i_sign = 2, i_album = 3, i_artist = 4, i_categories = 5, i_wait = 6, i_goNow = 7, i_scale = 8, i_fade = 10, i_transX = 12, i_transY = 13, i_transZ = 14;

    Typeface tahoma, Flat, Cocon ,Kufyan;
    /**
     * Copy of the slide list now in the pager, indexed by sliderIntro when a slide is tapped.
     */
    ArrayList<Data_Audio> uniSlider = new ArrayList<>();

    RelativeLayout rlv_loader;
    final int i_LocalDB = 500;

    /**
     * Created and registered in Register. It is set back to null after being unregistered in
     * onDestroy, which lets onDestroy tell whether registration happened.
     */
    ResultBR resultBR = null;
    Toolbar toolbar;
    private Tracker mTracker;
    /**
     * Static handle to the live activity, so other code can reach it while this screen exists.
     */
    public static Activity instance;

    RelativeLayout rlv_player_holder, rlv_player_btn, rlv_root_intro;
    ProgressBar pb_loading, pb_loader;
    CollapsingToolbarLayout collapsingToolbarLayout;
    Animation slideLeftIn, slideLeftOut, slideRightIn, slideRightOut;
    ViewGroup vgroup;
    ImageLoader imageLoader;
    Drawer_Menu_intro drawer_menu;
    /**
     * Four backgrounds for the button strip, chosen at random in setViews.
     */
    int[] bkgs = {R.drawable.bkg_d, R.drawable.bkg_e, R.drawable.bkg_g, R.drawable.bkg_j};
    /**
     * Eight loader backgrounds. setBKG picks the index from bkgs.length (4), so only entries 0 to
     * 3 of this array come up.
     */
    int[] loaderBKGs = {R.drawable.party_a, R.drawable.party_b, R.drawable.party_c, R.drawable.party_d,
            R.drawable.party_e,R.drawable.party_f,R.drawable.party_g,R.drawable.party_h};

    /**
     * Keyed by section tag. A value of 0 means the section was parsed and is pending, 1 means rows
     * were built, 2 means the list was empty or null. transAnime reveals only the sections marked
     * 1, and isAllFinished waits until no 0 is left.
     */
    SparseArray<Integer> sparcedRemote = new SparseArray<>();
    /**
     * Read only by isAllFinishedLocal, which stops at the first entry that is 0 or 1.
     */
    SparseArray<Integer> sparcedLocal = new SparseArray<>();
    /**
     * Set when the remote slider list arrives empty. The margin layout is then shown in place of
     * the pager.
     */
    boolean noSlider = false;

    /**
     * Track bound to the mini player bar. An id of 0 means no track is loaded, and the bar's click
     * handlers check for that.
     */
    Data_Audio data = new Data_Audio();


    /**
     * The order matters: setViews must run before setBKG, getSharedData, setGlobalPlayer and
     * setIconsColors, because they use the views it finds. getSizeScreen must run before any row
     * build, since layoutUnit sizes audience columns from width. getLocalData comes after
     * getSharedData, because the remote request it triggers uses opID.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The locale is switched before super.onCreate and setContentView, so the layout inflates
        // with Arabic resources. The switch only runs on KitKat (API 19) and later.
        if (gmc.checkVersion(Build.VERSION_CODES.KITKAT)) {
            changeLang("ar");
        }
        super.onCreate(savedInstanceState);
        // Static reference to the live activity. It is reassigned on every onCreate and cleared in
        // onDestroy.
        instance = this;
        setContentView(R.layout.intro);
        // Must come before sendScreenImageName, which sends through the mTracker set here.
        setGoogleAnalytics();
        setToolbar();
        setCollapsing();
        setViews();
        setBKG();
        getSizeScreen();
        getSharedData();
        setGlobalPlayer();
        setIconsColors();
        // Starts the asynchronous load. Rows appear only once the database read finishes, after
        // onCreate has returned.
        getLocalData();
        setListeners();
        sendScreenImageName();
        // Registered last, so the broadcast receiver only runs once all player views exist.
        Register();
    }

    /**
     * The title is enabled but shown only in the collapsed state. White and black are fetched, but
     * only white and transparent are applied.
     */
    void setCollapsing() {
        int white = getResources().getColor(R.color.white);
        int black = getResources().getColor(R.color.black);
        int transparent = getResources().getColor(R.color.transparent);

        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        // The collapsed title uses the "white" color resource. The expanded title is transparent,
        // so the title only shows once the bar collapses.
        collapsingToolbarLayout.setCollapsedTitleTextColor(white);
        collapsingToolbarLayout.setExpandedTitleColor(transparent);
        collapsingToolbarLayout.setTitleEnabled(true);
    }

    /**
     * Sends one screen-view hit named "Intro" through the tracker stored by setGoogleAnalytics.
     * The hit is sent once per onCreate, not on each resume.
     */
    private void sendScreenImageName() {
        String name = "Intro";
        Log.i(Tag, "Setting screen name: " + name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * The cast requires the running Application to be an App_Controller, otherwise a
     * ClassCastException is thrown here during onCreate.
     */
    void setGoogleAnalytics() {
        App_Controller application = (App_Controller) getApplication();
        mTracker = application.getDefaultTracker();
    }

    /**
     * Logs the largest heap this process may use, in bytes.
     */
    void getMaxHeap() {
        long heapSize = Runtime.getRuntime().maxMemory();
        Log.v(Tag, "maxMemory:" + heapSize);
    }

    /**
     * nextInt(4) gives 0 to 3, and adding minValue 0 leaves that range unchanged. The result picks
     * the image shown behind the loading overlay.
     */
    private void setBKG() {
        Random rand = new Random();
        int minValue = 0;
        int maxValue = bkgs.length;

        int randomNumber = rand.nextInt(maxValue - minValue) + minValue;
        Log.v(Tag, "Random:" + randomNumber);

        img_bkg.setImageResource(loaderBKGs[randomNumber]);
    }

    /**
     * Rebuilds the mini player bar from its layout. removeAllViews comes first, so a second call
     * replaces the bar instead of stacking another copy. The text, image and button fields are
     * rebound to the new views, so later updatePlayerUI calls write into this copy.
     */
    void setGlobalPlayer() {
        rlv_player_holder.removeAllViews();
        View viewplayer = View.inflate(this, R.layout.global_player, null);
        txt_song_name = (TextView) viewplayer.findViewById(R.id.txt_song_name);
        txt_artist_name = (TextView) viewplayer.findViewById(R.id.txt_artist_name);
        img_play_state = (ImageView) viewplayer.findViewById(R.id.img_play_state);
        pb_loading = (ProgressBar) viewplayer.findViewById(R.id.pb_loading);
        rlv_player_btn = (RelativeLayout) viewplayer.findViewById(R.id.rlv_player_btn);
        img_play_bkg = (ImageView) viewplayer.findViewById(R.id.img_play_bkg);
        img_audio = (ImageView) viewplayer.findViewById(R.id.img_audio);

        // The loading spinner stays hidden until updatePlayer starts a new track.
        gmc.toggleVisibility(false, pb_loading);
        rlv_player_holder.addView(viewplayer);

        rlv_player_holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the bar opens the full player with a one-item list holding the current
                // track, but only when a track is loaded.
                if (data.getId() != 0) {
                    ArrayList<Data_Audio> items = new ArrayList<Data_Audio>();
                    items.add(data);
                    gotoPlayer(items, 0);
                }
            }
        });
        rlv_player_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a track loaded, the button goes to updatePlayer, which pauses or resumes it
                // when it is the service's current track.
                if (data.getId() != 0) {
                    updatePlayer(data);
                } else {
                    // With no local track, this falls back to whatever the service last played and
                    // looks it up in the database for the current operator. If the service also
                    // has nothing (0), or its track is not stored for this operator, the bar is
                    // hidden.
                    int audioID = PlayerOnBack.getAudioID();
                    // PlayerOnBack reports 0 when it has no track.
                    if (audioID != 0) {
                        openDB("rlv_player_btn");
                        data = dBdata.return_Audio_by_id(audioID, opID);
                        if (data.getId() != 0)
                            updatePlayer(data);
                        else
                            gmc.toggleVisibility(false, rlv_player_holder);
                    } else {
                        gmc.toggleVisibility(false, rlv_player_holder);
                    }
                }
            }
        });
    }

    /**
     * Sets both the JVM default locale, which affects Locale.getDefault formatting, and the base
     * context's resource configuration. Only a language code is given, so the locale has no
     * country part. The new Configuration carries only the locale, and updateConfiguration applies
     * it with the current display metrics.
     */
    void changeLang(String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        Log.v(Tag, "changeLang:changed");
    }

    /**
     * Tints each icon with the primary color using SRC_ATOP. This keeps the icon's shape from its
     * alpha and replaces its color.
     */
    void setIconsColors() {
        int clored = getResources().getColor(R.color.primary);

        Drawable Ichosen = getResources().getDrawable(R.mipmap.ic_listene_co);
        Drawable Iaudience = getResources().getDrawable(R.mipmap.ic_audience);
        Drawable Iweek = getResources().getDrawable(R.mipmap.ic_star);
        Drawable Iart = getResources().getDrawable(R.mipmap.ic_artists);
        Drawable more = getResources().getDrawable(R.drawable.ic_left);
        Drawable edit = getResources().getDrawable(R.drawable.ic_edit);

        // One tinted drawable instance is set on all four "more" arrows, so a later change to it
        // would show on all four. The null checks skip any icon that did not load.
        if (more != null) {
            more.setColorFilter(clored, PorterDuff.Mode.SRC_ATOP);
            img_more1.setImageDrawable(more);
            img_more2.setImageDrawable(more);
            img_more3.setImageDrawable(more);
            img_more4.setImageDrawable(more);
        }
        if (edit != null) {
            edit.setColorFilter(clored, PorterDuff.Mode.SRC_ATOP);
            img_edit_op.setImageDrawable(edit);
        }

        if (Ichosen != null) {
            Ichosen.setColorFilter(clored, PorterDuff.Mode.SRC_ATOP);
            img_chosen.setImageDrawable(Ichosen);
        }
        if (Iaudience != null) {
            Iaudience.setColorFilter(clored, PorterDuff.Mode.SRC_ATOP);
            img_audience.setImageDrawable(Iaudience);
        }
        if (Iweek != null) {
            Iweek.setColorFilter(clored, PorterDuff.Mode.SRC_ATOP);
            img_week.setImageDrawable(Iweek);
        }
        if (Iart != null) {
            Iart.setColorFilter(clored, PorterDuff.Mode.SRC_ATOP);
            img_art.setImageDrawable(Iart);
        }
    }

    /**
     * Reads operator id and name, nickname and email from the app's private preferences, with 0 or
     * an empty string as defaults. It runs in onCreate and again in onResume, so values saved
     * while another screen was open show on return.
     */
    void getSharedData() {
        sPref = getSharedPreferences(gmc.sp_App_name, MODE_PRIVATE);
        opID = sPref.getInt(gmc.sp_opID, 0);
        String opName = sPref.getString(gmc.sp_opName, "");
        String nickname = sPref.getString(gmc.sp_nickname, "");
        String email = sPref.getString(gmc.sp_email, "");
        Log.v(Tag, "opID:" + opID + " opName:" + opName);

        txt_nickuser.setText(nickname);
        txt_emailuser.setText(email);
        txt_op.setText(opName);
    }

    /**
     * Display.getSize gives the app window size in pixels. width later sets the audience column
     * width in layoutUnit, for example 1080 gives 1030.
     */
    void getSizeScreen() {
        Display display = getWindowManager().getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);

        width = outSize.x;
        height = outSize.y;

        Log.v(Tag, "width:::::" + width);
        Log.v(Tag, "height:::::" + height);
    }

    /**
     * Creates a fresh adapter on each call, so a later remote slide list replaces the local one.
     * The pager is looked up again when null, since onDestroy clears the field.
     */
    private void setViewPager(ArrayList<Data_Audio> items) {
        sliderAdapter = new SliderPagerAdapter(this, getSupportFragmentManager(), items);

        if (viewPagerSlider == null)
            viewPagerSlider = (ViewPager) findViewById(R.id.viewPagerSlider);

        viewPagerSlider.setAdapter(sliderAdapter);
        // a new adapter puts the pager back on its first slide, so the loop starts there again
        stepCounter = 0;
        goAhead = 0;
        Direction = Right;

        // Keeps at most 3 pages alive on each side. For example 10 slides give a limit of 3 and 2
        // slides give 2. Both callers pass only non-empty lists.
        int size = items.size() > 3 ? 3 : items.size();
        viewPagerSlider.setOffscreenPageLimit(size);

        // Each call adds another listener, since none is removed. After both the local and the
        // remote pass, two listeners write the same two fields.
        viewPagerSlider.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Also runs when goRight or goLeft call setCurrentItem. Then touched becomes true
                // and the next tick only clears it, so with the 4000 ms delay an automatic move
                // happens about every 8 seconds.
                stepCounter = position;
                touched = true;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
        // Starts the tick cycle. Any tick already pending from an earlier call is removed first,
        // so one loop runs at a time.
        LoopHandler();
    }

    /**
     * Fills the picked row with tempCount blank entries with id -1. The row click handlers ignore
     * id -1, so these placeholders open nothing.
     */
    void tempChoosed() {
        ArrayList<Data_Audio> tempData = new ArrayList<Data_Audio>();
        for (int s = 0; s < tempCount; s++) {
            Data_Audio dataAudio = new Data_Audio();
            dataAudio.setId(-1);
            dataAudio.setName("");
            dataAudio.setArtName("");
            tempData.add(dataAudio);
        }
        BuildForYou(tempData);
    }

    /**
     * Same as tempChoosed for the audience row. It goes through BuildAudience, so the placeholders
     * are grouped into columns too.
     */
    void tempAudience() {
        ArrayList<Data_Audio> tempData = new ArrayList<Data_Audio>();
        for (int s = 0; s < tempCount; s++) {
            Data_Audio dataAudio = new Data_Audio();
            dataAudio.setId(-1);
            dataAudio.setName("");
            dataAudio.setArtName("");
            tempData.add(dataAudio);
        }
        BuildAudience(tempData);
    }

    /**
     * Without a network connection, this goes straight to the failure snackbar. The sender passed
     * there is i_main, so a retry re-runs this method.
     */
    void getRemoteData() {
        if (gmc.isNetworkAvailable(this)) {
            // For example opID 12 requests gmc.URL_Main followed by "/12". With no stored operator
            // the id is 0.
            String URL = gmc.URL_Main + "/" + opID;
            Log.v(Tag, "URL_Main:" + URL);

            // The sender code travels with the request, so ResponseUpdate and failed know which
            // request answered.
            Volley_Read_URL(i_main, URL);
        } else {
            failed(i_main, getString(R.string.noconnection));
        }

    }

    /**
     * Builds the audience row as vertical columns. A new column comes from layoutUnit whenever
     * gmc.onEachThree(s) is true. This relies on it being true for s = 0, otherwise line is still
     * null when the first row is added.
     */
    private void BuildAudience(final ArrayList<Data_Audio> items) {
        llv_audience.removeAllViews();
        View[] views = new View[items.size()];

        RoundedCornersTransformation roundFor = new RoundedCornersTransformation(5, 0);
        LinearLayout line = null;

        if (imageLoader == null)
            imageLoader = App_Controller.getInstance().getImageLoader();
        for (int s = 0; s < views.length; s++) {
            if (gmc.onEachThree(s))
                line = layoutUnit();

            views[s] = View.inflate(this, R.layout.row_audience, null);
            int siz = 100;
            ImageView img_audience = (ImageView) views[s].findViewById(R.id.img_audience);
            TextView txt_song_audience = (TextView) views[s].findViewById(R.id.txt_song_audience);
            TextView txt_artist_audience = (TextView) views[s].findViewById(R.id.txt_artist_audience);

            LinearLayout llv_aud_price = (LinearLayout)views[s].findViewById(R.id.llv_aud_price);
            TextView txt_priceaud = (TextView)views[s].findViewById(R.id.txt_priceaud);
            TextView txt_currency = (TextView)views[s].findViewById(R.id.txt_currency);

            // Art images are fetched, cut to 100 by 100 pixels with center crop and given rounded
            // corners. no_pic shows while loading and when loading fails.
            Picasso.with(this)
                    .load(items.get(s).getArtImg())
                    .resize(siz, siz).centerCrop()
                    .transform(roundFor)
                    .placeholder(R.drawable.no_pic)
                    .error(R.drawable.no_pic)
                    .into(img_audience);

            txt_song_audience.setText(items.get(s).getName());
            txt_artist_audience.setText(items.get(s).getArtName());
            txt_priceaud.setText("500");
            txt_currency.setText(items.get(s).getCurrency());

            txt_artist_audience.setTypeface(Flat);

            line.addView(views[s]);

            // Copied into a final local so the click handler keeps its own index for this row.
            final int finalI = s;
            views[s].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Placeholder rows from tempAudience carry id -1 and are ignored. Real rows
                    // open the player on the whole list at this index.
                    if (items.get(finalI).getId() != -1)
                        gotoPlayer(items, finalI);
                }
            });
        }
        // These measured sizes are only printed. They may be 0 here, since the new children have
        // not been laid out yet.
        int widrh = hsv_audience.getMeasuredWidth();
        int height = hsv_audience.getMeasuredHeight();
        System.out.println("widrh::>" + widrh);
        System.out.println("height::>" + height);
        // Posted so the scroll runs after the new children are laid out. fullScroll(FOCUS_RIGHT)
        // moves to the right edge of the row, and only on KitKat and later.
        hsv_audience.post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    hsv_audience.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    /**
     * Unlike the other row builders, the work is wrapped in runOnUiThread, so this one can be
     * called from any thread. The parameter hides the data field of the activity, so every use of
     * data here means the list.
     */
    private void BuildForYou(final ArrayList<Data_Audio> data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                llv_choosing.removeAllViews();
                View[] viewAudio = new View[data.size()];

                RoundedCornersTransformation roundFor = new RoundedCornersTransformation(5, 0);

                if (imageLoader == null)
                    imageLoader = App_Controller.getInstance().getImageLoader();
                for (int s = 0; s < viewAudio.length; s++) {
                    // Each item inflates choosed_item, which BuildArtists also uses, with the same
                    // text view ids.
                    viewAudio[s] = View.inflate(Intro.this, R.layout.choosed_item, null);
                    ImageView imageView = (ImageView) viewAudio[s].findViewById(R.id.img_choose);
                    TextView txt_song_choose = (TextView) viewAudio[s].findViewById(R.id.txt_song_choose);
                    TextView txt_artist_choose = (TextView) viewAudio[s].findViewById(R.id.txt_artist_choose);

                    Log.v(Tag, "Artimag:" + data.get(s).getArtImg());
                    int siz = 100;
                    Picasso.with(Intro.this)
                            .load(data.get(s).getArtImg())
                            .resize(siz, siz).centerCrop()
                            .transform(roundFor)
                            .placeholder(R.drawable.no_pic)
                            .error(R.drawable.no_pic)
                            .into(imageView);


                    txt_song_choose.setText(data.get(s).getName());
                    txt_artist_choose.setText(data.get(s).getArtName());

                    txt_artist_choose.setTypeface(Flat);

                    llv_choosing.addView(viewAudio[s]);

                    final int finalI = s;
                    // A tap on a real entry opens the player on the whole picked list, starting at
                    // this entry.
                    viewAudio[s].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (data.get(finalI).getId() != -1)
                                gotoPlayer(data, finalI);
                        }
                    });
                }
                // As in BuildAudience, the scroll waits for layout so the row scrolls to its right
                // edge.
                hsv_choosed.post(new Runnable() {
                    @Override
                    public void run() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                            hsv_choosed.fullScroll(View.FOCUS_RIGHT);
                    }
                });
            }
        });

    }

    /**
     * Same as the picked row, but with the topweek_item layout and no column grouping. It must be
     * called on the main thread.
     */
    private void BuildTopThisWeek(final ArrayList<Data_Audio> items) {
        llv_topthisweek.removeAllViews();
        View[] views = new View[items.size()];

        RoundedCornersTransformation roundFor = new RoundedCornersTransformation(5, 0);

        if (imageLoader == null)
            imageLoader = App_Controller.getInstance().getImageLoader();
        for (int s = 0; s < views.length; s++) {
            views[s] = View.inflate(this, R.layout.topweek_item, null);
            ImageView imageView = (ImageView) views[s].findViewById(R.id.img_choose);
            TextView txt_song_choose = (TextView) views[s].findViewById(R.id.txt_song_choose);
            TextView txt_artist_choose = (TextView) views[s].findViewById(R.id.txt_artist_choose);

            Log.v(Tag, "Artimag:" + items.get(s).getArtImg());
            int siz = 100;
            Picasso.with(this)
                    .load(items.get(s).getArtImg())
                    .resize(siz, siz).centerCrop()
                    .transform(roundFor)
                    .placeholder(R.drawable.no_pic)
                    .error(R.drawable.no_pic)
                    .into(imageView);

            txt_song_choose.setText(items.get(s).getName());
            txt_artist_choose.setText(items.get(s).getArtName());

            txt_artist_choose.setTypeface(Flat);

            llv_topthisweek.addView(views[s]);

            final int finalI = s;
            // Placeholders with id -1 do nothing. Other rows open the player on the whole top-week
            // list.
            views[s].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (items.get(finalI).getId() != -1)
                        gotoPlayer(items, finalI);
                }
            });
        }
        hsv_topthisweek.post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    hsv_topthisweek.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    /**
     * Reuses the picked-row layout. The artist name goes into the upper text view and the lower
     * one is cleared.
     */
    private void BuildArtists(final ArrayList<Data_Artist> items) {
        llv_art.removeAllViews();
        View[] views = new View[items.size()];

        RoundedCornersTransformation roundFor = new RoundedCornersTransformation(5, 0);

        if (imageLoader == null)
            imageLoader = App_Controller.getInstance().getImageLoader();


        for (int s = 0; s < views.length; s++) {
            views[s] = View.inflate(this, R.layout.choosed_item, null);
            final ImageView imageView = (ImageView) views[s].findViewById(R.id.img_choose);
            TextView txt_song_choose = (TextView) views[s].findViewById(R.id.txt_song_choose);
            final TextView txt_artist_choose = (TextView) views[s].findViewById(R.id.txt_artist_choose);

            Log.v(Tag, "Artimag:" + items.get(s).getImage());
            int siz = 100;
            Picasso.with(this)
                    .load(items.get(s).getImage())
                    .resize(siz, siz).centerCrop()
                    .transform(roundFor)
                    .placeholder(R.drawable.no_pic)
                    .error(R.drawable.no_pic)
                    .into(imageView);

            // Every row gets the same two transition names. Only the tapped row's views are paired
            // when ArtistPage opens, so the shared-element match is still one to one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                imageView.setTransitionName(getString(R.string.art_share));
                txt_artist_choose.setTransitionName(getString(R.string.art_name_share));
            }

            txt_song_choose.setText(items.get(s).getName());
            // This view is shared with the artist page even though it is blank, so the name view
            // there animates from an empty label.
            txt_artist_choose.setText("");

            txt_artist_choose.setTypeface(Flat);

            llv_art.addView(views[s]);

            final int finalI = s;
            views[s].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (items.get(finalI).getId() != -1) {
                        // ArtistPage gets only the artist id through the gmc.artID extra.
                        Intent intent = new Intent(Intro.this, ArtistPage.class);
                        intent.putExtra(gmc.artID, items.get(finalI).getId());
                        Pair<View, String> pair1 = Pair.create(imageView, getString(R.string.art_share));
                        Pair<View, String> pair3 = Pair.create(txt_artist_choose, getString(R.string.art_name_share));

                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(Intro.this, pair1, pair3);
                        // The scene transition is used only on Lollipop and later. Older versions
                        // start the page without options.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            startActivity(intent, options.toBundle());
                        else
                            startActivity(intent);
                    }
                }
            });
        }
        hsv_art.post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    hsv_art.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    /**
     * Category images keep their own size, with a 10 pixel corner radius, and fall back to cat_def
     * while loading and on error.
     */
    private void BuildCategories(final ArrayList<Data_Categories> data) {

        RoundedCornersTransformation roundFor = new RoundedCornersTransformation(10, 0);

        llv_cat.removeAllViews();
        View[] views = new View[data.size()];
        if (imageLoader == null)
            imageLoader = App_Controller.getInstance().getImageLoader();
        for (int s = 0; s < views.length; s++) {
            views[s] = View.inflate(this, R.layout.cats_row, null);
            ImageView img_cat_img = (ImageView) views[s].findViewById(R.id.img_cat_img);
            TextView txt_cat_name = (TextView) views[s].findViewById(R.id.txt_cat_name);

            Log.v(Tag, "CatImage:" + data.get(s).getImg());

            Picasso.with(this)
                    .load(data.get(s).getImg())
                    .transform(roundFor)
                    .placeholder(R.drawable.cat_def)
                    .error(R.drawable.cat_def)
                    .into(img_cat_img);

            txt_cat_name.setText(data.get(s).getName());
            txt_cat_name.setTypeface(Flat);

            Log.v(Tag, "Adding Cat:" + data.get(s).getId());

            llv_cat.addView(views[s]);

            final int finalI = s;
            views[s].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list index is passed on, not the category id. Local categories are not
                    // shuffled, so the index follows the order they were read in.
                    if (data.get(finalI).getId() != -1) {
                        Log.v(Tag, "");
                        gotoCats(finalI);
                    }

                }
            });
        }
        hsv_cat.post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    hsv_cat.fullScroll(View.FOCUS_RIGHT);
            }
        });

    }

    /**
     * Rewrites the image URL and caches the picture on disk. The part after "img=" has "%20"
     * turned into spaces and is then encoded with Uri.encode, so "x?img=a%20b.png" stays
     * "x?img=a%20b.png" while "x?img=a b.png" becomes the same. The file name is "c" plus the
     * category id, for example "c12". If the file exists it is decoded from disk, otherwise it is
     * downloaded and stored.
     */
    void setImg(Data_Categories data, RoundedImageView img) {
        if (!data.isNull()) {
            Log.v(Tag, "item:" + data.getId());
            Log.v(Tag, "Cat_Img_Url:" + data.getImg());
            // When "img=" is missing, indexOf gives -1. The cut then happens at index 3, so head
            // is the first three characters.
            int first = data.getImg().indexOf("img=");
            String tail = data.getImg().substring(first + 4, data.getImg().length());
            String head = data.getImg().substring(0, first + 4);

            Log.v(Tag, "mainLink:" + head + " subLink:" + tail);
            String concat = head + Uri.encode(tail.replaceAll("%20", " "));
            Log.v(Tag, "result:" + concat);

            String filename = "c" + data.getId();
            String url = gmc.catsImg + filename;
            Log.v(Tag, "filepath:" + url);
            File file = new File(url);
            if (!file.exists()) {
                Log.v(Tag, "imageNotFound");
                getBitmap(concat, filename, true, img);
            } else {
                img.setImageBitmap(getImageBitmap(file));
                Log.v(Tag, "ImageFound");
            }
        } else
            Log.v(Tag, "Slider_Url:Null");
    }

    /**
     * Returns null when decoding throws, and setImageBitmap(null) then clears the view.
     */
    Bitmap getImageBitmap(File file) {
        Log.v(Tag, "getImageBitmap:" + file);
        Bitmap bitmap;
        try {
            bitmap = gmc.decodeFile(file);
        } catch (Exception e) {
            Log.v(Tag, "Bitmap Failed");
            return null;
        }
        return bitmap;
    }

    /**
     * Uses the Volley image loader set in setViews. The store flag decides whether the bitmap is
     * also written to disk before it is shown.
     */
    void getBitmap(String link, final String name, final boolean store, final RoundedImageView img) {
        imageLoader.get(link,
                new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(Tag + "error", "Image Load Error: " + error.getMessage());
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        // Volley can call back first with an immediate response that has no bitmap
                        // while the download runs. The null check skips that call and waits for
                        // the real one.
                        if (response.getBitmap() != null) {
                            new setStoreImage().execute(response.getBitmap(), name, store, img);
                        }
                    }
                });
    }

    /**
     * Saves a downloaded bitmap on a worker thread, then puts it in the view on the main thread.
     * Parameters come in this order: bitmap, file name, store flag, target view.
     */
    class setStoreImage extends AsyncTask<Object, Void, Void> {
        Bitmap bitmap;
        String name;
        boolean update;
        RoundedImageView imgView;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Object... params) {

            bitmap = (Bitmap) params[0];
            name = (String) params[1];
            update = (boolean) params[2];
            imgView = (RoundedImageView) params[3];

            try {
                // A failed write is only logged. onPostExecute still shows the bitmap.
                if (update)
                    StoreImageSD(bitmap, gmc.catsImg + name);
            } catch (Exception e) {
                Log.v(Tag + "Exception", "Failed to Load Album Picture");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the main thread, so touching the view here is allowed.
            imgView.setImageBitmap(bitmap);
        }
    }

    /**
     * Writes a lossless PNG (the quality of 100 is ignored for PNG). Returns false on I/O failure.
     * The file is closed also when compress or flush throws.
     */
    private boolean StoreImageSD(Bitmap bitmap, String filename) {
        Log.v(Tag, "StoreImageSD filename:" + filename);
        try (FileOutputStream fos = new FileOutputStream(filename)) {
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();
            return true;
        } catch (FileNotFoundException e) {
            Log.w("TAG", "Error saving image file: " + e.getMessage());
            return false;
        } catch (IOException e) {
            Log.w("TAG", "Error saving image file: " + e.getMessage());
            return false;
        }
    }

    /**
     * Creates one vertical column as wide as the screen minus 50 pixels and appends it to the
     * audience row. It returns the column so BuildAudience can add items into it. It depends on
     * getSizeScreen having set width.
     */
    LinearLayout layoutUnit() {
        LinearLayout llv = new LinearLayout(this);
        llv.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width - 50, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        llv.setWeightSum(100);
        llv.setLayoutParams(params);
        llv_audience.addView(llv);
        return llv;
    }

    /**
     * Keeps at most one tick pending: any earlier tick is removed before a new one is posted 4000
     * ms ahead. The Handler is bound to the thread of its first call, which is the main thread
     * here.
     */
    void LoopHandler() {
        if (handler != null && runnable != null)
            handler.removeCallbacks(runnable);

        if (handler == null)
            handler = new Handler();
        if (runnable == null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    // The tick is one step of a back-and-forth loop. goRight or goLeft move the
                    // pager and call this method again to post the next tick.
                    if (Direction == Right) {
                        if (isRunning)
                            goRight();
                    } else if (Direction == Left) {
                        if (isRunning)
                            goLeft();
                    } else
                        stopSlider = true;

                }
            };
        }
        handler.postDelayed(runnable, timeToSwitch);
        // When the slider is paused or stopped, the tick just posted is removed again, so nothing
        // stays queued.
        if (isRunning == false || stopSlider)
            handler.removeCallbacks(runnable);
    }

    /**
     * Builds one button per stored category. The button id and the position extra are the list index,
     * not the category id.
     */
    void getCats() {
        // Each button's id and its position extra are its index in menu_cats, 0 to n-1. An empty
        // table leaves the present buttons untouched.
        openDB("getCats");
        menu_cats = dBdata.return_all_Categories();
        if (menu_cats.size() > 0) {
            if (llv_categories.getChildCount() > 0) {
                llv_categories.removeAllViews();
            }
            // make dynamic menu
            Button[] btns = new Button[menu_cats.size()];
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Every button uses 10 pixel side margins and 10 pixel side padding.
            param.setMargins(10, 0, 10, 0);
            for (int i = 0; i < menu_cats.size(); i++) {
                btns[i] = new Button(this);
                btns[i].setId(i);
                btns[i].setPadding(10, 0, 10, 0);
                btns[i].setLayoutParams(param);
                btns[i].setBackgroundResource(R.drawable.ac_btn_main);
                btns[i].setText(menu_cats.get(i).getName());
                llv_categories.addView(btns[i]);
                final int cat = i;
                btns[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intro.this, Category_Main.class);
                        intent.putExtra(gmc.position, cat);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                });
            }
        }
    }


    /**
     * Registers this activity for the fixed buttons. Their targets are chosen in onClick.
     */
    void setListeners() {
        llv_cart.setOnClickListener(this);
        llv_most_downloaded.setOnClickListener(this);
        llv_new.setOnClickListener(this);
        llv_top20.setOnClickListener(this);
        llv_more_art.setOnClickListener(this);
        txt_terms.setOnClickListener(this);
        img_edit_op.setOnClickListener(this);

        // The listener returns false, so the row takes no part in drag and drop. The action checks
        // before that only log, or scroll to x = 600.
        hsv_audience.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE)
                    Log.v(Tag, "ACTION_MOVE");
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Log.v(Tag, "ACTION_UP");
                    hsv_audience.scrollTo(600, 0);
                }
                if (event.getAction() == MotionEvent.ACTION_SCROLL)
                    Log.v(Tag, "ACTION_SCROLL");
                if (event.getAction() == MotionEvent.ACTION_CANCEL)
                    Log.v(Tag, "ACTION_CANCEL");
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
                    Log.v(Tag, "ACTION_OUTSIDE");
                return false;
            }
        });
        llv_more_for_you.setOnClickListener(this);
        llv_more_audience.setOnClickListener(this);
        llv_more_topweek.setOnClickListener(this);
    }

    /**
     * Only prints the audience row's measured size once the window gains or loses focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        int widrh = hsv_audience.getMeasuredWidth();
        int height = hsv_audience.getMeasuredHeight();
        System.out.println("widrh::>" + widrh);
        System.out.println("height::>" + height);
    }

    /**
     * Sends a GET for the URL and passes the body to ResponseUpdate with the sender code. Errors
     * and exceptions during handling both go to failed.
     */
    public void Volley_Read_URL(final int sender, String uri) {
        Log.v(Tag + "Volley", uri);
        // Marks any cached copy of this URL as fully expired, so the response must come from the
        // network and is not served from Volley's cache.
        App_Controller.getInstance().getRequestQueue().getCache().invalidate(uri, true);
        StringRequest strReq = new StringRequest(Request.Method.GET,
                uri, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.v(Tag + "StringRequest:", response);
                    ResponseUpdate(sender, response);
                } catch (Exception e) {
                    // A parse or build exception is reported like a network failure, so the user
                    // gets the retry snackbar.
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
                // Makes the body decode as UTF-8. With no Content-Type, gmc.TYPE_UTF8_CHARSET is
                // used as the whole header. Without "UTF-8" it is appended after a semicolon, for
                // example "application/json" gets ";" plus that value. The check is
                // case-sensitive, so "utf-8" still gets the suffix.
                try {
                    String contentType = response.headers.get("Content-Type");
                    if (contentType == null) {
                        Log.d("parseNetworkResponse", "content type was null");
                        // set default
                        contentType = gmc.TYPE_UTF8_CHARSET;
                        response.headers.put("Content-Type", contentType);
                    } else if (!contentType.contains("UTF-8")) {
                        Log.d("parseNetworkResponse", "content type had UTF-8 missing");
                        // set default
                        contentType = contentType + ";" + gmc.TYPE_UTF8_CHARSET;
                        response.headers.put("Content-Type", contentType);
                    }
                } catch (Exception e) {

                }

                // The patched headers are read by the default parser when it picks the charset for
                // the string.
                return super.parseNetworkResponse(response);
            }
        };
        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(6000, 1, 1.0f));
        App_Controller.getInstance().addToRequestQueue(strReq, "string_req");

    }

    /**
     * Shows the same no-connection message whatever the error, and the message stays until
     * dismissed. The error text is only logged. Retry runs getRemoteData whatever the sender was.
     */
    private void failed(final int sender, String error) {
        Log.v(Tag, "error:" + error);
        String msg = getResources().getString(R.string.noconnection);
        String action = getString(R.string.retry);
        final String retry = getString(R.string.retring);
        Log.v(Tag, msg);
        Snackbar.make(rlv_root_intro, msg, Snackbar.LENGTH_INDEFINITE).setAction(action, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Snackbar.make(rlv_root_intro, retry, Snackbar.LENGTH_SHORT).show();
                gmc.toggleVisibility(true, pb_loader);
                getRemoteData();
            }
        }).show();
        // Hides the spinner as soon as the snackbar appears. The retry action shows it again while
        // the new request runs.
        gmc.toggleVisibility(false, pb_loader);
    }

    @Override
    public void onClick(View v) {
        // Each branch is a separate if, but the fields are different views, so one click matches
        // only one branch.
        if (v == llv_cart)
            startActivity(new Intent(this, PlaceHolder.class));

        // MainPage tab numbers: top 20 is 0, most downloaded is 1, new is 2. MoreChoices below
        // uses 0 for picked, 1 for audience and 2 for top week.
        if (v == llv_most_downloaded)
            gotoMainPage(1);

        if (v == llv_new)
            gotoMainPage(2);

        if (v == llv_top20)
            gotoMainPage(0);

        if (v == img_edit_op) {
            Intent intent = new Intent(this, UpdatePhone.class);
            // gmc.i_updatePhone is passed as the "sender" extra and is interpreted by UpdatePhone.
            intent.putExtra("sender", gmc.i_updatePhone);
            startActivity(intent);
        }
        if (v == llv_more_art)
            startActivity(new Intent(this, AllArtists.class));

        if (v == txt_terms)
            startActivity(new Intent(this, TermsAndConditions.class));

        if (v == llv_more_audience)
            gotoMoreChoices(1);

        if (v == llv_more_topweek)
            gotoMoreChoices(2);

        if (v == llv_more_for_you)
            gotoMoreChoices(0);
    }

    /**
     * Only i_main responses are handled. They go to a background task, so the JSON parse and the
     * database writes stay off the main thread.
     */
    void ResponseUpdate(int sender, String response) {
        if (sender == i_main)
            new UpdateRemoteData().execute(response);
        else
            Log.v(Tag, "Miss Match:ResponseUpdate:" + sender);
    }

    /**
     * The spinner and the loading overlay show before the database read starts. getLocalDB hides
     * them once it has shown some content.
     */
    void getLocalData() {
        gmc.toggleVisibility(true, pb_loader, rlv_loader);
        new getLocalDB().execute();
    }

    /**
     * Parses the main response, writes each section to the database, then decides whether to
     * redraw. The lists start empty and Categories starts null, so a section missing from the
     * response counts as empty. A missing category section counts as null.
     */
    class UpdateRemoteData extends AsyncTask<String, Void, Void> {
        ArrayList<Data_Audio> SliderData = new ArrayList<>();
        ArrayList<Data_Audio> ForYouData = new ArrayList<>();
        ArrayList<Data_Audio> AudienceData = new ArrayList<>();
        ArrayList<Data_Audio> TopThisWeekData = new ArrayList<>();
        ArrayList<Data_Artist> ArtistsData = new ArrayList<>();
        ArrayList<Data_Categories> Categories;
        String response;

        @Override
        protected Void doInBackground(String... params) {

            this.response = params[0];

            // Splits the response into key and value pairs. Each pair's value holds the JSON of
            // one section.
            dataKeys = gmc.getMain_Json(response);
            if (dataKeys != null) {
                int size = dataKeys.size();
                for (int s = 0; s < size; s++) {
                    Log.v(Tag, "handleMainApi key:" + dataKeys.get(s).getKey() + " value:" + dataKeys.get(s).getValue());
                    // Each known key is first marked 0, as pending, then parsed and stored.
                    // Unknown keys are only logged.
                    switch (dataKeys.get(s).getKey()) {
                        case gmc.tag_Sliders:
                            sparcedRemote.put(gmc.tag_Sliders, 0);
                            SliderData = insertSlides(dataKeys.get(s).getValue());
                            break;
                        case gmc.tag_ForYou:
                            sparcedRemote.put(gmc.tag_ForYou, 0);
                            ForYouData = insertForYou(dataKeys.get(s).getValue());
                            break;
                        case gmc.tag_Audience:
                            sparcedRemote.put(gmc.tag_Audience, 0);
                            AudienceData = insertAudience(dataKeys.get(s).getValue());
                            break;
                        case gmc.tag_TopThisWeek:
                            sparcedRemote.put(gmc.tag_TopThisWeek, 0);
                            TopThisWeekData = insertTopThisWeek(dataKeys.get(s).getValue());
                            break;
                        case gmc.tag_Artist:
                            sparcedRemote.put(gmc.tag_Artist, 0);
                            ArtistsData = insertArtists(dataKeys.get(s).getValue());
                            break;
                        case gmc.tag_Cat:
                            sparcedRemote.put(gmc.tag_Cat, 0);
                            Categories = insertCategories(dataKeys.get(s).getValue());
                            break;
                        default:
                            Log.v(Tag, "Miss Match");
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Log.v(Tag, "newData:" + gmc.newData);
            Log.v(Tag, "storedData:" + gmc.storedData);
            // The remote result is drawn only when gmc.newData is above 10 or the local pass
            // showed fewer than 45 items. For example a local pass that showed 20 + 10 + 10 + 10 +
            // 10 = 60 items, with newData reset to 0, keeps the local screen. The remote data is
            // still saved for the next launch.
            if (gmc.newData > 10 || gmc.storedData < 45) {
                if (SliderData != null) {
                    if (SliderData.size() > 0) {
                        // Replaces the adapter and restarts the loop from the first slide.
                        // uniSlider is refreshed so taps index into the new list.
                        setViewPager(SliderData);
                        sparcedRemote.put(gmc.tag_Sliders, 1);
                        sliderSize = SliderData.size();
                        uniSlider.clear();
                        uniSlider.addAll(SliderData);
                    } else {
                        // An empty remote list shows the margin layout in place of the pager.
                        // sliderSize becomes 0, so onResume will not restart the loop.
                        sparcedRemote.put(gmc.tag_Sliders, 2);
                        noSlider = true;
                        gmc.toggleVisibility(true, llv_marginlay);
                        gmc.toggleVisibility(false, viewPagerSlider);
                        sliderSize = 0;
                    }
                } else {
                    Log.v(Tag, "Slider is null");
                    sparcedRemote.put(gmc.tag_Sliders, 2);
                    gmc.toggleVisibility(true, llv_marginlay);
                    gmc.toggleVisibility(false, viewPagerSlider);
                }
                if (ForYouData != null) {
                    if (ForYouData.size() > 0) {
                        Log.v(Tag, "Url:ForYouData.size():" + ForYouData.size());
                        BuildForYou(ForYouData);
                        sparcedRemote.put(gmc.tag_ForYou, 1);
                    } else {
                        // An empty or missing section hides its container and is marked 2, so
                        // transAnime does not reveal it.
                        gmc.toggleVisibility(false, llv_foryou_container);
                        sparcedRemote.put(gmc.tag_ForYou, 2);
                    }
                } else {
                    gmc.toggleVisibility(false, llv_foryou_container);
                    sparcedRemote.put(gmc.tag_ForYou, 2);
                }
                if (AudienceData != null) {
                    if (AudienceData.size() > 0) {
                        Log.v(Tag, "Url:AudienceData.size():" + AudienceData.size());
                        BuildAudience(AudienceData);
                        sparcedRemote.put(gmc.tag_Audience, 1);
                    } else {
                        sparcedRemote.put(gmc.tag_Audience, 2);
                        gmc.toggleVisibility(false, llv_audience_container);
                    }
                } else {
                    sparcedRemote.put(gmc.tag_Audience, 2);
                    gmc.toggleVisibility(false, llv_audience_container);
                }
                if (TopThisWeekData != null) {
                    if (TopThisWeekData.size() > 0) {
                        Log.v(Tag, "Url:TopThisWeekData.size():" + TopThisWeekData.size());
                        BuildTopThisWeek(TopThisWeekData);
                        sparcedRemote.put(gmc.tag_TopThisWeek, 1);
                    } else {
                        sparcedRemote.put(gmc.tag_TopThisWeek, 2);
                        gmc.toggleVisibility(false, llv_topthisweek_container);
                    }
                } else {
                    sparcedRemote.put(gmc.tag_TopThisWeek, 2);
                    gmc.toggleVisibility(false, llv_topthisweek_container);
                }
                if (ArtistsData != null) {
                    if (ArtistsData.size() > 0) {
                        Log.v(Tag, "Url:ArtistsData.size():" + ArtistsData.size());
                        BuildArtists(ArtistsData);
                        sparcedRemote.put(gmc.tag_Artist, 1);
                    } else {
                        gmc.toggleVisibility(false, llv_art_container);
                        sparcedRemote.put(gmc.tag_Artist, 2);
                    }
                } else {
                    gmc.toggleVisibility(false, llv_art_container);
                    sparcedRemote.put(gmc.tag_Artist, 2);
                }
                // A null category list marks nothing and leaves the category container as it is.
                if (Categories != null) {
                    if (Categories.size() > 0) {
                        Log.v(Tag, "Url:Categories.size():" + Categories.size());
                        BuildCategories(Categories);
                        sparcedRemote.put(gmc.tag_Cat, 1);
                    } else
                        sparcedRemote.put(gmc.tag_Cat, 2);
                }
                // Hides the loading overlay even when every section was empty, so the screen does
                // not stay blocked.
                gmc.toggleVisibility(false, pb_loader, rlv_loader);
                // Reveals only the sections shown above; the ones hidden as empty stay hidden.
                transAnime();
            }

        }
    }

    /**
     * Runs on the background thread of UpdateRemoteData. It returns whatever gmc.Slides_json
     * returned, null or empty included, after storing each slide in the audio table. The list
     * created first is dropped for the parser's result.
     */
    ArrayList<Data_Audio> insertSlides(String value) {
        ArrayList<Data_Audio> HomeSliderApi = new ArrayList<Data_Audio>();
        Log.v(Tag, "Handle Slider");
        HomeSliderApi = gmc.Slides_json(value, opID);
        if (HomeSliderApi != null) {
            if (HomeSliderApi.size() > 0) {
                Log.v(Tag, "Sliders:" + HomeSliderApi.size());
                Log.v(Tag, "items:" + HomeSliderApi.get(0).getId());
                openDB("Sliders");
                for (int s = 0; s < HomeSliderApi.size(); s++) {
                    Log.v(Tag, "item SliderImg:i:" + s + ":" + HomeSliderApi.get(s).getSilderImage());
                    dBdata.insert_to_Audio_table(HomeSliderApi.get(s));
                }
            } else
                Log.v(Tag, "Sliders:0");
        } else {
            HomeSliderApi = null;
            Log.v(Tag, "Sliders: is null");
        }
        return HomeSliderApi;
    }

    /**
     * Same pattern for the picked section. The parse gets opID, and each item is stored in the
     * audio table before the list is returned.
     */
    ArrayList<Data_Audio> insertForYou(String value) {
        ArrayList<Data_Audio> ForYouData = new ArrayList<Data_Audio>();
        Log.v(Tag, "Handle ForYou");
        ForYouData = gmc.ForYou_json(value, opID);
        if (ForYouData != null) {
            if (ForYouData.size() > 0) {
                Log.v(Tag, "ForYou_json:" + ForYouData.size());
                Log.v(Tag, "items:" + ForYouData.get(0).getId());
                openDB("ForYou");
                for (int s = 0; s < ForYouData.size(); s++) {
                    dBdata.insert_to_Audio_table(ForYouData.get(s));
                }
            } else
                Log.v(Tag, "ForYouData:0");
        } else {
            ForYouData = null;
            Log.v(Tag, "ForYouData: is null");
        }
        return ForYouData;
    }

    /**
     * Same pattern for the audience section. It returns null when the parser returns null, so the
     * caller hides the section.
     */
    ArrayList<Data_Audio> insertAudience(String value) {
        ArrayList<Data_Audio> AudienceData = new ArrayList<Data_Audio>();
        Log.v(Tag, "Handle Audience pos");
        AudienceData = gmc.Audience_json(value, opID);
        if (AudienceData != null) {
            if (AudienceData.size() > 0) {
                Log.v(Tag, "Audience:" + AudienceData.size());
                Log.v(Tag, "items:" + AudienceData.get(0).getId());
                openDB("Audience");
                for (int s = 0; s < AudienceData.size(); s++) {
                    dBdata.insert_to_Audio_table(AudienceData.get(s));
                }
            } else
                Log.v(Tag, "Audience:0");
        } else {
            AudienceData = null;
            Log.v(Tag, "AudienceData: is null");
        }
        return AudienceData;
    }

    /**
     * Same store-and-return pattern. A null parse result is passed back as null.
     */
    ArrayList<Data_Audio> insertTopThisWeek(String value) {
        ArrayList<Data_Audio> TopThisWeek = new ArrayList<Data_Audio>();
        Log.v(Tag, "Handle TopThisWeek");
        // The top-this-week list uses the generic parser with its section key, tag_TopThisWeek.
        TopThisWeek = gmc.Audios_json(value, gmc.tag_TopThisWeek, opID);
        if (TopThisWeek != null) {
            if (TopThisWeek.size() > 0) {
                Log.v(Tag, "TopThisWeek:" + TopThisWeek.size());
                Log.v(Tag, "items:" + TopThisWeek.get(0).getId());
                openDB("TopThisWeek");
                for (int s = 0; s < TopThisWeek.size(); s++) {
                    dBdata.insert_to_Audio_table(TopThisWeek.get(s));
                }
            } else
                Log.v(Tag, "TopThisWeek:0");
        } else {
            TopThisWeek = null;
            Log.v(Tag, "TopThisWeekData: is null");
        }
        return TopThisWeek;
    }

    /**
     * Artists are stored field by field in their own table. The list returned is the parsed list,
     * so the row is built from the same objects that were saved.
     */
    ArrayList<Data_Artist> insertArtists(String value) {
        ArrayList<Data_Artist> ArtistsData = new ArrayList<Data_Artist>();
        Log.v(Tag, "Handle Artist");
        ArtistsData = gmc.Artists_json(value);
        if (ArtistsData != null) {
            int size = ArtistsData.size();
            if (size > 0) {
                Log.v(Tag, "Artist:" + size);
                Log.v(Tag, "items:" + ArtistsData.get(0).getId());
                openDB("Artist");
                for (Data_Artist data : ArtistsData) {
                    dBdata.insert_to_Artist_table(data.getId(),
                            data.getName(),
                            data.getCountry(),
                            data.getImage(),
                            data.getSongs(),
                            data.getAlbums());
                }
            } else
                Log.v(Tag, "Artist:0");
        } else {
            ArtistsData = null;
            Log.v(Tag, "ArtistsData: is null");
        }
        return ArtistsData;
    }

    /**
     * A null or empty result is returned without logging, and nothing is written for it.
     */
    ArrayList<Data_Categories> insertCategories(String value) {
        ArrayList<Data_Categories> Categories = new ArrayList<Data_Categories>();
        Log.v(Tag, "Handle Categories");
        Categories = gmc.Categories_json(value);
        if (Categories != null) {
            int size = Categories.size();
            if (size > 0) {
                openDB("Cat");
                for (int s = 0; s < size; s++) {
                    Log.v(Tag, "insertCategories:" + Categories.get(s).getImg());
                    dBdata.insert_to_Categories_Table(Categories.get(s).getId(), Categories.get(s).getName(), Categories.get(s).getImg());
                }
            }
        }
        return Categories;
    }

    /**
     * Reads every section from the database on a worker thread, then builds the rows on the main
     * thread. It then starts the network fetch, so cached content shows before the server answers.
     */
    class getLocalDB extends AsyncTask<Object, Void, Void> {
        ArrayList<Data_Audio> itemsSliders;
        ArrayList<Data_Audio> itemsForYou;
        ArrayList<Data_Audio> itemsAudience;
        ArrayList<Data_Audio> itemsTopThisWeek;
        ArrayList<Data_Artist> itemsArt;
        ArrayList<Data_Categories> itemsCats;
        Context context = Intro.this;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.v(Tag, "UpdateString Called");
            // Reset before counting, because UpdateRemoteData compares this count with 45 to
            // decide whether to redraw.
            gmc.storedData = 0;
        }

        @Override
        protected Void doInBackground(Object... params) {
            itemsSliders = new ArrayList<>();
            dBdata = DBdata.getInstance(context);
            // Each lookup result is used with size() and shuffle without a null check, so these
            // calls must return lists, even if empty.
            itemsSliders = dBdata.return_Audio_by_tag(gmc.tag_Sliders);
            itemsForYou = dBdata.return_Audio_by_tag(gmc.tag_ForYou);
            itemsAudience = dBdata.return_Audio_by_tag(gmc.tag_Audience);
            itemsTopThisWeek = dBdata.return_Audio_by_tag(gmc.tag_TopThisWeek);
            itemsArt = dBdata.return_Artist_by_Limit(10);
            itemsCats = dBdata.return_all_Categories();


            // Each section's order is shuffled on every launch. Categories are left in database
            // order, the order whose index a category click passes on.
            Collections.shuffle(itemsSliders);
            Collections.shuffle(itemsForYou);
            Collections.shuffle(itemsAudience);
            Collections.shuffle(itemsTopThisWeek);
            Collections.shuffle(itemsArt);

            Log.v(Tag, "itemsSliders From DB:" + itemsSliders.size() + " sender:103");
            Log.v(Tag, "itemsForYou From DB:" + itemsForYou.size() + " sender:104");
            Log.v(Tag, "itemsAudience From DB:" + itemsAudience.size() + " sender:105");
            Log.v(Tag, "itemsTopThisWeek From DB:" + itemsTopThisWeek.size() + " sender:106");
            Log.v(Tag, "itemsArt From DB:" + itemsArt.size() + " sender:107");
            Log.v(Tag, "itemsCats From DB:" + itemsCats.size() + " sender:108");

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Log.v(Tag, "onPostExecute:");
            boolean finish = false;
            // finish turns true once any section has rows. Only then is the overlay hidden here.
            // Otherwise it stays until the remote pass, or the retry snackbar, clears it.
            if (itemsSliders.size() > 0) {
                setViewPager(itemsSliders);
                sliderSize = itemsSliders.size();
                uniSlider.clear();
                uniSlider.addAll(itemsSliders);
                // Categories are not added to storedData, so only track and artist items count
                // toward the 45 limit.
                gmc.storedData += itemsSliders.size();
                finish = true;
            } else {
                // gmc.toggleVisibility hides the section so that transAnimeLocal will skip it.
                gmc.toggleVisibility(false, viewPagerSlider);
                sliderSize = 0;
            }

            if (itemsForYou.size() > 0) {
                Log.v(Tag, "Url:ForYouData.size():" + itemsForYou.size());

                BuildForYou(itemsForYou);
                gmc.storedData += itemsForYou.size();
                finish = true;
            } else {
                gmc.toggleVisibility(false, llv_foryou_container);
            }

            if (itemsAudience.size() > 0) {
                Log.v(Tag, "Url:itemsAudience.size():" + itemsAudience.size());
                BuildAudience(itemsAudience);
                gmc.storedData += itemsAudience.size();
                finish = true;
            } else {
                gmc.toggleVisibility(false, llv_audience_container);
            }
            if (itemsTopThisWeek.size() > 0) {
                Log.v(Tag, "Url:TopThisWeekData.size():" + itemsTopThisWeek.size());
                BuildTopThisWeek(itemsTopThisWeek);
                gmc.storedData += itemsTopThisWeek.size();
                finish = true;
            } else {
                gmc.toggleVisibility(false, llv_topthisweek_container);
            }
            if (itemsArt.size() > 0) {
                Log.v(Tag, "Url:ArtistsData.size():" + itemsArt.size());
                BuildArtists(itemsArt);
                gmc.storedData += itemsArt.size();
                finish = true;
            } else {
                gmc.toggleVisibility(false, llv_art_container);
            }
            if (itemsCats.size() > 0) {
                Log.v(Tag, "Url:Categories.size():" + itemsCats.size());
                BuildCategories(itemsCats);
                finish = true;
            }
            // newData is reset before the request. UpdateRemoteData then decides with this value
            // and the storedData total counted above.
            gmc.newData = 0;
            getRemoteData();
            // Runs before the network answers and reveals only the sections built here.
            transAnimeLocal();
            if (finish)
                gmc.toggleVisibility(false, pb_loader, rlv_loader);
        }
    }

    /**
     * Public entry for slide taps. pos is an index into uniSlider, the list now in the pager.
     */
    public void sliderIntro(int pos) {
        gotoPlayer(uniSlider, pos);
    }

    /**
     * The ArrayList goes in through the Serializable overload of putExtra, so Data_Audio must be
     * serializable. The player gets the whole list and the start position.
     */
    public void gotoPlayer(ArrayList<Data_Audio> items, int pos) {

        Intent intent = new Intent(Intro.this, PlayerHolder2.class);
        intent.putExtra(gmc.audioList, items);
        intent.putExtra(gmc.position, pos);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Checks that no section is still pending (0). Entries marked 1 or 2 both count as done, and
     * an empty array counts as finished, which hides the loader and runs transAnime.
     */
    void isAllFinished() {
        boolean finish = true;
        for (int s = 0; s < sparcedRemote.size(); s++) {
            int keyAt = sparcedRemote.keyAt(s);
            int value = sparcedRemote.get(keyAt);

            Log.v(Tag + "sparced", "key:" + keyAt + " value:" + value);
            if (value == 0) {
                finish = false;
                break;
            }
        }

        if (finish) {
            gmc.toggleVisibility(false, pb_loader, rlv_loader);
            transAnime();
        }
    }

    /**
     * Entries are visited in key order and the loop stops at the first 0 or 1. With values 2, 1, 0
     * it meets the 1 first, so both the overlay and the spinner go. With 0 first only the overlay
     * stays and the spinner stays too. With all entries 2 only the spinner goes.
     */
    void isAllFinishedLocal() {
        boolean loaderFinish = false;
        // the progress bar goes unless a pending (0) entry is met before any loaded (1) one
        boolean pbFinish = true;

        for (int s = 0; s < sparcedLocal.size(); s++) {
            int keyAt = sparcedLocal.keyAt(s);
            int value = sparcedLocal.get(keyAt);

            Log.v(Tag + "sparcedLocal", "key:" + keyAt + " value:" + value);
            if (value == 0) {
                pbFinish = false;
                break;
            } else if (value == 1) {
                loaderFinish = true;
                break;
            }
        }

        if (loaderFinish) {
            gmc.toggleVisibility(false, rlv_loader);
        }
        if (pbFinish) {
            gmc.toggleVisibility(false, pb_loader);
            transAnimeLocal();
        }
    }

    /**
     * With 3 slides, ticks move from 0 to 1 and then to 2. At 2, 2 + 1 equals sliderSize, so
     * Direction turns Left and goLeft walks back. A tick after a page selection only clears
     * touched.
     */
    void goRight() {
        if (touched) {
            touched = false;
        } else {
            stepCounter++;

            if (stepCounter + 1 == sliderSize) {
                goAhead = 1;
                Direction = Left;
            }

            // An index equal to sliderSize is pulled back to the last slide instead of being sent
            // to the pager.
            if (stepCounter >= 0 && stepCounter < sliderSize)
                viewPagerSlider.setCurrentItem(stepCounter);
            else if (stepCounter == sliderSize)
                stepCounter = sliderSize - 1;
        }
        LoopHandler();
    }

    /**
     * Mirror of goRight. Reaching index 0 turns Direction back to Right, and a negative index is
     * clamped to 0 without moving the pager.
     */
    void goLeft() {
        if (touched) {
            touched = false;
        } else {
            stepCounter--;
            if (stepCounter == 0) {
                goAhead = 0;
                Direction = Right;
            }

            if (stepCounter >= 0)
                viewPagerSlider.setCurrentItem(stepCounter);
            else if (stepCounter < 0)
                stepCounter = 0;
        }
        LoopHandler();
    }


    /**
     * Loads the fonts and animations, finds every view, sets the fonts, picks the button-strip
     * background and hides the sections. It must run before anything that uses these fields.
     */
    private void setViews() {
        if (imageLoader == null)
            imageLoader = App_Controller.getInstance().getImageLoader();
        tahoma = Typeface.createFromAsset(getAssets(), gmc.font_tahoma);
        Flat = Typeface.createFromAsset(getAssets(), gmc.fontFlat_regular);
        Cocon = Typeface.createFromAsset(getAssets(), gmc.fontCoconNextTTF);
        Kufyan = Typeface.createFromAsset(getAssets(), gmc.fontKufyan);

        slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slideleftin);
        slideLeftOut = AnimationUtils.loadAnimation(this, R.anim.slideleftout);
        slideRightIn = AnimationUtils.loadAnimation(this, R.anim.sliderightin);
        slideRightOut = AnimationUtils.loadAnimation(this, R.anim.sliderightout);

        rlv_loader = (RelativeLayout) findViewById(R.id.rlv_loader);
        img_bkg = (ImageView) findViewById(R.id.img_bkg);
        viewPagerSlider = (ViewPager) findViewById(R.id.viewPagerSlider);
        llv_cart = (LinearLayout) findViewById(R.id.llv_cart);
        llv_most_downloaded = (LinearLayout) findViewById(R.id.llv_most_downloaded);
        llv_new = (LinearLayout) findViewById(R.id.llv_new);
        llv_top20 = (LinearLayout) findViewById(R.id.llv_top20);
        llv_choosing = (LinearLayout) findViewById(R.id.llv_choosing);
        hsv_categories = (HorizontalScrollView) findViewById(R.id.hsv_categories);
        hsv_choosed = (HorizontalScrollView) findViewById(R.id.hsv_choosed);
        llv_categories = (LinearLayout) findViewById(R.id.llv_categories);
        hsv_audience = (HorizontalScrollView) findViewById(R.id.hsv_audience);
        llv_audience = (LinearLayout) findViewById(R.id.llv_audience);
        hsv_topthisweek = (HorizontalScrollView) findViewById(R.id.hsv_topthisweek);
        llv_topthisweek = (LinearLayout) findViewById(R.id.llv_topthisweek);
        llv_topthisweek_container = (LinearLayout) findViewById(R.id.llv_topthisweek_container);
        llv_audience_container = (LinearLayout) findViewById(R.id.llv_audience_container);
        llv_foryou_container = (LinearLayout) findViewById(R.id.llv_foryou_container);
        hsv_art = (HorizontalScrollView) findViewById(R.id.hsv_art);
        llv_art_container = (LinearLayout) findViewById(R.id.llv_art_container);
        llv_art = (LinearLayout) findViewById(R.id.llv_art);
        llv_cat = (LinearLayout) findViewById(R.id.llv_cat);
        hsv_cat = (HorizontalScrollView) findViewById(R.id.hsv_cat);
        llv_cat_container = (LinearLayout) findViewById(R.id.llv_cat_container);
        llv_contain = (LinearLayout) findViewById(R.id.llv_contain);
        llv_buttons = (LinearLayout) findViewById(R.id.llv_buttons);
        llv_info_user = (LinearLayout) findViewById(R.id.llv_info_user);
        txt_terms = (TextView) findViewById(R.id.txt_terms);
        txt_nickuser = (TextView) findViewById(R.id.txt_nickuser);
        txt_emailuser = (TextView) findViewById(R.id.txt_emailuser);
        llv_marginlay = (LinearLayout) findViewById(R.id.llv_marginlay);
        llv_more_art = (LinearLayout) findViewById(R.id.llv_more_art);
        img_chosen = (ImageView) findViewById(R.id.img_chosen);
        img_audience = (ImageView) findViewById(R.id.img_audience);
        img_week = (ImageView) findViewById(R.id.img_week);
        img_art = (ImageView) findViewById(R.id.img_art);
        txt_chosen = (TextView) findViewById(R.id.txt_chosen);
        txt_audience = (TextView) findViewById(R.id.txt_audience);
        txt_week = (TextView) findViewById(R.id.txt_week);
        txt_art = (TextView) findViewById(R.id.txt_art);
        txt_m_recent = (TextView) findViewById(R.id.txt_m_recent);
        txt_m_cart = (TextView) findViewById(R.id.txt_m_cart);
        txt_m_top = (TextView) findViewById(R.id.txt_m_top);
        txt_m_most = (TextView) findViewById(R.id.txt_m_most);
        rlv_player_holder = (RelativeLayout) findViewById(R.id.rlv_player_holder);
        pb_loader = (ProgressBar) findViewById(R.id.pb_loader);
        txt_op = (TextView) findViewById(R.id.txt_op);
        llv_more_for_you = (LinearLayout) findViewById(R.id.llv_more_for_you);
        llv_more_audience = (LinearLayout) findViewById(R.id.llv_more_audience);
        llv_more_topweek = (LinearLayout) findViewById(R.id.llv_more_topweek);
        txt_more1 = (TextView) findViewById(R.id.txt_more1);
        txt_more2 = (TextView) findViewById(R.id.txt_more2);
        txt_more3 = (TextView) findViewById(R.id.txt_more3);
        txt_more4 = (TextView) findViewById(R.id.txt_more4);
        img_more1 = (ImageView) findViewById(R.id.img_more1);
        img_more2 = (ImageView) findViewById(R.id.img_more2);
        img_more3 = (ImageView) findViewById(R.id.img_more3);
        img_more4 = (ImageView) findViewById(R.id.img_more4);
        img_edit_op = (ImageView) findViewById(R.id.img_edit_op);

        txt_chosen.setTypeface(Cocon);
        txt_audience.setTypeface(Cocon);
        txt_week.setTypeface(Cocon);
        txt_art.setTypeface(Cocon);

        txt_m_recent.setTypeface(Cocon);
        txt_m_cart.setTypeface(Cocon);
        txt_m_top.setTypeface(Cocon);
        txt_m_most.setTypeface(Cocon);

        txt_more1.setTypeface(Cocon);
        txt_more2.setTypeface(Cocon);
        txt_more3.setTypeface(Cocon);
        txt_more4.setTypeface(Cocon);

        // set random background
        Random rand = new Random();

        int minValue = 0;
        int maxValue = bkgs.length;

        // nextInt(4) gives 0 to 3, one of the four strip backgrounds in bkgs.
        int randomNumber = rand.nextInt(maxValue - minValue) + minValue;
        Log.v(Tag, "Random:" + randomNumber);
        llv_buttons.setBackgroundResource(bkgs[randomNumber]);

        rlv_root_intro = (RelativeLayout) findViewById(R.id.rlv_root_intro);
        // The root view is also the scene root for the Slide transitions in showAllAnime,
        // transAnimeLocal and transAnime.
        vgroup = rlv_root_intro;

        // Uses this class's toggleVisibility, which sets INVISIBLE. That is not GONE, so
        // transAnimeLocal can still reveal these views once loading ends.
        toggleVisibility(false,
                viewPagerSlider,
                llv_buttons,
                llv_foryou_container,
                llv_audience_container,
                llv_topthisweek_container,
                llv_art_container,
                llv_cat_container,
                llv_info_user,
                rlv_player_holder);
    }

    /**
     * setSupportActionBar runs first, so getSupportActionBar returns the toolbar's bar. The drawer
     * fragment is found by id in the inflated layout and linked to the DrawerLayout and the
     * toolbar.
     */
    void setToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawer_menu = (Drawer_Menu_intro) getSupportFragmentManager().findFragmentById(R.id.dr_layout);
        drawer_menu.setUp(R.id.dr_layout, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
    }

    /**
     * Reveals every section with a 500 ms slide on Lollipop and later, including sections that
     * were hidden as empty.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    void showAllAnime() {
        if (gmc.checkVersion(Build.VERSION_CODES.LOLLIPOP)) {
            Slide slide = new Slide();
            slide.setDuration(500);
            TransitionManager.beginDelayedTransition(vgroup, slide);
        }
        toggleVisibility(true,
                llv_buttons,
                llv_cat_container,
                llv_info_user,
                viewPagerSlider,
                llv_foryou_container,
                llv_audience_container,
                llv_topthisweek_container,
                llv_art_container);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    void transAnimeLocal() {
        if (gmc.checkVersion(Build.VERSION_CODES.LOLLIPOP)) {
            Slide slide = new Slide();
            slide.setDuration(500);
            TransitionManager.beginDelayedTransition(vgroup, slide);
        }
        // Sections hidden as empty (GONE, by gmc.toggleVisibility) stay hidden.
        for (View v : new View[]{llv_buttons,
                llv_cat_container,
                llv_info_user,
                viewPagerSlider,
                llv_foryou_container,
                llv_audience_container,
                llv_topthisweek_container,
                llv_art_container})
            if (v.getVisibility() != View.GONE)
                toggleVisibility(true, v);
    }

    /**
     * Reveals only the sections marked 1 in sparcedRemote. The category key has no case and lands
     * in default. The category container is revealed by the last call either way.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    void transAnime() {
        if (gmc.checkVersion(Build.VERSION_CODES.LOLLIPOP)) {
            Slide slide = new Slide();
            slide.setDuration(500);
            TransitionManager.beginDelayedTransition(vgroup, slide);
        }

        for (int s = 0; s < sparcedRemote.size(); s++) {
            int keyAt = sparcedRemote.keyAt(s);
            int value = sparcedRemote.get(keyAt);

            Log.v(Tag + "transAnime", "key:" + keyAt + " value:" + value);
            if (value == 1) {
                switch (keyAt) {
                    case gmc.tag_Sliders:
                        toggleVisibility(true, viewPagerSlider);
                        break;
                    case gmc.tag_ForYou:
                        toggleVisibility(true, llv_foryou_container);
                        break;
                    case gmc.tag_Audience:
                        toggleVisibility(true, llv_audience_container);
                        break;
                    case gmc.tag_TopThisWeek:
                        toggleVisibility(true, llv_topthisweek_container);
                        break;
                    case gmc.tag_Artist:
                        toggleVisibility(true, llv_art_container);
                        break;
                    default:
                        Log.v(Tag, "def");
                }
            }
        }
        toggleVisibility(true, llv_buttons, llv_cat_container, llv_info_user);

    }


    /**
     * Hides with INVISIBLE, which keeps the layout space. This differs from gmc.toggleVisibility,
     * and transAnimeLocal relies on that difference.
     */
    void toggleVisibility(boolean show, View... Views) {
        if (show) {
            Log.v(Tag, "show views");
            for (View v : Views)
                v.setVisibility(View.VISIBLE);
        } else {
            Log.v(Tag, "dont show views");
            for (View v : Views)
                v.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_intro, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the search item is handled here. Other items, such as the home button, go to the
        // superclass.
        int id = item.getItemId();

        if (id == R.id.action_search) {
            gotoSearch_page();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    void gotoSearch_page() {
        startActivity(new Intent(this, Search_me.class));
        // Passing 0 for both animations opens the search page with no transition.
        overridePendingTransition(0, 0);
    }

    /**
     * MainPage gets the tab to open through the "tab" extra, with the numbers used in onClick.
     */
    void gotoMainPage(int tab) {
        Intent intent = new Intent(this, MainPage.class);
        intent.putExtra("tab", tab);
        startActivity(intent);
    }

    void gotoMoreChoices(int tab) {
        Intent intent = new Intent(this, MoreChoices.class);
        intent.putExtra("tab", tab);
        startActivity(intent);
    }

    /**
     * Runs one ObjectAnimator effect from state_1 to state_2. i_scale also fades alpha from 0 to
     * state_2, so for example (0.5, 1) fades in while growing from half size. i_transZ runs only
     * on Lollipop, and other codes are only logged.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    void StateAnimator(View item, int effect, float state_1, float state_2, long duration) {
        switch (effect) {
            case i_transX:
                ObjectAnimator tranX = ObjectAnimator.ofFloat(item, View.TRANSLATION_X, state_1, state_2)
                        .setDuration(duration);
                tranX.start();
                break;
            case i_transY:
                ObjectAnimator tranY = ObjectAnimator.ofFloat(item, View.TRANSLATION_Y, state_1, state_2)
                        .setDuration(duration);
                tranY.start();
                break;
            case i_scale:
                ObjectAnimator alpha = ObjectAnimator.ofFloat(item, View.ALPHA, 0.0f, state_2);
                alpha.setDuration(duration);
                alpha.start();

                ObjectAnimator scaleX = ObjectAnimator.ofFloat(item, View.SCALE_X, state_1, state_2);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(item, View.SCALE_Y, state_1, state_2);

                scaleX.setDuration(duration);
                scaleX.start();
                scaleY.setDuration(duration);
                scaleY.start();
                break;
            case i_fade:
                ObjectAnimator alphaOnline = ObjectAnimator.ofFloat(item, View.ALPHA, state_1, state_2);
                alphaOnline.setDuration(duration);
                alphaOnline.start();
                break;
            case i_transZ:
                if (gmc.checkVersion(Build.VERSION_CODES.LOLLIPOP)) {
                    ObjectAnimator transZ = ObjectAnimator.ofFloat(item, View.TRANSLATION_Z, state_1, state_2).setDuration(duration);
                    transZ.start();
                }
                break;
            default:
                Log.v(Tag, "Miss Match");
        }
    }

    /**
     * Runs ViewPropertyAnimator toward state_1, starting on the next frame without start(). For
     * i_scale, both calls go to the same view's animator and run together. i_transZ is not handled
     * here.
     */
    void AnimateObject(View item, int effect, float state_1, long duration) {
        switch (effect) {
            case i_transX:
                item.animate().translationX(state_1).setDuration(duration);
                break;
            case i_transY:
                item.animate().translationY(state_1).setDuration(duration);
                break;
            case i_scale:
                item.animate().scaleX(state_1).setDuration(duration);
                item.animate().scaleY(state_1).setDuration(duration);
                break;
            case i_fade:
                item.animate().alpha(state_1).setDuration(duration);
                break;
            default:
                Log.v(Tag, "Miss Match");
        }
    }

    /**
     * Category_Main gets the list position through gmc.position, the index that BuildCategories
     * passes in.
     */
    void gotoCats(int cat) {
        Intent intent = new Intent(this, Category_Main.class);
        intent.putExtra(gmc.position, cat);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * If the track is the service's current one, this pauses or resumes it. Otherwise it shows the
     * spinner, stops any playing track, hands the new preview URL, name, image and id to the
     * service and starts it with action PLAY. The spinner is hidden by ResultBR when the Playing
     * state arrives.
     */
    public void updatePlayer(Data_Audio data) {
        Log.v(Tag, "");
        this.data = data;
        Log.v(Tag, "audio.getId()" + data.getId() + " PlayerOnBack.getAudioID():" + PlayerOnBack.getAudioID());
        if (data.getId() == PlayerOnBack.getAudioID()) {
            if (PlayerOnBack.isPlaying()) {
                PlayerOnBack.getInstance().pauseMusic();
            } else
                PlayerOnBack.getInstance().resumeMusic();
        } else {
            gmc.toggleVisibility(true, pb_loading);
            if (PlayerOnBack.isPlaying())
                PlayerOnBack.getInstance().stopPlayer();

            Intent serviceIntent = new Intent(this, PlayerOnBack.class);
            PlayerOnBack.setSong(data.getPreview_Track(), data.getName(), data.getArtImg());
            PlayerOnBack.setAudioID(data.getId());
            serviceIntent.setAction("PLAY");
            startService(serviceIntent);
        }
        updatePlayerUI(data);
    }

    /**
     * Reveals the bar and fills it from the track. Images load only for a nonzero id. The play
     * icon follows the service's present state.
     */
    void updatePlayerUI(Data_Audio data) {
        gmc.toggleVisibility(true, rlv_player_holder);
        Log.v(Tag, "updatePlayerUI.getName():" + data.getName());
        txt_song_name.setText(data.getName());
        txt_artist_name.setText(data.getArtName());
        setImageBkgPlayer(data.getAlbumImage(), data.getId());
        setImageAudioPlayer(data.getArtImg(), data.getId());
        setImagePlayState(PlayerOnBack.getAction());
    }

    /**
     * Preparing, Retrieving and Playing show the stop icon, while Paused and Stopped show the play
     * icon. A null or other state leaves the icon unchanged.
     */
    void setImagePlayState(PlayerOnBack.State action) {

        if (action == PlayerOnBack.State.Preparing) {
            img_play_state.setImageResource(R.drawable.icon_stop);
        } else if (action == PlayerOnBack.State.Paused) {
            img_play_state.setImageResource(R.drawable.icon_play);
        } else if (action == PlayerOnBack.State.Retrieving) {
            img_play_state.setImageResource(R.drawable.icon_stop);
        } else if (action == PlayerOnBack.State.Playing) {
            img_play_state.setImageResource(R.drawable.icon_stop);
        } else if (action == PlayerOnBack.State.Stopped) {
            img_play_state.setImageResource(R.drawable.icon_play);
        }
    }

    /**
     * The album image is blurred with radius 10 and fitted to the bar background. fit() makes
     * Picasso wait until the view has a size.
     */
    void setImageBkgPlayer(String url, int id) {
        if (id != 0) {
            Picasso.with(Intro.this)
                    .load(url)
                    .transform(new BlurTransformation(this, 10))
                    .fit()
                    .centerCrop()
                    .into(img_play_bkg);
        }
    }

    /**
     * Loads the art thumbnail at 100 by 100 pixels with rounded corners and a dark placeholder. A
     * zero id skips the load and keeps the old image.
     */
    void setImageAudioPlayer(String url, int id) {
        if (id != 0) {
            int siz = 100;
            RoundedCornersTransformation roundFor = new RoundedCornersTransformation(5, 0);

            Picasso.with(this)
                    .load(url)
                    .resize(siz, siz).centerCrop()
                    .transform(roundFor)
                    .placeholder(R.drawable.no_pic_dark)
                    .error(R.drawable.no_pic_dark)
                    .into(img_audio);
        }
    }

    /**
     * Listens for the "RESULT" action with the default category. Broadcasts must carry both to be
     * received.
     */
    void Register() {
        resultBR = new ResultBR();
        Log.v(Tag, "Register");
        IntentFilter intentToReceiveFilter = new IntentFilter("RESULT");
        intentToReceiveFilter.addCategory(Intent.CATEGORY_DEFAULT);
        registerReceiver(resultBR, intentToReceiveFilter);
    }


    /**
     * Gets player state updates from the service. The state may be null if the extra is missing,
     * and progress is only logged.
     */
    public class ResultBR extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String text = intent.getStringExtra("extra_out");
            PlayerOnBack.State playerState = (PlayerOnBack.State) intent.getSerializableExtra(gmc.EXTRA_KEY_STATE);
            int progress = intent.getIntExtra(gmc.EXTRA_KEY_PROGRESS, 0);
            Log.v(Tag, "onReceive:" + text);
            Log.v(Tag, "onReceive:state:" + playerState);
            Log.v(Tag, "onReceive:progress:" + progress);
            if (playerState == PlayerOnBack.State.Playing) {
                gmc.toggleVisibility(false, pb_loading);
            }
            setImagePlayState(playerState);
        }
    }

    /**
     * Unregisters the receiver, which is still registered at this point. The static instance is
     * cleared only if it still points here, so a newer Intro is not cleared.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (resultBR == null) {
            Log.v(Tag, "Do not unregister resultBR as it was never registered");
        } else {
            Log.v(Tag, "Unregister resultBR");
            unregisterReceiver(resultBR);
            resultBR = null;
        }
        sliderAdapter = null;
        viewPagerSlider = null;
        if (instance == this)
            instance = null;
    }

    /**
     * Tells App_Controller this screen is paused and stops the slider at its next tick.
     */
    @Override
    public void onPause() {
        super.onPause();
        App_Controller.activityPaused();
        Log.v(Tag, "onPause");
        isRunning = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        App_Controller.activityResumed();

        int audioID = PlayerOnBack.getAudioID();
        Log.v(Tag, "Resuming Intro:" + audioID);
        // Sets the running flag again and, once there is a slider, posts a tick so auto-advance
        // resumes.
        isRunning = true;
        if (sliderSize > 0)
            LoopHandler();
        // Reloads preferences, so a changed operator applies to the lookup just below.
        getSharedData();
        if (audioID != 0) {
            openDB("onResume");
            // Looks up the service's track for the current operator. If it is not stored, the id
            // is 0 and the bar shows without images.
            data = dBdata.return_Audio_by_id(audioID, opID);
            updatePlayerUI(data);
        } else {
            gmc.toggleVisibility(false, rlv_player_holder);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Between screens of the app, the next activity resumes before this onStop, so the app counts
     * as visible and playback goes on. When the app goes to the background, playback stops, is
     * marked cancelled and the bar is hidden.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.v(Tag, "onStop");
        Log.v(Tag, "isActivityVisible:" + App_Controller.isActivityVisible());
        if (App_Controller.isActivityVisible() == false) {
            if (PlayerOnBack.isPlaying()) {
                PlayerOnBack.getInstance().stopPlayer();
            }
            PlayerOnBack.setCancelled(true);
            gmc.toggleVisibility(false, rlv_player_holder);
        }
    }

    /**
     * Gets the database singleton for this context. The source label is not used.
     */
    public void openDB(String source) {
        dBdata = DBdata.getInstance(this);
    }
}
