/*
 * Shows one artist's page: the artist's picture and name in the toolbar, the artist's albums in a
 * list, and a mini player bar for the track held by the background player service. On creation it
 * first shows rows cached in the local database, then fetches the artist from the remote API when
 * the network is up. Each section of the response is parsed and stored on a background task, and
 * the new data then replaces what is on screen. The mini player follows a broadcast receiver for
 * playback state and a static audio id kept by PlayerOnBack.
 */
package com.selvetra.me;

import adapters.AnimatedNIM;
import adapters.BlurTransformation;
import adapters.RCV_Album;
import adapters.RoundedCornersTransformation;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import syteTec.DBdata;

import java.util.ArrayList;

import methods.Data_Album;
import methods.Data_Artist;
import methods.Data_Audio;
import methods.Data_Key;
import methods.gmc;

import services.PlayerOnBack;

/**
 * Activity for one artist; it also receives album row taps from RCV_Album through itemClick.
 */
public class ArtistPage extends AppCompatActivity implements RCV_Album.RCVClickListener {
    /**
     * Log tag, made from the app-wide prefix plus this screen's name.
     */
    private String Tag = gmc.Tag_app + "ArtistPage";

    SharedPreferences sPref;
    ActionBar actionBar;
    /**
     * Track shown in the mini player; the player click handlers treat an id of 0 as "no track
     * loaded".
     */
    Data_Audio data = new Data_Audio();
    ImageLoader imageLoader;

    /**
     * Value read from shared preferences in onResume (default 1) and passed to every audio lookup
     * in the database.
     */
    int idop;
    /**
     * Artist id from the launching intent, or -1 when the extra is missing; it keys the remote URL
     * and both local queries.
     */
    int artID;

    //views
    RecyclerView rcv_list;
    AnimatedNIM img_art;
    TextView txt_song_name;
    TextView txt_artist_name;
    ImageView img_play_bkg;
    ImageView img_audio;
    ImageView img_play_state;
    ProgressBar pb_loading;
    RelativeLayout rlv_player_holder;
    RelativeLayout rlv_player_btn;

    DBdata dBdata;

    /**
     * Same list object given to the adapter, so setAlbums clears and refills it in place instead
     * of reassigning it.
     */
    ArrayList<Data_Album> tofill = new ArrayList<>();
    ArrayList<Data_Key> dataKeys = new ArrayList<>();
    /**
     * Status per section tag: 0 pending, 1 applied to the views, 2 parse returned null.
     */
    SparseArray<Integer> isFinished = new SparseArray<>();

    RCV_Album adapter;
    /**
     * Artist last passed to setInfo, whether from the cache or the network; itemClick reads its id
     * for the Album screen.
     */
    Data_Artist GartData;
    ResultBR resultBR = null;
    /**
     * True between onResume and onPause; UpdateString only changes views while it is set.
     */
    private boolean isRunning;

    /**
     * Static reference to the latest created page, set in onCreate.
     */
    public static Activity instance;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.artist_page);
        // The steps run in this order because each one needs the one before: artID has to be read
        // before any load, setViews creates the adapter and rlv_player_holder, and setGlobalPlayer
        // fills that holder. handleLocalDB starts before getRemoteData, so cached rows can appear
        // first and network data then replaces them.
        getPassedParameters();
        setToolBar();

        setViews();
        setGlobalPlayer();
        handleLocalDB();
        getRemoteData();
        Register();

    }

    void getPassedParameters() {
        // Missing extra gives -1, and both the URL and the queries use that value unchanged.
        artID = getIntent().getIntExtra(gmc.artID, -1);
    }

    //*****************************************************************//
//************************** AppPageHeader ****************************//
//*****************************************************************//

    private void setToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // The Up arrow this enables reaches onOptionsItemSelected as android.R.id.home, which
        // finishes the page.
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    //*****************************************************************//
//*************************** Get Local Data **************************//
//*****************************************************************//
    void getLocalData() {
        sPref = getSharedPreferences(gmc.sp_App_name, MODE_PRIVATE);
        // Falls back to 1 when the preference was never written.
        idop = sPref.getInt(gmc.sp_opID, 1);
    }

    //*****************************************************************//
