/*
 * Shows a paged list of artists fetched with Volley, along with a mini player bar tied to the
 * PlayerOnBack service. onCreate wires the views, reads opID from shared preferences, builds the
 * player bar, requests page 1 and registers a receiver for player state broadcasts. Each response
 * is parsed and written to the local artist table on a background task. It then replaces (page 1)
 * or extends (later pages) the toFill list that the adapter draws; when offline the list is filled
 * from that table instead. The field data holds the audio shown in the bar and is shared by the
 * click handlers, updatePlayer and onResume, with id 0 meaning none.
 */
package com.selvetra.me;

import adapters.BlurTransformation;
import adapters.CLV_adapter_artists;
import adapters.EndlessScrollListener;
import adapters.RoundedCornersTransformation;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import com.squareup.picasso.Picasso;

import syteTec.DBdata;

import java.util.ArrayList;

import methods.Data_Artist;
import methods.Data_Audio;
import methods.gmc;

import services.PlayerOnBack;

/**
 * toFill is the list every fill path changes, whether remote pages or the local DB, and each path
 * then calls notifyDataSetChanged so the list view redraws.
 */
public class AllArtists extends AppCompatActivity
{
    /**
     * Set in onCreate to the latest created instance; being static, it stays set after this
     * activity is destroyed until a later onCreate overwrites it.
     */
    public static Activity instance;
    CLV_adapter_artists adapter;
    ArrayList<Data_Artist> items = new ArrayList<Data_Artist>();
    /**
     * Handed to CLV_adapter_artists in setViews and only ever mutated in place, never reassigned,
     * so the list given to the adapter stays the one being updated.
     */
    ArrayList<Data_Artist> toFill = new ArrayList<Data_Artist>();
    /**
     * Delay in milliseconds given to the swing-in animator before rows animate.
     */
    private static final int INITIAL_DELAY_MILLIS = 300;
    boolean dontLoad = false;
    int st_page = 1;
    boolean _areLoaded_Rc = false;
    ListView lsv_allart;
    LinearLayout llv_pbload;
    /**
     * Read in getSharedData with a default of 1; used as the last URL segment and as the second
     * key of return_Audio_by_id lookups.
     */
    int opID;
    String Tag = gmc.Tag_app + "AllArtists_";
    SharedPreferences sPref;
    CoordinatorLayout cdl_root_allart;
    private int i_allArtists = 0;
    RelativeLayout rlv_player_holder;
    TextView txt_song_name, txt_artist_name;
    ImageView img_play_state, img_play_bkg, img_audio;
    RelativeLayout rlv_player_btn;
    /**
     * Audio shown in the player bar; an id of 0 is treated throughout as no audio selected.
     */
    Data_Audio data = new Data_Audio();
    ProgressBar pb_loading;
    /**
     * Non-null only between Register and onDestroy, which lets onDestroy decide whether to
     * unregister.
     */
    ResultBR resultBR = null;


