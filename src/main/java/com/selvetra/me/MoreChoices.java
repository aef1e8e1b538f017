/*
 * Hosts a tabbed screen of audio lists with a small global player bar that mirrors and drives the
 * background PlayerOnBack service. onCreate wires the toolbar and drawer, inflates the player bar,
 * reads the requested tab, builds the pager and registers a receiver for "RESULT" broadcasts. Taps
 * on the bar go to updatePlayer, which either toggles pause and resume on the current track or
 * starts the service on a new one, then refreshes the visible tab and the bar. The fields data and
 * caller keep the last audio and the tab tag that chose it, so later taps and broadcasts reuse
 * them, and onResume reloads data from DBdata by the service's audio id.
 */
package com.selvetra.me;

import adapters.BlurTransformation;
import adapters.PagerAdapterMoreChoices;
import adapters.RoundedCornersTransformation;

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
import fragments.MoreChoices_Item;

import java.util.ArrayList;
import java.util.Locale;

import methods.Data_Audio;
import methods.gmc;

import services.PlayerOnBack;

public class MoreChoices extends AppCompatActivity {

    Toolbar toolbar;
    /**
     * Set to this in onCreate, so it refers to the most recently created instance of this screen.
     */
    public static Activity instance;
    PagerAdapterMoreChoices TabsAdapter;
    Drawer_Menu drawer_menu;
    private TabLayout tabLayout;
    ViewPager viewPager;
    String[] titles;
    RelativeLayout rlv_player_holder, rlv_main_root;

    TextView txt_artist_name, txt_song_name;
    ImageView img_audio, img_play_state, img_play_bkg;
    RelativeLayout rlv_player_btn;
    ProgressBar pb_loading;
    /**
     * Index of the page shown first, read from the "tab" extra; it defaults to 2 when the extra is
     * absent.
     */
    int tabSelected;
    /**
     * Stays null until Register runs; onDestroy relies on that null to tell whether there is
     * anything to unregister.
     */
    ResultBR resultBR = null;
    private String Tag = gmc.Tag_app + "MoreChoices";
    SharedPreferences sp;
    /**
     * Read from preferences in getLocalData, defaulting to 1, and passed with the audio id to
     * every DBdata lookup here.
     */
    int idop;
    /**
     * Starts as an empty Data_Audio; an id of 0 is treated as "no audio chosen yet" by the bar's
     * click handlers.
     */
    Data_Audio data = new Data_Audio();
    /**
     * Tab tag of the list that last called updatePlayer; while it is 0, refreshAdapter only logs a
     * miss.
     */
    int caller = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The locale is changed before super.onCreate and setContentView, so the layout is
        // inflated with the Arabic configuration already in place.
        if (gmc.checkVersion(Build.VERSION_CODES.KITKAT)) {
            changeLang("ar");  // use to Change the format of the UI to Arabic
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_choices);
        instance = this;