//*************************** Set Prim Views ***************************//
//*****************************************************************//

    void setViews() {
        img_art = (AnimatedNIM) findViewById(R.id.img_art);
        rcv_list = (RecyclerView) findViewById(R.id.rcv_list);
        rlv_player_holder = (RelativeLayout) findViewById(R.id.rlv_player_holder);

        // The adapter gets tofill while it is still empty; rows appear once setAlbums fills it and
        // notifies the adapter.
        adapter = new RCV_Album(ArtistPage.this, tofill);
        rcv_list.setAdapter(adapter);
        adapter.setClickListener(ArtistPage.this);
        rcv_list.setLayoutManager(new LinearLayoutManager(this));
        // A tap on the artist's picture opens the artist's wallpapers.
        img_art.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ArtistPage.this, WallPhotos.class).putExtra(gmc.artID, artID));
            }
        });
        // Player bar stays hidden until updatePlayerUI shows a track.
        gmc.toggleVisibility(false, rlv_player_holder);
    }


    //*****************************************************************//
//******************************* Get Api ****************************//
//*****************************************************************//
    void getRemoteData() {
        // With no network nothing is requested, so the page keeps only what handleLocalDB loaded.
        if (gmc.isNetworkAvailable(ArtistPage.this)) {
            String url;
            // For artID 42 the URL is URL_Artists followed by "/42".
            url = gmc.URL_Artists + "/" + artID;
            Log.v(Tag, "URL_Artists:" + url);
            Volley_Read_URL(gmc.tag_Artist, url);
        }
    }

    //*****************************************************************//
//******************************* Volley *****************************//
//*****************************************************************//
    public void Volley_Read_URL(final int sender, String url) {
        Log.v(Tag + "Volley", url);
        // Marks the cached entry for this URL as fully expired, so Volley fetches it from the
        // network instead of serving a stored copy.
        App_Controller.getInstance().getRequestQueue().getCache().invalidate(url, true);
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An exception thrown while handling the body goes to failed with the same sender
                // tag, the same path a network error takes.
                try {
                    Log.v(Tag, response);
                    ResponseUpdate(sender, response);
                } catch (Exception e) {
                    failed(sender, e.getMessage());
                }
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("StringRequest", "Error: " + error.getMessage());
                failed(sender, error.getMessage());
            }
        }) {
            @Override
            protected com.android.volley.Response<String> parseNetworkResponse(
                    com.android.volley.NetworkResponse response) {
                try {
                    // StringRequest decodes the body with the charset named in Content-Type and
                    // uses ISO-8859-1 when none is named. This method adds the UTF-8 charset
                    // first. A header of "application/json" becomes "application/json;" followed
                    // by TYPE_UTF8_CHARSET, and a missing header is set to TYPE_UTF8_CHARSET
                    // alone.
                    String contentType = response.headers.get("Content-Type");
                    if (contentType == null) {
                        Log.d("parseNetworkResponse", "content type was null");
                        contentType = gmc.TYPE_UTF8_CHARSET;
                        response.headers.put("Content-Type", contentType);
                    } else if (!contentType.contains("UTF-8")) {
                        Log.d("parseNetworkResponse", "content type had UTF-8 missing");
                        contentType = contentType + ";" + gmc.TYPE_UTF8_CHARSET;
                        response.headers.put("Content-Type", contentType);
                    }
                } catch (Exception e) {
                }
                return super.parseNetworkResponse(response);
            }
        };
        // Adding request to request queue
        App_Controller.getInstance().addToRequestQueue(strReq, "string_req");
    }

    //*****************************************************************//
//***************************** response ****************************//
//*****************************************************************//
    private void ResponseUpdate(final int sender, String json) {
        // Only the artist tag is routed; any other sender is logged and dropped.
        switch (sender) {
            case gmc.tag_Artist:
                // Splits the response into key/value sections, one per part of the artist
                // document.
                dataKeys = gmc.getArtist_Json(json);
                handleMainApi(dataKeys);
                break;
            default:
                Log.v(Tag, "Miss Match:ResponseUpdate:" + sender);
                break;
        }
    }

    //*****************************************************************//