    /**
     * Call order matters: setViews finds rlv_player_holder and lsv_allart before setGlobalPlayer
     * and getRemoteData use them, and getSharedData sets opID before getRemoteData puts it into
     * the URL.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_all_artists);
        setToolbar();
        setViews();
        getSharedData();
        setGlobalPlayer();
        getRemoteData();
        Register();
    }

    private void getSharedData()
    {
        // Private preferences file; opID falls back to 1 when the key is absent.
        sPref = getSharedPreferences(gmc.sp_App_name, MODE_PRIVATE);
        opID = sPref.getInt(gmc.sp_opID, 1);
        Log.v(Tag, "opID:" + opID);
    }


    private void setViews()
    {
        lsv_allart = (ListView) findViewById(R.id.lsv_allart);
        llv_pbload = (LinearLayout) findViewById(R.id.llv_pbload);
        cdl_root_allart = (CoordinatorLayout) findViewById(R.id.cdl_root_allart);
        rlv_player_holder = (RelativeLayout) findViewById(R.id.rlv_player_holder);
        // The player bar starts hidden and is shown only by updatePlayerUI.
        gmc.toggleVisibility(false, rlv_player_holder);
        // The adapter renders toFill and is wrapped in a swing-in animation adapter attached to
        // the same list view.
        adapter = new CLV_adapter_artists(this, toFill);
        SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(adapter);
        animationAdapter.setAbsListView(lsv_allart);
        animationAdapter.getViewAnimator().setInitialDelayMillis(INITIAL_DELAY_MILLIS);
        lsv_allart.setAdapter(animationAdapter);

        lsv_allart.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
            {


                final View img_nimg = view.findViewById(R.id.img_nimg);
                final View txt_title = view.findViewById(R.id.txt_title);
                // Rows with id -1 open nothing; any other id is passed to ArtistPage as the
                // gmc.artID extra.
                if (toFill.get(position).getId() != -1)
                {
                    Intent intent = new Intent(AllArtists.this, ArtistPage.class);
                    intent.putExtra(gmc.artID, toFill.get(position).getId());
                    // The row's image and title are paired with shared-element names so the
                    // transition can animate them into ArtistPage.
                    Pair<View, String> p1 = Pair.create(img_nimg, getString(R.string.art_share));
                    Pair<View, String> p2 = Pair.create(txt_title, getString(R.string.art_name_share));
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(AllArtists.this, p1, p2);
                    // The options bundle is used only on Lollipop or newer; older versions start
                    // ArtistPage without a transition.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    {
                        startActivity(intent, options.toBundle());
                    } else
                    {
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Online, attaches an endless-scroll listener whose onLoadMore forwards its page number to
     * loadMore and returns true, then requests page 1.
     */
    void getRemoteData()
    {
        if (gmc.isNetworkAvailable(AllArtists.this))
        {
            lsv_allart.setOnScrollListener(new EndlessScrollListener()
            {
                @Override
                public boolean onLoadMore(int page, int totalItemsCount)
                {
                    loadMore(page);
                    return true;
                }
            });
            // For example, with opID 1 this requests URL_Artists followed by /20/1/1; loadMore
            // builds the same URL with its page in the middle.
            String url = gmc.URL_Artists + "/20/1/" + opID;
            Log.v(Tag, "URL_AllArtists:" + url);
            Volley_Read_URL(url, 1);
        } else
        {
            // Offline, the artists stored by earlier pages are shown from the local DB.
            new getLocalDB().execute();
            // failed shows the no-connection snackbar, whose retry action calls this method again.
            failed(getString(R.string.noconnection));
        }
    }

    void loadMore(int page)
    {
        // Shows the loading bar; UpdateString.onPostExecute or failed fades it out again.
        YoYo.with(Techniques.FadeInDown).duration(100).playOn(llv_pbload);
        String url = gmc.URL_Artists + "/20/"+ page + "/" + opID;
        // The page is passed on so the parse task can tell page 1, which replaces the list, from
        // later pages, which append.
        Volley_Read_URL(url, page);
        Log.v(Tag,url);
    }


    /**
     * Sends a GET through App_Controller's request queue; a successful body goes to UpdateString
     * with page, and any failure goes to failed.
     */
    public void Volley_Read_URL(String url, final int page)
    {

        Log.v(Tag + "Volley", url);

        // Volley request for one page of the artist list; the page number goes into the UTF-8
        // parse task so it knows whether to replace or append. Errors with a null message (a
        // timeout, a server error) show the snackbar with the network error text.
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>()
        {

            @Override
            public void onResponse(String response)
            {
                try
                {
                    Log.v(Tag, response);
                    // Only starts the task; parsing and DB writes happen off the UI thread.
                    new UpdateString().execute(response, page);
                } catch (Exception e)
                {
                    if (e.getMessage() != null)
                        failed(e.getMessage());
                    else
                        failed("Unknown");
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                if (error.getMessage() != null)
                {
                    failed(error.getMessage());
                } else
                    failed(getString(R.string.network_error));
            }
        })
        {
            /*
             * Makes sure the Content-Type header declares the UTF-8 charset
             */
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response)
            {
                try
                {
                    // StringRequest takes the charset from Content-Type, so the header is
                    // rewritten before super decodes the body.
                    String charset = response.headers.get("Content-Type");
                    if (charset == null)
                    {
                        Log.d("parseNetworkResponse", "content type was null");
                        charset = gmc.TYPE_UTF8_CHARSET;
                        response.headers.put("Content-Type", charset);
                    } else if (!charset.contains("UTF-8"))
                    {
                        Log.d("parseNetworkResponse", "content type had UTF-8 missing");
                        // For example, application/json becomes application/json; followed by
                        // gmc.TYPE_UTF8_CHARSET.
                        charset = charset + ";" + gmc.TYPE_UTF8_CHARSET;
                        response.headers.put("Content-Type", charset);
                    }
                } catch (Exception ignored)
                {
                }
                // An exception while editing headers is swallowed, so the body is still parsed
                // with whatever headers remain.
                return super.parseNetworkResponse(response);
            }
        };

