/*
 * Shows the app's categories from the local database as swipeable tabs with a side drawer, plus a
 * mini player bar that mirrors and controls the PlayerOnBack playback service. onCreate builds the
 * toolbar and drawer, views, player bar, category list and tabs in that order, then records the
 * service state and registers a receiver for "RESULT" broadcasts. The field data holds the audio
 * shown in the bar, with id 0 meaning none; onResume reloads it from the database using the
 * service's audio id and the opID read from preferences. onStop stops playback once App_Controller
 * reports no visible activity.
 */
package com.selvetra.me;

import adapters.BlurTransformation;
import adapters.CatsPagerAdapter;
import adapters.RoundedCornersTransformation;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import syteTec.DBdata;

import fragments.Cat_Item;
import fragments.Drawer_Menu_Cats;

import java.util.ArrayList;

import methods.Data_Audio;
import methods.Data_Categories;
import methods.gmc;

import services.PlayerOnBack;

public class Category_Main extends AppCompatActivity implements Drawer_Menu_Cats.NavigationDrawerCallbacks {

    /**
     * Main-thread handler that runs and cancels the drawable callback's scheduled work.
     */
    private final Handler handler = new Handler();
    /**
     * Static database handle, refreshed in every onResume.
     */
    public static DBdata dBdata;
    /**
     * Stays null until Register runs and is reset to null after unregistering, so onDestroy
     * unregisters at most once.
     */
    ResultBR resultBR = null;
    /**
     * Launch position from the intent, counted from the end of catsData; setTabs converts it to a
     * pager index.
     */
    int position = 0;
    private String Tag = gmc.Tag_app + "Category_Main_";
    public static Activity instance;
    ArrayList<Data_Categories> catsData = new ArrayList<>();
    /**
     * Audio currently shown in the player bar; getId() == 0 means nothing has been chosen yet.
     */
    Data_Audio data = new Data_Audio();
    SharedPreferences sPref;
    /**
     * Read from preferences in getSharedData (default 0) and passed to every audio lookup by id.
     */
    int opID;
    /**
     * Last playback state seen, so the receiver changes the play icon only when the state changes.
     */
    PlayerOnBack.State currentState;
    LinearLayout llv_root_cat;
    private ViewPager pager;


    TextView txt_song_name;
    TextView txt_artist_name;

    private CatsPagerAdapter adapter;
    Toolbar toolbar;

    Drawer_Menu_Cats drawer_menu;
    RelativeLayout rlv_player_holder;
    RelativeLayout rlv_player_btn;
    ProgressBar pb_loading;
    ImageView img_audio;
    ImageView img_play_bkg;
    ImageView img_play_state;
    private TabLayout tabLayout;
    /**
     * Sends a drawable's invalidation to the action bar as its background and runs its scheduled
     * animation steps through handler.
     */
    private Drawable.Callback drawableCallback = new Drawable.Callback() {
        @Override
        public void invalidateDrawable(Drawable who) {
            getActionBar().setBackgroundDrawable(who);
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
            handler.postAtTime(what, when);
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
            handler.removeCallbacks(what);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_main);
        instance = this;

        Intent intent = getIntent();
        position = intent.getIntExtra(gmc.position, 0);

        setToolbar();
        setViews();
        setGlobalPlayer();
        getLocalData();
        setTabs();

        currentState = PlayerOnBack.getAction();
        Register();
    }