//************************ handle Main Api **************************//
//*****************************************************************//
    private void handleMainApi(ArrayList<Data_Key> dataKeys) {
        // Starts one UpdateString per known section and marks that section pending (0) first. A
        // repeated key starts another task and resets the status to 0, and an unknown key is only
        // logged.
        int key;
        for (int i = 0; i < dataKeys.size(); i++) {
            Log.v(Tag, "key:" + dataKeys.get(i).getKey() + " value:" + dataKeys.get(i).getValue());
            key = dataKeys.get(i).getKey();
            switch (key) {
                case gmc.tag_info:
                    isFinished.put(gmc.tag_info, 0);
                    // The value is the raw JSON of that section, which UpdateString parses off the
                    // main thread.
                    new UpdateString().execute(gmc.tag_info, dataKeys.get(i).getValue());
                    break;
                case gmc.tag_albums:
                    isFinished.put(gmc.tag_albums, 0);
                    new UpdateString().execute(gmc.tag_albums, dataKeys.get(i).getValue());
                    break;
                default:
                    Log.v(Tag, "Miss Match");
                    break;
            }
        }
    }

    /**
     * Two separate tasks read the cached artist and the cached albums; each one updates its own
     * part of the screen when it finishes.
     */
    void handleLocalDB() {
        new GetLocalDB().execute(gmc.tag_info);
        new GetLocalDB().execute(gmc.tag_albums);
    }


    //*****************************************************************//
