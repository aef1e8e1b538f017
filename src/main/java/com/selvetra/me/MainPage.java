/*
 * Hosts the main screen: a tabbed pager of audio lists, a navigation drawer and a mini player bar
 * that drives the PlayerOnBack service. Lists call updatePlayer with an audio and a caller tag. It
 * either toggles the current track or starts the service on a new one, then redraws the bar and
 * refreshes the tab matching the tag. The service's state comes back as a RESULT broadcast handled
 * by ResultBR, which swaps the play icon, hides the spinner and refreshes the list on Stopped. The
 * shared fields data and caller carry the last audio and its source tab between these calls.
 */
package com.selvetra.me;

import adapters.BlurTransformation;
import adapters.RoundedCornersTransformation;
import adapters.TabsPagerAdapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import syteTec.DBdata;

import fragments.Drawer_Menu;
import fragments.Most_downloaded;
import fragments.Recent_download;
import fragments.Top_rings;

import java.util.ArrayList;
import java.util.Locale;

import methods.Data_Audio;
import methods.gmc;

import services.PlayerOnBack;

public class MainPage extends AppCompatActivity {
    private TabLayout tabLayout;
    TabsPagerAdapter TabsAdapter;
    ViewPager viewPager;
    Toolbar toolbar;
    String[] titles;
    Drawer_Menu drawer_menu;
    SharedPreferences sp;

    RelativeLayout rlv_player_holder, rlv_player_btn, rlv_main_root;
    TextView txt_song_name, txt_artist_name;
    ImageView img_play_state, img_play_bkg, img_audio;
    ProgressBar pb_loading;
    /**
     * Set to the running activity in onCreate so other code can reach it statically.
     */
    public static Activity instance;