    /**
     * Tabs are built in adapter order, but the launch position counts from the end: with 5
     * categories and position 1, the pager opens at 5 - 1 - 1 = 3. With no categories it shows a
     * toast and finishes, though onCreate still goes on to register the receiver, which onDestroy
     * then removes.
     */
    void setTabs() {
        if (catsData.size() > 0) {
            int reversePosition = catsData.size() - 1 - position;
            adapter = new CatsPagerAdapter(this, catsData, getSupportFragmentManager());
            int size = catsData.size();
            // Sets the offscreen limit to the category count, so the pager keeps every category
            // page alive instead of recreating them on swipe.
            pager.setOffscreenPageLimit(size);
            pager.setAdapter(adapter);
            tabLayout.setupWithViewPager(pager);

            Log.v(Tag, "setCurrentItem:" + position);
            Log.v(Tag, "setCurrentReverse:" + reversePosition);
            pager.setCurrentItem(reversePosition);
            Log.v(Tag, "getPageTitle:" + adapter.getPageTitle(reversePosition));
        } else {
            Toast.makeText(this, getResources().getString(R.string.cat_empty), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Clears the holder first, so calling this again replaces the inflated bar instead of stacking
     * a second one.
     */
    void setGlobalPlayer() {
        rlv_player_holder.removeAllViews();
        View generalView = View.inflate(this, R.layout.global_player, null);

        txt_song_name = (TextView) generalView.findViewById(R.id.txt_song_name);
        txt_artist_name = (TextView) generalView.findViewById(R.id.txt_artist_name);
        img_play_state = (ImageView) generalView.findViewById(R.id.img_play_state);
        pb_loading = (ProgressBar) generalView.findViewById(R.id.pb_loading);
        rlv_player_btn = (RelativeLayout) generalView.findViewById(R.id.rlv_player_btn);
        img_play_bkg = (ImageView) generalView.findViewById(R.id.img_play_bkg);
        img_audio = (ImageView) generalView.findViewById(R.id.img_audio);

        gmc.toggleVisibility(false, pb_loading);
        rlv_player_holder.addView(generalView);

        // Tapping the bar opens the full player with a one-item list holding the current audio,
        // and does nothing while no audio is set.
        rlv_player_holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.getId() != 0) {
                    ArrayList<Data_Audio> audios = new ArrayList<>();
                    audios.add(data);
                    gotoPlayer(audios, 0);
                }
            }
        });