        // Order matters: setViews must run before setGlobalPlayer and setTabsAdapter, which use
        // the holder, pager and titles it finds, and getPassedParameters must run before
        // setTabsAdapter, which selects tabSelected.
        setToolbar();
        setViews();
        setGlobalPlayer();
        getPassedParameters();
        setTabsAdapter();
        Register();
    }

    void getPassedParameters() {
        Intent in = getIntent();
        tabSelected = in.getIntExtra("tab", 2);

    }

    void setTabsAdapter() {
        TabsAdapter = new PagerAdapterMoreChoices(this, getSupportFragmentManager());
        viewPager.setAdapter(TabsAdapter);

        // With one page kept per title, for example three titles keep three pages, no tab's page
        // is destroyed when the user moves between tabs.
        viewPager.setOffscreenPageLimit(titles.length);//to save pages from recycling
        tabLayout.setupWithViewPager(viewPager);
        // Selected after setupWithViewPager, so the tab strip and the pager show the same page.
        viewPager.setCurrentItem(tabSelected);
    }


    void changeLang(String lang_code) {

        Locale myLocale = new Locale(lang_code);
        // Locale.setDefault changes the default for the whole process, not only for this screen.
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        Log.v(Tag, "changeLang:changed");

    }

    void getLocalData() {
        sp = getSharedPreferences(gmc.sp_App_name, Context.MODE_PRIVATE);
        idop = sp.getInt(gmc.sp_opID, 1);
    }

    void setGlobalPlayer() {
        // Clearing first keeps exactly one player view in the holder if this method runs again.
        rlv_player_holder.removeAllViews();

        View playerView = View.inflate(this, R.layout.global_player, null);

        txt_song_name = (TextView) playerView.findViewById(R.id.txt_song_name);
        txt_artist_name = (TextView) playerView.findViewById(R.id.txt_artist_name);
        img_play_state = (ImageView) playerView.findViewById(R.id.img_play_state);
        pb_loading = (ProgressBar) playerView.findViewById(R.id.pb_loading);
        rlv_player_btn = (RelativeLayout) playerView.findViewById(R.id.rlv_player_btn);
        img_play_bkg = (ImageView) playerView.findViewById(R.id.img_play_bkg);
        img_audio = (ImageView) playerView.findViewById(R.id.img_audio);


        gmc.toggleVisibility(false, pb_loading);//hide progress until load new song actually start
        rlv_player_holder.addView(playerView);

        rlv_player_holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the full player with a one-item list at position 0. When no audio has been
                // chosen (id 0), the tap does nothing.
                if (data.getId() != 0) {
                    ArrayList<Data_Audio> mAudio = new ArrayList<>();
                    mAudio.add(data);
                    gotoPlayer(mAudio, 0);

                }

            }
        });

        rlv_player_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //change UI according to view player state
                if (data.getId() != 0) {

                    // Passing the same audio again makes updatePlayer see matching ids, so the
                    // button toggles pause and resume.
                    updatePlayer(data, caller);
                } else {
                    //this case only happens once upon app launch and one audio is played
                    int id = PlayerOnBack.getAudioID();
                    // With no local audio, the id the service reports is used to load the track
                    // from the database. If that id is also 0, the bar is hidden.
                    if (id != 0) {
                        DBdata db = DBdata.getInstance(MoreChoices.this);
                        data = db.return_Audio_by_id(id, idop);
                        updatePlayer(data, caller);
                    } else {
                        gmc.toggleVisibility(false, rlv_player_holder);

                    }

                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered only when it was registered, and the field is reset so a
        // repeated call does not unregister it twice.
        if (resultBR == null) {
            Log.v(Tag, "Do not unregister resultBR as it was never registered");
        } else {
            Log.v(Tag, "Unregister resultBR");
            unregisterReceiver(resultBR);
            resultBR = null;
        }
    }

    void setViews() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        titles = getResources().getStringArray(R.array.tabs_title);
        rlv_player_holder = (RelativeLayout) findViewById(R.id.rlv_player_holder);
        rlv_main_root = (RelativeLayout) findViewById(R.id.rlv_main_root);
        // The bar starts hidden and is shown only by updatePlayerUI.
        gmc.toggleVisibility(false, rlv_player_holder);
    }

    void setToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//display left hand arrow
        // setUp receives the toolbar, so the toolbar is installed as the action bar first.
        drawer_menu = (Drawer_Menu) getSupportFragmentManager().findFragmentById(R.id.dr_layout);
        drawer_menu.setUp(R.id.dr_layout, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
    }


    void gotoSearch_page() {
        Intent search_me = new Intent(this, Search_me.class);
        startActivity(search_me);
        // Passing 0 for both animations opens the search screen without a transition.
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
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // Returning true marks the wallet and search items as handled; any other item goes to the
        // superclass.
        if (id == R.id.action_wallet) {
            Intent in = new Intent(this, PlaceHolder.class);
            startActivity(in);
            return true;
        }
        if (id == R.id.action_search) {
            gotoSearch_page();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    public void gotoPlayer(ArrayList<Data_Audio> list, int position) {
        Intent in = new Intent(this, PlayerHolder2.class);
        // An ArrayList goes through the Serializable overload of putExtra, so every element must
        // be serializable when the intent is sent.
        in.putExtra(gmc.audioList, list);
        in.putExtra(gmc.position, position);
        startActivity(in);
    }

    void refreshAdapter(int caller) {
        //1-converting object from view pager to fragment
        Fragment fragment = (Fragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());

        //2 -refresh the current fragment if it matches the given key
        switch (caller) {
            // The case keys are the tabs' tags 104, 105 and 106; any other value, including the
            // default caller of 0, only logs a miss.
            case gmc.tag_ForYou:
            case gmc.tag_Audience:
            case gmc.tag_TopThisWeek:
                if (fragment instanceof MoreChoices_Item) {
                    // The same instantiateItem call is repeated here; the cast holds because of
                    // the instanceof check above.
                    MoreChoices_Item more_choices_item = (MoreChoices_Item) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
                    more_choices_item.refreshData();
                }
                break;
            default:
                Log.v(Tag, "refreshAdapter Miss match");
        }
    }

    /**
     * Example: if the tapped audio's id equals PlayerOnBack.getAudioID(), playback pauses when
     * playing and resumes otherwise. A different id shows the spinner, stops any current playback,
     * stores the new song and id, and starts the service with "PLAY".
     */
    public void updatePlayer(Data_Audio audio, int caller) {
        Log.v(Tag, "");

        // data and caller are stored first, so the bar button and the Stopped broadcast act on
        // this audio later.
        data = audio;
        this.caller = caller;

        Log.v(Tag, "audio.getId()" + audio.getId() + " PlayerOnBack.getAudioID():" + PlayerOnBack.getAudioID());
        if (audio.getId() == PlayerOnBack.getAudioID()) {

            if (PlayerOnBack.isPlaying()) {
                PlayerOnBack.getInstance().pauseMusic();
            } else {
                PlayerOnBack.getInstance().resumeMusic();
            }
        } else {
            // The spinner stays visible until a Playing broadcast reaches ResultBR and hides it.
            gmc.toggleVisibility(true, pb_loading);
            if (PlayerOnBack.isPlaying()) {
                PlayerOnBack.getInstance().stopPlayer();
            }

            Intent in = new Intent(this, PlayerOnBack.class);
            // The song details and id are stored before startService, so they are already in place
            // when the "PLAY" intent is handled.
            PlayerOnBack.setSong(audio.getPreview_Track(), audio.getName(), audio.getArtImg());
            PlayerOnBack.setAudioID(audio.getId());
            in.setAction("PLAY");
            startService(in);
        }


        //1-Notify adapter with change
        refreshAdapter(caller);
        //2-update view player:

        updatePlayerUI(audio);
    }

    void updatePlayerUI(Data_Audio audio) {

        gmc.toggleVisibility(true, rlv_player_holder);
        txt_song_name.setText(audio.getName());
        txt_artist_name.setText(audio.getArtName());
        setImageBkgPlayer(audio.getAlbumImage(), audio.getId());
        setImageAudioPlayer(audio.getArtImg(), audio.getId());

        // The icon follows the service's current state rather than assuming playback has started.
        setImagePlayState(PlayerOnBack.getAction());

    }

    /**
     * Preparing, Retrieving and Playing show the stop icon, while Paused and Stopped show the play
     * icon. A null or any other state leaves the icon unchanged.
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

    void setImageBkgPlayer(String url, int id) {
        // Nothing is loaded for id 0. Otherwise the album image is blurred with radius 10, then
        // fitted and cropped to the background view.
        if (id != 0) {
            Picasso.with(MoreChoices.this)
                    .load(url)
                    .transform(new BlurTransformation(this, 10))
                    .fit()
                    .centerCrop()
                    .into(img_play_bkg);

        }

    }

    void setImageAudioPlayer(String url, int id) {
        if (id != 0) {
            // The image is resized to 100 by 100 and cropped before the corners are rounded.
            // no_pic_dark is shown while it loads and if it fails.
            RoundedCornersTransformation roundedCornersTransformation = new RoundedCornersTransformation(5, 0);
            Picasso.with(MoreChoices.this)
                    .load(url) //needed transformation work on options
                    .resize(100, 100)
                    .centerCrop()
                    .transform(roundedCornersTransformation)
                    .placeholder(R.drawable.no_pic_dark)
                    .error(R.drawable.no_pic_dark)
                    .into(img_audio);
        }


    }


    void Register() {
        resultBR = new ResultBR();
        Log.v(Tag, "Register");
        // Only broadcasts with the action "RESULT" and the default category reach ResultBR.
        IntentFilter filter = new IntentFilter("RESULT");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        registerReceiver(resultBR, filter);
    }

    public class ResultBR extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String text = intent.getStringExtra("extra_out");
            PlayerOnBack.State state = (PlayerOnBack.State) intent.getSerializableExtra(gmc.EXTRA_KEY_STATE);

            Log.v(Tag, "onReceive:" + text);
            Log.v(Tag, "onReceive:state:" + state);
            // A stop reloads the visible tab, using the caller tag saved by the last updatePlayer
            // call.
            if (state == PlayerOnBack.State.Stopped) {

                //caller holds the id to get the pos from where such isStopped
                refreshAdapter(caller);

            }

            if (state == PlayerOnBack.State.Playing) {
                gmc.toggleVisibility(false, pb_loading);//song started playing, hide progress
            }

            setImagePlayState(state);

        }
    }

    public void networkError() {
        String message = getResources().getString(R.string.noconnection);
        String retry = getString(R.string.retry);
        Log.v(Tag,message);
        // A short Snackbar anchored to the root layout shows the no-connection text.
        Snackbar.make(rlv_main_root, message, Snackbar.LENGTH_SHORT).show();


    }

    @Override
    protected void onPause() {
        super.onPause();

        // Clears the visibility flag that onStop checks. The next screen's onResume can set it
        // again before this onStop runs.
        App_Controller.activityPaused();//set "false" to flag that app home page is not visible
    }

    @Override
    protected void onResume() {
        super.onResume();
        App_Controller.activityResumed();//set "true" to flag that app home page is visible

        // Reloading idop here keeps the database lookup below, and any later bar tap, using the
        // current stored value.
        getLocalData();

        // When the service has an audio id, the bar is rebuilt from the database copy of that
        // track. An id of 0 leaves the bar as it is.
        int id = PlayerOnBack.getAudioID();
        if (id != 0) {
            DBdata db = DBdata.getInstance(this);
            data = db.return_Audio_by_id(id, idop);
            updatePlayerUI(data);

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.v(Tag, "onStop");
        Log.v(Tag, "isActivityVisible:" + App_Controller.isActivityVisible());
        // Playback stops and the service is marked cancelled only when no screen has set the
        // visibility flag since this pause. Moving to another screen that calls activityResumed
        // keeps the music playing.
        if (App_Controller.isActivityVisible() == false) {
            if (PlayerOnBack.isPlaying()) {
                PlayerOnBack.getInstance().stopPlayer();
            }
            PlayerOnBack.setCancelled(true);
        }
    }

}