    /**
     * Non-null only while the receiver is registered; onDestroy uses this to decide whether to
     * unregister.
     */
    ResultBR resultBR = null;
    private String Tag = gmc.Tag_app + "MainPage";
    /**
     * Last audio handed to the mini player; an id of 0 means nothing is loaded, which both click
     * handlers check.
     */
    Data_Audio data = new Data_Audio();
    /**
     * Tag of the list that last called updatePlayer, used to pick which tab fragment to refresh.
     */
    int caller = 0;
    /**
     * Read from preferences in getLocalData (default 1) and passed to the database lookup of an
     * audio by id.
     */
    int idop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
      // The locale is switched before super.onCreate and setContentView so resources loaded
      // afterwards use Arabic.
      if (gmc.checkVersion(Build.VERSION_CODES.KITKAT))
        changeLang("ar");

        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_page);
        instance = this;

        // Order matters: the toolbar must exist before the drawer is set up with it, and Initiate
        // finds the holder that setGlobalPlayer fills.
        setToolbar();
        Initiate();
        setGlobalPlayer();
        // Tab to open comes from the launching intent, defaulting to index 2.
        int tab = getIntent().getIntExtra("tab", 2);

        drawer_menu = (Drawer_Menu) getSupportFragmentManager().findFragmentById(R.id.dr_layout);
        drawer_menu.setUp(R.id.dr_layout, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);


        TabsAdapter = new TabsPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(TabsAdapter);
        // Keeps every tab page in memory instead of recreating pages as they scroll off screen.
        viewPager.setOffscreenPageLimit(titles.length);

        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(tab);

        // Registered last, once the views the receiver updates have been found.
        Register();

    }

    /**
     * Replaces the default locale and updates the base context's resources with a fresh
     * configuration carrying only that locale.
     */
    void changeLang(String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
        Log.v(Tag, "changeLang:changed");


    }

    /**
     * Must run before any database lookup, since idop is passed to return_Audio_by_id; onResume
     * calls it first.
     */
    void getLocalData() {
        sp = getSharedPreferences(gmc.sp_App_name, Context.MODE_PRIVATE);
        idop = sp.getInt(gmc.sp_opID, 1);
    }

    void setGlobalPlayer() {
        // Clearing first keeps repeated calls from stacking several player bars in the holder.
        rlv_player_holder.removeAllViews();
        final View view = View.inflate(this, R.layout.global_player, null);
        txt_song_name = (TextView) view.findViewById(R.id.txt_song_name);
        txt_artist_name = (TextView) view.findViewById(R.id.txt_artist_name);
        img_play_state = (ImageView) view.findViewById(R.id.img_play_state);
        pb_loading = (ProgressBar) view.findViewById(R.id.pb_loading);
        rlv_player_btn = (RelativeLayout) view.findViewById(R.id.rlv_player_btn);
        img_play_bkg = (ImageView) view.findViewById(R.id.img_play_bkg);
        img_audio = (ImageView) view.findViewById(R.id.img_audio);

        // The spinner stays hidden until updatePlayer starts a new track.
        gmc.toggleVisibility(false, pb_loading);
        rlv_player_holder.addView(view);

        rlv_player_holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full player with a one-item list holding the current audio at index 0.
                if (data.getId() != 0) {
                    ArrayList<Data_Audio> audioList = new ArrayList<>();
                    audioList.add(data);
                    gotoPlayer(audioList, 0);
                }
            }
        });

        rlv_player_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an audio loaded, the button goes through updatePlayer, which pauses or
                // resumes when it matches the service's track.
                if (data.getId() != 0)

                {
                    updatePlayer(data, caller);

                } else {
                    // nothing loaded yet: fall back to the audio the background player holds
                    int id = PlayerOnBack.getAudioID();
                    if (id != 0) {
                        DBdata dBdata = DBdata.getInstance(MainPage.this);
                        data = dBdata.return_Audio_by_id(id, idop);
                        updatePlayer(data, caller);
                    } else gmc.toggleVisibility(false, rlv_player_holder);
                }


            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (resultBR == null) {
            Log.v(Tag, "Do not unregister resultBR as it was never registered");
        } else {
            Log.v(Tag, "Unregister resultBR");
            unregisterReceiver(resultBR);
            // Cleared so a later call does not try to unregister the receiver again.
            resultBR = null;
        }
    }

    void Initiate() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        titles = getResources().getStringArray(R.array.tabs_title);

        rlv_player_holder = (RelativeLayout) findViewById(R.id.rlv_player_holder);
        rlv_main_root = (RelativeLayout) findViewById(R.id.rlv_main_root);
        // The player bar stays hidden until updatePlayerUI shows it.
        gmc.toggleVisibility(false, rlv_player_holder);
    }


    void setToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    void gotoSearch_page() {
        Intent i = new Intent(this, Search_me.class);
        startActivity(i);
        // Passing zero for both animations opens the search page with no transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main_page, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_wallet) {
            startActivity(new Intent(this, PlaceHolder.class));
            return true;
        }


        if (id == R.id.action_search) {
            gotoSearch_page();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Starts the full player on the given list, beginning at the item at index.
     */
    public void gotoPlayer(ArrayList<Data_Audio> dataList, int index) {

        Intent i = new Intent(this, PlayerHolder2.class);
        i.putExtra(gmc.audioList, dataList);
        i.putExtra(gmc.position, index);
        startActivity(i);

    }

    void refreshAdapter(int caller) {
        // Only the page currently shown can be refreshed, and only when its type matches caller;
        // for example, caller tag_TopTwenty while a Most_downloaded page is shown refreshes
        // nothing.
        Fragment fragment = (Fragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
        switch (caller) {
            case gmc.tag_Most_Downloads:{

                if (fragment instanceof Most_downloaded) {
                    ((Most_downloaded) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem())).refreshData();
                }}break;
            case gmc.tag_Recent_Downloads:{
                if (fragment instanceof Recent_download) {
                    ((Recent_download) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem())).refreshData();
                }
            }break;
            case gmc.tag_TopTwenty:{
                if (fragment instanceof Top_rings) {
                    ((Top_rings) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem())).refreshData();
                }
            }break;
            // Unknown tags are only logged.
            default: Log.v(Tag, "refreshAdapter Miss match");
        }
    }

    public void updatePlayer(Data_Audio audio, int caller) {
        Log.v(Tag, "");
        // Stored before branching so later taps on the mini player and a Stopped result act on
        // this audio and refresh the list it came from.
        data = audio;
        this.caller = caller;
        Log.v(Tag, "audio.getId()" + audio.getId() + " PlayerOnBack.getAudioID():" + PlayerOnBack.getAudioID());
        // Same id as the service's track: the tap toggles pause and resume without restarting the
        // service.
        if (audio.getId() == PlayerOnBack.getAudioID()) {
            if (PlayerOnBack.isPlaying())
                PlayerOnBack.getInstance().pauseMusic();
            else {
                PlayerOnBack.getInstance().resumeMusic();
            }


        } else {
            // The spinner stays until ResultBR receives a Playing state.
            gmc.toggleVisibility(true, pb_loading);

            if (PlayerOnBack.isPlaying()) {

                // The old track is stopped before the new one's details are written to the
                // service's static fields.
                PlayerOnBack.getInstance().stopPlayer();
            }
            Intent i = new Intent(this, PlayerOnBack.class);
            PlayerOnBack.setSong(audio.getPreview_Track(), audio.getName(), audio.getArtImg());
            PlayerOnBack.setAudioID(audio.getId());
            // The PLAY action makes the service start the track set just above.
            i.setAction("PLAY");
            startService(i);

        }

        // Runs in both branches so the source list and the bar reflect the new state.
        refreshAdapter(caller);
        updatePlayerUI(audio);

    }

    void updatePlayerUI(Data_Audio audio) {

        gmc.toggleVisibility(true, rlv_player_holder);
        txt_song_name.setText(audio.getName());
        txt_artist_name.setText(audio.getArtName());
        setImageBkgPlayer(audio.getAlbumImage(), audio.getId());
        setImageAudioPlayer(audio.getArtImg(), audio.getId());
        // The icon follows the service's current state, not the branch taken in updatePlayer.
        setImagePlayState(PlayerOnBack.getAction());
    }

    void setImagePlayState(PlayerOnBack.State state) {

        // Paused and Stopped show the play icon; Preparing, Retrieving and Playing show stop; any
        // other value, including null, leaves the icon unchanged.
        if (state == PlayerOnBack.State.Preparing)
            img_play_state.setImageResource(R.drawable.icon_stop);
        else if (state == PlayerOnBack.State.Paused)
            img_play_state.setImageResource(R.drawable.icon_play);
        else if (state == PlayerOnBack.State.Retrieving)
            img_play_state.setImageResource(R.drawable.icon_stop);
        else if (state == PlayerOnBack.State.Playing)
            img_play_state.setImageResource(R.drawable.icon_stop);
        else if (state == PlayerOnBack.State.Stopped)
            img_play_state.setImageResource(R.drawable.icon_play);

    }

    void setImageBkgPlayer(String path, int audioID) {
        // An id of 0 means no audio, so no image is loaded.
        if (audioID == 0)
            return;

        // Blurred, then fitted and cropped to the size of the background view.
        Picasso.with(this).load(path).transform(new BlurTransformation(this, 10)).fit().centerCrop().into(img_play_bkg);


    }

    void setImageAudioPlayer(String path, int audioID) {
        if (audioID == 0)
            return;
        RoundedCornersTransformation transformation = new RoundedCornersTransformation(5, 0);
        // Cropped to 100 by 100 before rounding; the no_pic_dark drawable shows while loading and
        // on failure.
        Picasso.with(this).load(path).resize(100, 100).centerCrop().transform(transformation).placeholder(R.drawable.no_pic_dark).error(R.drawable.no_pic_dark).into(img_audio);


    }

    void Register() {
        resultBR = new ResultBR();
        Log.v(Tag, "Register");
        // Listens for the RESULT broadcasts sent with the player state.
        IntentFilter intentFilter = new IntentFilter("RESULT");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

        registerReceiver(resultBR, intentFilter);
    }    public class ResultBR extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("extra_out");
            // The state may be absent from the intent; then neither branch below fires and the
            // icon is left as it is.
            PlayerOnBack.State state = (PlayerOnBack.State) intent.getSerializableExtra(gmc.EXTRA_KEY_STATE);
            Log.v(Tag, "onReceive:" + message);
            Log.v(Tag, "onReceive:state:" + state);

            // On Stopped, the list tab recorded in caller is refreshed.
            if (state == PlayerOnBack.State.Stopped) {
                refreshAdapter(caller);
            }
            if (state == PlayerOnBack.State.Playing)
                gmc.toggleVisibility(false, pb_loading);


            setImagePlayState(state);
        }
    }

    public void networkError() {
        String msg = getResources().getString(R.string.noconnection);
        String btn = getString(R.string.retry);
        Log.v(Tag, msg);
        Snackbar.make(rlv_main_root, msg, Snackbar.LENGTH_SHORT).show();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Tells App_Controller this activity left the foreground; onStop reads the result.
        App_Controller.activityPaused();
    }

    @Override
    protected void onResume() {
        super.onResume();

        App_Controller.activityResumed();

        // Preferences are reread on each resume, before the lookup that uses idop.
        getLocalData();

        // If the service still holds an audio, the bar is rebuilt from the database so it matches
        // on return to this screen.
        int id = PlayerOnBack.getAudioID();
        if (id != 0) {
            DBdata dBdata = DBdata.getInstance(this);
            data = dBdata.return_Audio_by_id(id, idop);
            updatePlayerUI(data);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.v(Tag, "onStop");
        Log.v(Tag, "isActivityVisible:" + App_Controller.isActivityVisible());

        // the app went to the background: stop playback
        if (!App_Controller.isActivityVisible()) {
        if (PlayerOnBack.isPlaying())
            PlayerOnBack.getInstance().stopPlayer();
        // Marked cancelled whether or not a track was playing.
        PlayerOnBack.setCancelled(true);
        }

    }


}