        // With an audio set, the button toggles or starts it through updatePlayer. Otherwise it
        // falls back to the service's audio id and loads that row from the database. If the
        // service has no audio either, the bar is hidden.
        rlv_player_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.getId() != 0) {
                    updatePlayer(data);
                } else {
                    int audioID = PlayerOnBack.getAudioID();
                    if (audioID != 0) {
                        DBdata dBdata = DBdata.getInstance(Category_Main.this);
                        data = dBdata.return_Audio_by_id(audioID, opID);
                        updatePlayer(data);
                    } else {
                        gmc.toggleVisibility(false, rlv_player_holder);
                    }
                }
            }
        });
    }

    void getSharedData() {
        // Private app preferences; opID defaults to 0 when it was never stored.
        sPref = getSharedPreferences(gmc.sp_App_name, Context.MODE_PRIVATE);
        opID = sPref.getInt(gmc.sp_opID, 0);
    }

    void getLocalData() {
        // Replaces catsData with every category held in the local database.
        DBdata dBdata = DBdata.getInstance(this);
        catsData = dBdata.return_all_Categories();
    }


    void setToolbar() {
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The drawer fragment comes from the layout and is tied to the drawer layout and toolbar
        // through setUp.
        drawer_menu = (Drawer_Menu_Cats) getSupportFragmentManager().
                findFragmentById(R.id.dr_layout_inner);

        drawer_menu.setUp(R.id.dr_layout_inner, (DrawerLayout) findViewById(R.id.drawer_layout_cat), toolbar);

    }

    void setViews() {
        pager = (ViewPager) findViewById(R.id.pager_2);
        rlv_player_holder = (RelativeLayout) findViewById(R.id.rlv_player_holder);
        llv_root_cat = (LinearLayout) findViewById(R.id.llv_root_cat);
        tabLayout = (TabLayout) findViewById(R.id.tabs);

        // The player bar starts hidden until an audio is known, either in onResume or on a button
        // press.
        gmc.toggleVisibility(false, rlv_player_holder);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main_home2, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Wallet opens PlaceHolder; search opens Search_me with the transition animation turned
        // off.
        if (id == R.id.action_wallet) {
            startActivity(new Intent(this, PlaceHolder.class));
            return true;
        }

        if (id == R.id.action_search) {
            startActivity(new Intent(this, Search_me.class));
            overridePendingTransition(0, 0);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
    }


    void Register() {
        resultBR = new ResultBR();
        Log.v(Tag, "Register");
        // Listens for broadcasts with action "RESULT" and the default category; the matching
        // unregister is in onDestroy.
        IntentFilter intentFilter = new IntentFilter("RESULT");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        registerReceiver(resultBR, intentFilter);
    }

    /**
     * Reads the playback state and progress from each broadcast, but uses progress only for
     * logging. Stopped refreshes the visible category page, and Playing hides the loading spinner
     * that updatePlayer shows.
     */
    public class ResultBR extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("extra_out");
            PlayerOnBack.State state = (PlayerOnBack.State) intent.getSerializableExtra(gmc.EXTRA_KEY_STATE);
            int progress = intent.getIntExtra(gmc.EXTRA_KEY_PROGRESS, 0);

            Log.v(Tag, "onReceive:" + message);
            Log.v(Tag, "onReceive:state:" + state);
            Log.v(Tag, "onReceive:progress:" + progress);

            if (state == PlayerOnBack.State.Stopped) {
                refreshAdapter();
            }

            if (state == PlayerOnBack.State.Playing) {
                gmc.toggleVisibility(false, pb_loading);
            }

            if (currentState != state) {
                currentState = state;
                setImagePlayState(state);
            }
        }
    }

    void refreshAdapter() {
        // Gets the fragment for the current page through the adapter and casts it, so every page
        // must be a Cat_Item for the cast to succeed.
        Cat_Item fragmentContent = (Cat_Item) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        fragmentContent.refreshData();
    }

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
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        pager.setCurrentItem(position);
    }

    /**
     * Sends the list and start index to PlayerHolder2 under the same keys this activity reads from
     * its own intent.
     */
    public void gotoPlayer(ArrayList<Data_Audio> audios, int index) {

        Intent intent = new Intent(Category_Main.this, PlayerHolder2.class);
        intent.putExtra(gmc.audioList, audios);
        intent.putExtra(gmc.position, index);
        startActivity(intent);
    }


    /**
     * If the audio is the one the service already holds, it toggles between pause and resume.
     * Otherwise it shows the spinner, stops any playing track, and stores the track, name, art and
     * id on the service before starting it with action "PLAY". In both cases the bar is redrawn.
     */
    public void updatePlayer(Data_Audio audio) {
        Log.v(Tag, "");
        this.data = audio;
        Log.v(Tag, "audio.getId()" + audio.getId() + " PlayerOnBack.getAudioID():" + PlayerOnBack.getAudioID());
        if (audio.getId() == PlayerOnBack.getAudioID()) {
            if (PlayerOnBack.isPlaying()) {
                PlayerOnBack.getInstance().pauseMusic();
            } else {
                PlayerOnBack.getInstance().resumeMusic();
            }
        } else {

            gmc.toggleVisibility(true, pb_loading);

            if (PlayerOnBack.isPlaying()) {
                PlayerOnBack.getInstance().stopPlayer();
            }

            Intent intent = new Intent(Category_Main.this, PlayerOnBack.class);
            PlayerOnBack.setSong(audio.getPreview_Track(), audio.getName(), audio.getArtImg());
            PlayerOnBack.setAudioID(audio.getId());
            intent.setAction("PLAY");
            startService(intent);
        }
        updatePlayerUI(audio);
    }

    /**
     * Shows the bar and sets the icon from the service's current state, not from currentState.
     */
    void updatePlayerUI(Data_Audio audio) {
        gmc.toggleVisibility(true, rlv_player_holder);
        txt_song_name.setText(audio.getName());
        txt_artist_name.setText(audio.getArtName());
        setImageBkgPlayer(audio.getAlbumImage(), audio.getId());
        setImageAudioPlayer(audio.getArtImg(), audio.getId());
        setImagePlayState(PlayerOnBack.getAction());
    }

    /**
     * Preparing, Retrieving and Playing show the stop icon, while Paused and Stopped show the play
     * icon. Any other value, including null, leaves the icon as it was.
     */
    void setImagePlayState(PlayerOnBack.State state) {
        if (state == PlayerOnBack.State.Preparing) {
            img_play_state.setImageResource(R.drawable.icon_stop);
        } else if (state == PlayerOnBack.State.Paused) {
            img_play_state.setImageResource(R.drawable.icon_play);
        } else if (state == PlayerOnBack.State.Retrieving) {
            img_play_state.setImageResource(R.drawable.icon_stop);
        } else if (state == PlayerOnBack.State.Playing) {
            img_play_state.setImageResource(R.drawable.icon_stop);
        } else if (state == PlayerOnBack.State.Stopped) {
            img_play_state.setImageResource(R.drawable.icon_play);
        }
    }

    void setImageBkgPlayer(String URL, int audioID) {
        // An id of 0 means no audio, so the blurred background is not loaded; with radius 10 it is
        // fitted and centre-cropped.
        if (audioID != 0) {
            Picasso.with(this)
                    .load(URL)
                    .transform(new BlurTransformation(this, 10))
                    .fit()
                    .centerCrop()
                    .into(img_play_bkg);
        }
    }

    void setImageAudioPlayer(String URL, int audioID) {
        // The artwork is loaded at 100x100, centre-cropped and shaped with
        // RoundedCornersTransformation(5, 0). The no-picture drawable shows while it loads and
        // when loading fails.
        if (audioID != 0) {
            RoundedCornersTransformation cornersTransformation = new RoundedCornersTransformation(5, 0);
            Picasso.with(Category_Main.this)
                    .load(URL)
                    .resize(100, 100)
                    .centerCrop()
                    .transform(cornersTransformation)
                    .placeholder(R.drawable.no_pic_dark)
                    .error(R.drawable.no_pic_dark)
                    .into(img_audio);
        }
    }

    public void networkError() {
        String message = getResources().getString(R.string.noconnection);
        String retry = getString(R.string.retry);
        Log.v(Tag, message);

        // Shows the no-connection message as a short snackbar on the root layout.
        Snackbar snackbar = Snackbar.make(llv_root_cat, message, Snackbar.LENGTH_SHORT);
        snackbar.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.v(Tag, "onPause");
        // Tells App_Controller this screen is paused, which onStop's visibility check depends on,
        // and clears the request queue's cache.
        App_Controller.activityPaused();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        App_Controller.getInstance().getRequestQueue().getCache().clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v(Tag, "onResume");
        // Refreshes the static handle and opID before the lookup below, so the bar matches
        // whatever the service holds after returning from another screen.
        dBdata = DBdata.getInstance(this);
        App_Controller.activityResumed();
        getSharedData();
        int audioID = PlayerOnBack.getAudioID();
        if (audioID != 0) {
            data = DBdata.getInstance(this).return_Audio_by_id(audioID, opID);
            updatePlayerUI(data);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.v(Tag, "onStop");
        Log.v(Tag, "isActivityVisible:" + App_Controller.isActivityVisible());
        // Only when App_Controller reports no visible activity is the track stopped and the
        // service marked cancelled, so playback keeps going while another screen of the app is
        // showing.
        if (!App_Controller.isActivityVisible()) {
            if (PlayerOnBack.isPlaying()) {
                PlayerOnBack.getInstance().stopPlayer();
            }
            PlayerOnBack.setCancelled(true);
        }
    }

    protected boolean isAlwaysExpanded() {
        return false;
    }

}