        // Adding request to request queue
        App_Controller.getInstance().addToRequestQueue(strReq, "string_req");
    }

    /**
     * Background task whose two parameters are the raw response string and the page number, in
     * that order.
     */
    class UpdateString extends AsyncTask<Object, Void, Void>
    {
        DBdata db;
        int page;
        ArrayList<Data_Artist> items;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Each task keeps its own items list, so two pages parsed at once do not overwrite
            // each other's rows.
            items = new ArrayList<Data_Artist>();
        }

        @Override
        protected Void doInBackground(Object... params)
        {
            String response = (String) params[0];
            page = (Integer) params[1];
            // AllArtists_JsonObjects may return null, in which case nothing is stored and
            // onPostExecute leaves the shown list unchanged.
            items = gmc.AllArtists_JsonObjects(response);
            if (items != null)
            {
                if (items.size() > 0)
                {
                    db = DBdata.getInstance(AllArtists.this);
                    // Every parsed artist is written to the artist table, which getLocalDB reads
                    // back when the device is offline.
                    for (Data_Artist art : items)
                    {
                        db.insert_to_Artist_table(art.getId(), art.getName(), art.getCountry(), art.getImage(),
                                art.getSongs(), art.getAlbums());
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
            if (items != null)
            {
                // On page 1 the list is emptied before new rows are added, so a retry does not
                // duplicate rows.
                if (page == 1)
                {
                    ArrayList<Data_Artist> data = new ArrayList<>();
                    setListViewLocal(data);
                }
                setListViewRemote(items, page);
            }
            // The loading bar is hidden whether or not parsing produced rows.
            YoYo.with(Techniques.FadeOutUp).duration(100).playOn(llv_pbload);
        }
    }

    /**
     * Logs the error and shows an indefinite snackbar with a retry action. The retry shows a short
     * retrying message, reopens the loading bar and calls getRemoteData, which requests page 1
     * again when online.
     */
    private void failed(String error)
    {
        final String txt_retry = getString(R.string.retry);
        final String txt_retring = getString(R.string.retring);
        Log.v(Tag, error);
        Snackbar.make(cdl_root_allart, error, Snackbar.LENGTH_INDEFINITE)
                .setAction(txt_retry, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Snackbar.make(cdl_root_allart, txt_retring, Snackbar.LENGTH_SHORT).show();
                        YoYo.with(Techniques.FadeInDown).duration(100)
                                .playOn(llv_pbload);
                        getRemoteData();
                    }
                }).show();
        YoYo.with(Techniques.FadeOutUp).duration(100).playOn(llv_pbload);
    }

    /**
     * Page 1 replaces toFill and any other page appends to it.
     */
    void setListViewRemote(ArrayList<Data_Artist> data, int page)
    {
        Log.v(Tag, "setListViewRemote Page:" + page);
        // Example: page 1 with 20 rows leaves 20 in toFill; page 2 with 20 more makes 40.
        if (page == 1)
        {
            toFill.clear();
        }
        toFill.addAll(data);
        adapter.notifyDataSetChanged();
    }

    void setListViewLocal(ArrayList<Data_Artist> data)
    {
        // Replaces the whole list, so an empty list clears the screen.
        toFill.clear();
        toFill.addAll(data);
        adapter.notifyDataSetChanged();
    }

    void setToolbar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The home button this enables is handled in onOptionsItemSelected by finishing the
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    class getLocalDB extends AsyncTask<Void, Void, Void>
    {
        ArrayList<Data_Artist> data = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... params)
        {
            // The read runs on a worker thread; the result is applied on the UI thread in
            // onPostExecute.
            data = DBdata.getInstance(AllArtists.this).return_all_Artists();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
            if (data.size() > 0)
                Log.v(Tag, "getLocalDB:" + data.size());
            // Applied even when empty, which clears any rows already shown.
            setListViewLocal(data);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_allatists, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // Home finishes the activity and then still falls through to the superclass handler,
        // because it does not return here.
        if (id == android.R.id.home)
        {
            finish();
        }
        if (id == R.id.action_search)
        {
            gotoSearch_page();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void gotoSearch_page()
    {
        Log.v(Tag, "Search Clicked");
        Intent i = new Intent(AllArtists.this, SearchArtist.class);
        startActivity(i);
        // Zero for both animation ids opens the search page with no transition.
        overridePendingTransition(0, 0);
    }

    /**
     * Tapping the current audio toggles pause and resume. Any other audio stops current playback
     * if needed, sets the song and id on PlayerOnBack, then starts the service with action PLAY.
     * Either way the list and player bar are redrawn.
     */
    public void updatePlayer(Data_Audio audio)
    {
        Log.v(Tag, "");
        data = audio;
        Log.v(Tag, "audio.getId()" + audio.getId() + "" + " PlayerOnBack.getAudioID():" + PlayerOnBack.getAudioID());
        if (audio.getId() == PlayerOnBack.getAudioID())
        {
            if (PlayerOnBack.isPlaying())
                PlayerOnBack.getInstance().pauseMusic();
            else
                PlayerOnBack.getInstance().resumeMusic();
        } else
        {
            // This spinner is hidden by ResultBR once a Playing state is broadcast.
            gmc.toggleVisibility(true, pb_loading);
            if (PlayerOnBack.isPlaying())
                PlayerOnBack.getInstance().stopPlayer();
            Intent servintent = new Intent(AllArtists.this, PlayerOnBack.class);
            // Song details and id go to PlayerOnBack's static setters before startService sends
            // the PLAY intent.
            PlayerOnBack.setSong(audio.getPreview_Track(), audio.getName(), audio.getArtImg());
            PlayerOnBack.setAudioID(audio.getId());
            servintent.setAction("PLAY");
            startService(servintent);
        }
        refreshAdapter();
        updatePlayerUI(audio);
    }

    void refreshAdapter()
    {
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the bar and fills its texts and images from audio, while the play icon follows
     * PlayerOnBack.getAction rather than audio.
     */
    void updatePlayerUI(Data_Audio audio)
    {
        gmc.toggleVisibility(true, rlv_player_holder);
        txt_song_name.setText(audio.getName());
        txt_artist_name.setText(audio.getArtName());
        setImageBkgPlayer(audio.getAlbumImage(), audio.getId());
        setImageAudioPlayer(audio.getArtImg(), audio.getId());
        setImagePlayState(PlayerOnBack.getAction());
    }

    /**
     * Preparing, Retrieving and Playing show the stop icon; Paused and Stopped show the play icon.
     * Any other value, including null from a broadcast without a state, leaves the icon unchanged.
     */
    void setImagePlayState(PlayerOnBack.State play_state)
    {
        if (play_state == PlayerOnBack.State.Preparing)
            img_play_state.setImageResource(R.drawable.icon_stop);
        else if (play_state == PlayerOnBack.State.Paused)
            img_play_state.setImageResource(R.drawable.icon_play);
        else if (play_state == PlayerOnBack.State.Retrieving)
            img_play_state.setImageResource(R.drawable.icon_stop);
        else if (play_state == PlayerOnBack.State.Playing)
            img_play_state.setImageResource(R.drawable.icon_stop);
        else if (play_state == PlayerOnBack.State.Stopped)
            img_play_state.setImageResource(R.drawable.icon_play);
    }

    void setImageBkgPlayer(String url, int audioID)
    {
        // Id 0 means no audio, so nothing is loaded and the view keeps its previous picture.
        if (audioID != 0)
        {
            // The album image goes through BlurTransformation and is cropped to fill the bar's
            // background view.
            Picasso.with(AllArtists.this)
                    .load(url)
                    .transform(new BlurTransformation(AllArtists.this, 10))
                    .fit()
                    .centerCrop()
                    .into(img_play_bkg);
        }
    }

    void setImageAudioPlayer(String url, int audioID)
    {
        if (audioID != 0)
        {
            // The artist image is resized to 100 by 100, center-cropped and rounded; the dark
            // no-picture drawable shows while loading and on error.
            RoundedCornersTransformation roundedTransformation = new RoundedCornersTransformation(5, 0);
            Picasso.with(AllArtists.this)
                    .load(url)
                    .resize(100, 100)
                    .centerCrop()
                    .transform(roundedTransformation)
                    .placeholder(R.drawable.no_pic_dark)
                    .error(R.drawable.no_pic_dark)
                    .into(img_audio);
        }
    }

    /**
     * Inflates global_player into rlv_player_holder and binds the bar's views, so setViews must
     * have found rlv_player_holder first.
     */
    void setGlobalPlayer()
    {
        rlv_player_holder.removeAllViews();
        View player = View.inflate(AllArtists.this, R.layout.global_player, null);
        txt_song_name = (TextView) player.findViewById(R.id.txt_song_name);
        txt_artist_name = (TextView) player.findViewById(R.id.txt_artist_name);
        img_play_state = (ImageView) player.findViewById(R.id.img_play_state);
        pb_loading = (ProgressBar) player.findViewById(R.id.pb_loading);
        rlv_player_btn = (RelativeLayout) player.findViewById(R.id.rlv_player_btn);
        img_play_bkg = (ImageView) player.findViewById(R.id.img_play_bkg);
        img_audio = (ImageView) player.findViewById(R.id.img_audio);
        gmc.toggleVisibility(false, pb_loading);
        rlv_player_holder.addView(player);
        ///set listeners
        rlv_player_holder.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Tapping the bar body opens the full player with a one-item list holding the
                // current audio, but only when one is set.
                if (data.getId() != 0)
                {
                    ArrayList<Data_Audio> songs = new ArrayList<>();
                    songs.add(data);
                    gotoPlayer(songs, 0);
                }
            }
        });
        rlv_player_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int id;
                // With a known audio the button toggles it. Otherwise it loads from the DB the
                // audio PlayerOnBack reports, and if the service also reports id 0 the bar is
                // hidden.
                if (data.getId() != 0)
                {
                    updatePlayer(data);
                } else
                {
                    id = PlayerOnBack.getAudioID();
                    if (id != 0)
                    {
                        DBdata db = DBdata.getInstance(AllArtists.this);
                        data = db.return_Audio_by_id(id, opID);
                        updatePlayer(data);
                    } else
                    {
                        gmc.toggleVisibility(false, rlv_player_holder);
                    }
                }
            }
        });
    }

    void Register()
    {
        resultBR = new ResultBR();
        Log.v(Tag, "Register");
        // Receives intents with action RESULT in the default category, which carry the player
        // state and progress extras.
        IntentFilter filter = new IntentFilter("RESULT");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        registerReceiver(resultBR, filter);
    }

    public class ResultBR extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String message = intent.getStringExtra("extra_out");
            // Missing extras give a null state and progress 0.
            PlayerOnBack.State state = (PlayerOnBack.State) intent.getSerializableExtra(gmc.EXTRA_KEY_STATE);
            int progress = intent.getIntExtra(gmc.EXTRA_KEY_PROGRESS, 0);
            Log.v(Tag, "onReceive:" + message);
            Log.v(Tag, "onReceive:state:" + state);
            Log.v(Tag, "onReceive:progress:" + progress);
            // Only the Playing state hides the spinner that updatePlayer showed.
            if (state == PlayerOnBack.State.Playing)
                gmc.toggleVisibility(false, pb_loading);
            setImagePlayState(state);
        }
    }


    /**
     * Opens PlayerHolder2 with the list in the gmc.audioList extra and the start index in
     * gmc.position.
     */
    public void gotoPlayer(ArrayList<Data_Audio> audio, int current)
    {
        Intent intent = new Intent(AllArtists.this, PlayerHolder2.class);
        intent.putExtra(gmc.audioList, audio);
        intent.putExtra(gmc.position, current);
        startActivity(intent);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Skips unregistering when Register never ran, since unregisterReceiver throws for a
        // receiver it does not know.
        if (resultBR == null)
        {
            Log.v(Tag, "Do not unregister resultBR as it was never registered");
        } else
        {
            Log.v(Tag, "Unregister resultBR");
            unregisterReceiver(resultBR);
            resultBR = null;
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Reports to App_Controller, which onStop queries through isActivityVisible.
        App_Controller.activityPaused();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        App_Controller.activityResumed();
        int id = PlayerOnBack.getAudioID();
        Log.v(Tag, "onResume:" + id);
        // When PlayerOnBack reports a current audio, it is reloaded from the DB by id and opID and
        // the bar is shown and filled.
        if (id != 0)
        {
            data = DBdata.getInstance(AllArtists.this).return_Audio_by_id(id, opID);
            updatePlayerUI(data);
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        Log.v(Tag, "onStop");
        Log.v(Tag, "isActivityVisible:" + App_Controller.isActivityVisible());
        // Playback is stopped and PlayerOnBack marked cancelled only when App_Controller reports
        // no visible activity; otherwise it keeps running while this screen is stopped.
        if (!App_Controller.isActivityVisible())
        {
            if (PlayerOnBack.isPlaying())
                PlayerOnBack.getInstance().stopPlayer();
            PlayerOnBack.setCancelled(true);
        }
    }
}