//***************************** ClickListener **************************//
//*****************************************************************//
    @Override
    public void itemClick(View view, int position) {
        // These names must match the shared element names the Album screen uses for its image and
        // title.
        String imageTransitionName = getString(R.string.share_alb_img);
        String titleTransitionName = getString(R.string.share_alb_txt);

        Intent intent = new Intent(this, Album.class);
        // position indexes tofill, the list the adapter draws rows from.
        intent.putExtra(gmc.albumID, tofill.get(position).getId());
        intent.putExtra(gmc.artID, GartData.getId());

        ImageView imgView = (ImageView) view.findViewById(R.id.img_nimg);
        TextView textView = (TextView) view.findViewById(R.id.txt_title);

        // setTransitionName exists only from API 21, so older devices skip this and the plain
        // start below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imgView.setTransitionName(imageTransitionName);
            textView.setTransitionName(titleTransitionName);
        }
        // The options are built on every API level, but the bundle is only used from Lollipop on.
        ActivityOptionsCompat options = ActivityOptionsCompat
                .makeSceneTransitionAnimation(this,
                        Pair.create((View) imgView, imageTransitionName),
                        Pair.create((View) textView, titleTransitionName));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startActivity(intent, options.toBundle());
        } else {
            startActivity(intent);
        }


    }

    /**
     * Background task for one remote section. params[0] is the section tag as an Integer and
     * params[1] is its JSON string. doInBackground parses the section and writes it to the
     * database, and onPostExecute applies the result to the views and records its status.
     */
    class UpdateString extends AsyncTask<Object, Void, Void> {
        int caller;
        Data_Artist artData;
        ArrayList<Data_Album> items;

        int finPos;
        /**
         * Application context, set when the task is created, used to get the database singleton
         * off the main thread.
         */
        Context context = getApplicationContext();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.v(Tag, "UpdateString Called");
            items = new ArrayList<>();
            // These defaults are replaced in doInBackground, where a parse can yield null;
            // onPostExecute uses null to tell success from failure.
            artData = new Data_Artist();
        }

        @Override
        protected Void doInBackground(Object... params) {

            caller = (Integer) params[0];
            String json = (String) params[1];
            dBdata = DBdata.getInstance(context);


            Log.v(Tag, "caller:" + caller);

            switch (caller) {
                case gmc.tag_info:
                    Log.v(Tag, "Handle tag_info");
                    // The artist row is stored only when parsing produced an object.
                    artData = gmc.getSingleArtist(json);
                    if (artData != null)
                        dBdata.insert_to_Artist_table(artData.getId(), artData.getName(), artData.getCountry(), artData.getImage(), artData.getSongs(), artData.getAlbums());
                    break;
                case gmc.tag_albums:
                    Log.v(Tag, "Handle tag_albums");
                    // Each album is parsed with the page's artID before it is stored.
                    items = gmc.Albums_json(json, artID);
                    if (items != null) {
                        // An empty list stores nothing, but it is not null, so onPostExecute still
                        // calls setAlbums with it and the list on screen becomes empty.
                        if (items.size() > 0) {
                            Log.v(Tag, "tag_albums:" + items.size());
                            Log.v(Tag, "items:" + items.get(0).getId());
                            for (int i = 0; i < items.size(); i++) {
                                Log.v(Tag, "Albums_json:" + items.get(i));
                                dBdata.insert_to_Album_table(items.get(i));

                            }
                        } else Log.v(Tag, "tag_albums:" + 0);
                    }
                    break;

                default:
                    Log.v(Tag, "Miss Match");
                    break;

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);

            // When the page is paused, the parsed data still reaches the database but not the
            // views, and the section's status stays at 0.
            if (isRunning) {
                switch (caller) {

                    case gmc.tag_info:
                        if (artData != null) {
                            setInfo(artData);
                            isFinished.put(gmc.tag_info, 1);
                        } else

                            isFinished.put(gmc.tag_info, 2);

                        break;
                    case gmc.tag_albums:
                        if (items != null) {
                            setAlbums(items);
                            isFinished.put(gmc.tag_albums, 1);
                        } else
                            isFinished.put(gmc.tag_albums, 2);
                        break;
                    default:
                        Log.v(Tag, "Miss Match");

                }
            }
            // Runs whether or not the views were updated.
            isAllFinished();
        }
    }


    /**
     * Reads the cached artist or the cached albums for artID on a background thread and hands the
     * result to the same setters the remote path uses.
     */
    class GetLocalDB extends AsyncTask<Integer, Void, Void> {
        int sender;
        Data_Artist data_artist = new Data_Artist();
        ArrayList<Data_Album> albums = new ArrayList<>();

        @Override
        protected Void doInBackground(Integer... params) {
            // The tag chooses which of the two queries runs; onPostExecute switches on the same
            // tag.
            sender = params[0];
            switch (sender) {
                case gmc.tag_info:
                    dBdata = DBdata.getInstance(ArtistPage.this);
                    data_artist = dBdata.return_Artist_by_id(artID);
                    break;
                case gmc.tag_albums:
                    dBdata = DBdata.getInstance(ArtistPage.this);
                    albums = dBdata.return_Albums_by_artID(artID);
                    break;
                default:
                    Log.v(Tag, "miss match");
                    break;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void s) {
            super.onPostExecute(s);
            switch (sender) {
                case gmc.tag_info:
                    setInfo(data_artist);
                    break;
                case gmc.tag_albums:
                    setAlbums(albums);
                    break;
                default:
                    Log.v(Tag, "miss match");
                    break;
            }
        }
    }


    //*****************************************************************//
//*************************** set main Items **************************//
//*****************************************************************//


    private void setInfo(Data_Artist artdata) {

        // The image loader is fetched once from App_Controller and reused on later calls.
        if (imageLoader == null)
            imageLoader = App_Controller.getInstance().getImageLoader();
        // The picture view loads the URL through the shared Volley image loader.
        img_art.setImageUrl(artdata.getImage(), imageLoader);
        actionBar.setTitle(artdata.getName());

        // Kept for itemClick, which puts this artist's id into the Album intent.
        GartData = artdata;
    }

    private void setAlbums(ArrayList<Data_Album> albums) {
        // A null list leaves the current rows as they are; an empty list clears them.
        if (albums != null) {
            tofill.clear();
            tofill.addAll(albums);
            adapter.notifyDataSetChanged();
        }
    }

//*****************************************************************//
//**************************** is Finish ****************************//
//*****************************************************************//

    void isAllFinished() {

        // Walks the section statuses in ascending key order, logs each one, and stops at the first
        // section still pending.
        int key, value;
        for (int i = 0; i < isFinished.size(); i++) {
            key = isFinished.keyAt(i);
            value = isFinished.get(key);
            Log.v(Tag + "isFinished", "key:" + key + " value:" + value);
            // stop at the first task that is still pending
            if (value == 0) {
                break;
            }
        }


    }

    //*****************************************************************//
//******************************* Error *****************************//
//*****************************************************************//
    private void failed(final int sender, String msg) {
        // Logs the sender tag and the error message.
        Log.v(Tag, "FAILED:" + sender + ":" + msg);
        switch (sender) {
            case 103:

                break;
            default:
                Log.v(Tag, "");
                break;
        }
    }

    //*****************************************************************//
//******************************* Menu *****************************//
//*****************************************************************//
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_allatists, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // After finish() the id does not match action_search, so the call still falls through to
        // the superclass.
        if (id == android.R.id.home) finish();

        if (id == R.id.action_search) {
            gotoSearch_page();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    //*****************************************************************//
//************************** go to Search ****************************//
//*****************************************************************//
    void gotoSearch_page() {
        Log.v(Tag, "Search Clicked");
        Intent intent = new Intent(ArtistPage.this, SearchArtist.class);
        startActivity(intent);
        // Both transition arguments are 0, so the search screen opens with no animation.
        overridePendingTransition(0, 0);
    }

    /**
     * Tapping the track the service already holds switches between pause and resume. A different
     * track shows the spinner, stops any playback, sets the song details and the audio id on
     * PlayerOnBack, and then starts the service with the action "PLAY". Both paths then refresh
     * the list and the player bar.
     */
    public void updatePlayer(Data_Audio _data) {
        Log.v(Tag, "");
        data = _data;

        Log.v(Tag, "audio.getId()" + data.getId() + " PlayerOnBack.getAudioID():" + PlayerOnBack.getAudioID());
        if (data.getId() == PlayerOnBack.getAudioID()) {
            if (PlayerOnBack.isPlaying())
                PlayerOnBack.getInstance().pauseMusic();
            else PlayerOnBack.getInstance().resumeMusic();
        } else {
            gmc.toggleVisibility(true, pb_loading);
            if (PlayerOnBack.isPlaying()) {
                PlayerOnBack.getInstance().stopPlayer();
            }

            Intent i = new Intent(ArtistPage.this, PlayerOnBack.class);
            // Set before startService, so the service has the URL, the title and the image ready
            // when it handles "PLAY".
            PlayerOnBack.setSong(data.getPreview_Track(), data.getName(), data.getArtImg());
            PlayerOnBack.setAudioID(data.getId());
            i.setAction("PLAY");
            startService(i);
        }
        // Redraws the album rows after the playing track changes.
        refreshAdapter();
        updatePlayerUI(data);

    }

    void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    //*****************************************************************//
//**************************** Update Player UI **********************//
//*****************************************************************//
    void updatePlayerUI(Data_Audio _data) {
        // Shows the bar and fills it from the given track; the play icon comes from the service's
        // current state.
        gmc.toggleVisibility(true, rlv_player_holder);
        txt_song_name.setText(_data.getName());
        txt_artist_name.setText(_data.getArtName());
        setImageBkgPlayer(_data.getAlbumImage(), _data.getId());
        setImageAudioPlayer(_data.getArtImg(), _data.getId());
        setImagePlayState(PlayerOnBack.getAction());
    }

    /**
     * Preparing, Retrieving and Playing show the stop icon, and Paused and Stopped show the play
     * icon. A null or any other state leaves the icon as it is.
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

    void setImageBkgPlayer(String uri, int audioID) {
        // An audio id of 0 means no track, so the background keeps its current image.
        if (audioID != 0)
            Picasso.with(ArtistPage.this)
                    .load(uri)
                    .transform(new BlurTransformation(this, 10))
                    .fit()
                    .centerCrop()
                    .into(img_play_bkg);
    }

    void setImageAudioPlayer(String uri, int audioID) {
        if (audioID != 0) {
            // Corner radius of 5 px with no margin, applied after the image is resized to 100 by
            // 100 and center-cropped.
            int radius = 5;
            int margin = 0;
            RoundedCornersTransformation transformation = new RoundedCornersTransformation(radius, margin);
            Picasso.with(ArtistPage.this)
                    .load(uri)
                    .resize(100, 100)
                    .centerCrop()
                    .transform(transformation)
                    .placeholder(R.drawable.no_pic_dark)
                    .error(R.drawable.no_pic_dark)
                    .into(img_audio);
        }
    }

    //*****************************************************************//
//**************************** Set Global Player **********************//
//*****************************************************************//
    void setGlobalPlayer() {
        // Clearing the holder first keeps a second call from stacking two copies of the player
        // layout.
        rlv_player_holder.removeAllViews();
        View playerView = View.inflate(this, R.layout.global_player, null);
        txt_song_name = (TextView) playerView.findViewById(R.id.txt_song_name);
        txt_artist_name = (TextView) playerView.findViewById(R.id.txt_artist_name);
        img_play_state = (ImageView) playerView.findViewById(R.id.img_play_state);
        pb_loading = (ProgressBar) playerView.findViewById(R.id.pb_loading);
        rlv_player_btn = (RelativeLayout) playerView.findViewById(R.id.rlv_player_btn);
        img_play_bkg = (ImageView) playerView.findViewById(R.id.img_play_bkg);
        img_audio = (ImageView) playerView.findViewById(R.id.img_audio);
        // The spinner starts hidden; updatePlayer shows it when a new track starts loading.
        gmc.toggleVisibility(false, pb_loading);
        rlv_player_holder.addView(playerView);

        // A tap on the bar opens the full player with a one-item list at position 0, and only when
        // a track is loaded.
        rlv_player_holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data.getId() != 0) {
                    ArrayList<Data_Audio> audios = new ArrayList<>();
                    audios.add(data);
                    gotoPlayer(audios, 0);
                }
            }
        });


        // With a loaded track the button toggles playback. Otherwise it loads the service's
        // current audio id from the database and plays it. When the service holds no id either, it
        // hides the bar.
        rlv_player_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data.getId() != 0)
                    updatePlayer(data);
                else {
                    int id = PlayerOnBack.getAudioID();
                    if (id != 0) {
                        dBdata = DBdata.getInstance(ArtistPage.this);
                        // idop was set in onResume, which always runs before the user can tap the
                        // button.
                        data = dBdata.return_Audio_by_id(id, idop);
                        updatePlayer(data);
                    } else gmc.toggleVisibility(false, rlv_player_holder);
                }


            }
        });
    }

    /**
     * Listens for "RESULT" broadcasts in the default category; onDestroy removes the receiver.
     */
    void Register() {
        resultBR = new ResultBR();
        Log.v(Tag, "Register");
        IntentFilter resultFilter = new IntentFilter("RESULT");
        resultFilter.addCategory(Intent.CATEGORY_DEFAULT);
        registerReceiver(resultBR, resultFilter);
    }

    public void gotoPlayer(ArrayList<Data_Audio> audios, int position) {
        Intent intent = new Intent(ArtistPage.this, PlayerHolder2.class);
        // The list goes as a Serializable extra, so every Data_Audio in it must be Serializable.
        intent.putExtra(gmc.audioList, audios);
        intent.putExtra(gmc.position, position);
        startActivity(intent);
    }

    public class ResultBR extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // progress is 0 when the extra is absent; state may be null, and setImagePlayState
            // then leaves the icon as it is.
            String message = intent.getStringExtra("extra_out");
            PlayerOnBack.State state = (PlayerOnBack.State) intent.getSerializableExtra(gmc.EXTRA_KEY_STATE);
            int progress = intent.getIntExtra(gmc.EXTRA_KEY_PROGRESS, 0);
            Log.v(Tag, "onReceive:" + message);
            Log.v(Tag, "onReceive:state:" + state);
            Log.v(Tag, "onReceive:progress:" + progress);
            // The spinner shown by updatePlayer is hidden once the service reports Playing.
            if (state == PlayerOnBack.State.Playing)
                gmc.toggleVisibility(false, pb_loading);
            setImagePlayState(state);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check protects against unregistering a receiver that was never registered, and
        // resetting the field avoids doing it twice.
        if (resultBR == null) {
            Log.v(Tag, "Do not unregister resultBR as it was never registered");
        } else {
            Log.v(Tag, "Unregister resultBR");
            unregisterReceiver(resultBR);
            resultBR = null;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the app as not in front; onStop reads this flag to decide whether to stop
        // playback.
        App_Controller.activityPaused();
        isRunning = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        App_Controller.activityResumed();
        isRunning = true;
        // idop has to be read here, before the audio lookup below uses it.
        getLocalData();

        int id = PlayerOnBack.getAudioID();
        Log.v(Tag, "onResume:" + id);
        // An id of 0 means the service holds no track, so the bar stays as setViews left it.
        if (id != 0) {
            dBdata = DBdata.getInstance(ArtistPage.this);
            data = dBdata.return_Audio_by_id(id, idop);
            updatePlayerUI(data);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.v(Tag, "onStop");
        Log.v(Tag, "isActivityVisible:" + App_Controller.isActivityVisible());
        // Moving to another screen runs that screen's onResume before this onStop, so the flag is
        // only false when no screen resumed. In that case playback is stopped and the service is
        // marked cancelled.
        if (!App_Controller.isActivityVisible()) {
            if (PlayerOnBack.isPlaying())
                PlayerOnBack.getInstance().stopPlayer();
            PlayerOnBack.setCancelled(true);
        }

    }
}
