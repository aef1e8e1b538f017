/*
 * Shows the user's cart audios as a paged list fetched from a server, with a mini player bar tied
 * to the PlayerOnBack service. onResume reads the user and op ids from shared preferences, clears
 * the list and requests page 1. EndlessScrollListener requests later pages as the user nears the
 * end. Volley hands each page's JSON to UpdateString, which parses it, caches it in DBdata, and
 * appends the rows on the UI thread through set_listview. The player bar starts or toggles
 * playback through updatePlayer and follows the service's state broadcasts via ResultBR, which is
 * registered in onCreate and unregistered in onDestroy. A menu action posts a clear-history
 * request and empties the list when the response passes gmc.isGCMRegistered.
 */
package com.selvetra.me;

import adapters.BlurTransformation;
import adapters.CLV_adapter_dark;
import adapters.RoundedCornersTransformation;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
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
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import com.squareup.picasso.Picasso;

import syteTec.DBdata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import methods.Data_Audio;
import methods.Data_User;
import methods.gmc;

import services.PlayerOnBack;
import services.PlayerOnBack.State;

public class PlaceHolder extends AppCompatActivity implements CLV_adapter_dark.AdapterListener {
    ListView lsv_purch;
    ArrayList<Data_Audio> items = new ArrayList<>();
    /**
     * Backing list of the adapter and the list handed to PlayerHolder2 on a row tap; rows are only
     * shown after a change here is followed by notifyDataSetChanged.
     */
    ArrayList<Data_Audio> tofill = new ArrayList<>();
    CLV_adapter_dark adapter;
    /**
     * Filled by getLocalData on each resume (userid -1 and idop 1 when the keys are missing); read
     * by loadMore, the parser and the DBdata lookups.
     */
    int userid, idop;
    LinearLayout llv_pbload;
    TextView txt_nodata;
    /**
     * Checked in onScroll; while true no further page is requested.
     */
    boolean dontLoad = false;
    private static final int INITIAL_DELAY_MILLIS = 300;
    SharedPreferences sPref;
    private String Tag = gmc.Tag_app + "PlaceHolder";
    /**
     * Static handle to the live activity, set in onCreate and cleared in onDestroy only while it
     * still points to this instance.
     */
    public static Activity instance;

    RelativeLayout rlv_player_holder;
    TextView txt_song_name, txt_artist_name;
    ImageView img_play_state, img_play_bkg, img_audio;
    RelativeLayout rlv_player_btn;
    ProgressBar pb_loading;
    /**
     * Last state drawn on the play button; ResultBR compares against it so the icon is only
     * redrawn when the state changes.
     */
    State currentState;
    ResultBR resultBR = null;
    /**
     * Audio shown in the player bar; the click handlers treat an id of 0 as no audio chosen.
     */
    Data_Audio data = new Data_Audio();

    final int i_UserCart = 0;
    final int i_ClearHistory = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.place_holder);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        lsv_purch = (ListView) findViewById(R.id.lsv_purch);
        llv_pbload = (LinearLayout) findViewById(R.id.llv_pbload);

        rlv_player_holder = (RelativeLayout) findViewById(R.id.rlv_player_holder);
        txt_nodata = (TextView) findViewById(R.id.txt_nodata);

        // The player bar and the no-data text stay hidden until a current audio or an empty first
        // page is known.
        gmc.toggleVisibility(false, rlv_player_holder, txt_nodata);

        adapter = new CLV_adapter_dark(this, tofill);
        adapter.setAdapterUpdateListener(this);
        // The swing-in wrapper is what the ListView sees; setAbsListView must be called before its
        // animator is used, and the wrapped adapter still reflects tofill.
        SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(adapter);
        animationAdapter.setAbsListView(lsv_purch);
        animationAdapter.getViewAnimator().setInitialDelayMillis(INITIAL_DELAY_MILLIS);
        lsv_purch.setAdapter(animationAdapter);
        lsv_purch.setOnScrollListener(new EndlessScrollListener());

        // The tapped position indexes tofill directly because the list has no headers, so
        // PlayerHolder2 can open the whole list at that row.
        lsv_purch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                Intent in = new Intent(PlaceHolder.this, PlayerHolder2.class);
                in.putExtra(gmc.audioList, tofill);
                in.putExtra(gmc.position, position);
                startActivity(in);

            }
        });
        // Binds txt_song_name and the other player views, which must exist before onResume calls
        // updatePlayerUI.
        setGlobalPlayer();

        // currentState is seeded before the receiver is registered, so a first broadcast that
        // repeats the service's current state does not redraw the icon.
        currentState = PlayerOnBack.getAction();
        Register();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with activityPaused in onPause; onStop relies on this flag to tell whether the
        // app went to the background.
        App_Controller.activityResumed();
        // Must come before loadMore, because the request URL is built from userid and idop.
        getLocalData();

        int tempAudioID = PlayerOnBack.getAudioID();
        // When the service already holds an audio, it is looked up in the local cache that
        // UpdateString fills, and the bar is shown for it.
        if (tempAudioID != 0) {
            data = DBdata.getInstance(this).return_Audio_by_id(tempAudioID, idop);
            updatePlayerUI(data);
        }
        // The list is rebuilt from page 1 on each resume, so rows from an earlier visit are not
        // repeated, and paging starts over with a fresh listener.
        tofill.clear();
        adapter.notifyDataSetChanged();
        lsv_purch.setOnScrollListener(new EndlessScrollListener());
        // The fresh listener starts at currentPage 0; when this page's rows arrive, its first
        // growth check moves it to 1, so its next request is page 2.
        loadMore(1);
    }

    /**
     * Issues a GET whose body, together with the page number, goes to UpdateString. A network
     * error, or an exception while starting the task, only fades the loading panel through
     * failed().
     */
    public void Volley_Read_URL(final int page, String url) {
        Log.v("Volley", "Calling Volley");
        // Tag used to cancel the request
        String tag_string_req = "string_req";
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    Log.d("StringRequest", response);
                    // The page travels as a boxed Integer in the Object varargs and is cast back
                    // in doInBackground.
                    new UpdateString().execute(response, page);

                } catch (Exception e) {
                    failed();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("StringRequest", "Error: " + error.getMessage());
                failed();
            }
        }) {
            /**
             * Makes sure the Content-Type header carries the UTF-8 charset before parsing
             */
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    String charset = "";

                    String contentType = response.headers.get("Content-Type");

                    // StringRequest decodes the body with the charset named in Content-Type. A
                    // missing header becomes gmc.TYPE_UTF8_CHARSET. A header such as "text/html"
                    // becomes "text/html;" followed by that constant. The contains check is
                    // case-sensitive, so "utf-8" also gets the suffix appended.
                    if (contentType == null) {

                        Log.d("parseNetworkResponse", "content type was null");
                        charset = gmc.TYPE_UTF8_CHARSET;
                        response.headers.put("Content-Type", charset);

                    } else if (!contentType.contains("UTF-8")) {

                        Log.d("parseNetworkResponse", "content type had UTF-8 missing");
                        charset = contentType + ";" + gmc.TYPE_UTF8_CHARSET;
                        response.headers.put("Content-Type", charset);
                    }

                } catch (Exception e) {
                }

                return super.parseNetworkResponse(response);
            }
        };

        // Adding request to request queue
        App_Controller.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Called by CLV_adapter_dark when a row's own play control is used; it routes into the same
     * start-or-toggle logic as the player bar.
     */
    @Override
    public void updateActivityPlayer(Data_Audio data) {
        updatePlayer(data);
    }

    /**
     * Both branches append the new page to tofill and refresh; on an empty list this yields
     * exactly the first page.
     */
    void set_listview(ArrayList<Data_Audio> items) {
        if (tofill.size() <= 0) {
            tofill.clear();
            tofill.addAll(items);
            adapter.notifyDataSetChanged();
        } else {
            tofill.addAll(items);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Only fades the loading panel over 1000 ms. The scroll listener still has loading set, so no
     * new page is requested until the row count grows or a resume installs a new listener.
     */
    private void failed() {
        YoYo.with(Techniques.FadeOutUp).duration(1000).playOn(llv_pbload);

    }

    /**
     * Parses one page of the JSON response off the UI thread and caches every audio in the local
     * database. Each task keeps its own "items" list, so two pages parsed at once each add their
     * own rows.
     */
    class UpdateString extends AsyncTask<Object, Void, Void> {
        int page;
        ArrayList<Data_Audio> items;
        Context context = PlaceHolder.this;
        DBdata db;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            items = new ArrayList<Data_Audio>();
        }

        @Override
        protected Void doInBackground(Object... param) {
            String response = (String) param[0];
            page = (int) param[1];
            // The parser may return null or an empty list; onPostExecute handles the two cases
            // separately.
            items = gmc.Audios_json(response, gmc.tag_Cart, idop);

            if (items != null && items.size() > 0) {
                db = DBdata.getInstance(context);
                for (int i = 0; i < items.size(); i++) {
                    // Each parsed audio is cached so onResume and the player button can later
                    // rebuild it by id with return_Audio_by_id.
                    db.insert_to_Audio_table(items.get(i));
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void feed) {
            super.onPostExecute(feed);
            // For any page, a non-null result is appended. Only page 1 shows the no-data text when
            // the result is null or empty; later empty pages are just logged.
            if (items != null) {
                set_listview(items);
                Log.v(Tag, "Page:" + page + " items:" + items.size());
                if (page == 1 && items.size() == 0) {
                    gmc.toggleVisibility(true, txt_nodata);
                    Log.v(Tag, "Page:" + page + " items:null");
                }
            } else if (page == 1) {
                gmc.toggleVisibility(true, txt_nodata);
                Log.v(Tag, "Page:" + page + " items:null");
            } else
                Log.v(Tag, "Page:" + page + " items:null");

            // The loading panel is faded out after every page, whether or not rows arrived.
            YoYo.with(Techniques.FadeOutUp).duration(100).playOn(llv_pbload);

        }

    }

    void loadMore(int page) {

        // For example, userid 7, idop 1 and page 2 give a path ending in /7/1/20/2.
        String url = gmc.URL_UserCart + "/"
                + userid + "/"
                + idop + "/"
                + 20 + "/"
                + page;

        Log.v(Tag, "url cart:" + url);
        Volley_Read_URL(page, url);

    }

    void getLocalData() {

        // sPref is kept in a field because ClearHistory reads the phone from it later, which
        // relies on onResume having run first.
        sPref = getSharedPreferences(gmc.sp_App_name, MODE_PRIVATE);
        userid = sPref.getInt(gmc.sp_userID, -1);
        idop = sPref.getInt(gmc.sp_opID, 1);
    }

    public void updatePlayer(final Data_Audio data) {
        Log.v(Tag, "");
        this.data = data;
        Log.v(Tag, "audio.getId()" + data.getId() + " PlayerOnBack.getAudioID():" + PlayerOnBack.getAudioID());

        // The same audio as the service's current one toggles pause and resume. Any other audio
        // shows the spinner, stops current playback and starts the service with the new song.
        if (data.getId() == PlayerOnBack.getAudioID()) {
            if (PlayerOnBack.isPlaying())
                PlayerOnBack.getInstance().pauseMusic();
            else
                PlayerOnBack.getInstance().resumeMusic();

        } else {
            gmc.toggleVisibility(true, pb_loading);
            if (PlayerOnBack.isPlaying())
                PlayerOnBack.getInstance().stopPlayer();

            Intent intent = new Intent(PlaceHolder.this, PlayerOnBack.class);

            // The song details and id are set statically on PlayerOnBack before startService, so
            // the service finds them when it handles the "PLAY" action.
            PlayerOnBack.setSong(data.getPreview_Track(), data.getName(), data.getArtImg());
            PlayerOnBack.setAudioID(data.getId());

            intent.setAction("PLAY");

            startService(intent);
        }
        // Runs in both branches, so the bar's text, images and icon reflect the chosen audio
        // immediately; ResultBR later hides the spinner once the Playing state arrives.
        updatePlayerUI(data);

    }

    void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    void updatePlayerUI(Data_Audio data) {
        gmc.toggleVisibility(true, rlv_player_holder);
        txt_song_name.setText(data.getName());
        txt_artist_name.setText(data.getArtName());
        setImageBkgPlayer(data.getAlbumImage(), data.getId());
        setImageAudioPlayer(data.getArtImg(), data.getId());
        // The icon is taken from the service's current state, not from the action just requested.
        setImagePlayState(PlayerOnBack.getAction());
    }

    void setImagePlayState(State state) {
        // Preparing, Retrieving and Playing show the stop icon; Paused and Stopped show the play
        // icon; any other value, including null, leaves the icon unchanged.
        if (state == State.Preparing) {
            img_play_state.setImageResource(R.drawable.icon_stop);
        } else if (state == State.Paused) {
            img_play_state.setImageResource(R.drawable.icon_play);
        } else if (state == State.Retrieving) {
            img_play_state.setImageResource(R.drawable.icon_stop);
        } else if (state == State.Playing) {
            img_play_state.setImageResource(R.drawable.icon_stop);
        } else if (state == State.Stopped) {
            img_play_state.setImageResource(R.drawable.icon_play);
        }
    }

    void setImageBkgPlayer(String url, int id) {
        // An id of 0 skips loading and leaves whatever image was there before.
        if (id != 0) {

            Picasso.with(this)
                    .load(url)
                    .transform(new BlurTransformation(this, 10))
                    .fit()
                    .centerCrop()
                    .into(img_play_bkg);
        }
    }

    void setImageAudioPlayer(String url, int id) {
        if (id != 0) {

            // Thumbnail is cropped to 100x100 and rounded; no_pic_dark shows while loading and
            // when the load fails.
            RoundedCornersTransformation transformation = new RoundedCornersTransformation(5, 0);

            Picasso.with(this)
                    .load(url)
                    .resize(100, 100)
                    .centerCrop()
                    .transform(transformation)
                    .placeholder(R.drawable.no_pic_dark)
                    .error(R.drawable.no_pic_dark)
                    .into(img_audio);
        }
    }

    void setGlobalPlayer() {

        // Removing earlier views keeps one player layout in the holder if this runs again; the
        // view fields below then point at the new layout.
        rlv_player_holder.removeAllViews();
        View v = View.inflate(this, R.layout.global_player, null);
        txt_song_name = (TextView) v.findViewById(R.id.txt_song_name);
        txt_artist_name = (TextView) v.findViewById(R.id.txt_artist_name);
        img_play_state = (ImageView) v.findViewById(R.id.img_play_state);
        pb_loading = (ProgressBar) v.findViewById(R.id.pb_loading);
        rlv_player_btn = (RelativeLayout) v.findViewById(R.id.rlv_player_btn);
        img_play_bkg = (ImageView) v.findViewById(R.id.img_play_bkg);
        img_audio = (ImageView) v.findViewById(R.id.img_audio);

        gmc.toggleVisibility(false, pb_loading);

        rlv_player_holder.addView(v);
        // Tapping the bar opens PlayerHolder2 with a one-item list holding just the current audio,
        // at position 0.
        rlv_player_holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.getId() != 0) {
                    ArrayList<Data_Audio> audios = new ArrayList<>();
                    audios.add(PlaceHolder.this.data);
                    gotoPlayer(audios, 0);
                }
            }
        });
        rlv_player_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no chosen audio, the button recovers the service's current audio from the
                // local cache. If the service has none either, the bar is hidden.
                if (data.getId() != 0)
                    updatePlayer(PlaceHolder.this.data);
                else {
                    int tempAudioID = PlayerOnBack.getAudioID();
                    if (tempAudioID != 0) {
                        DBdata db = DBdata.getInstance(PlaceHolder.this);
                        data = db.return_Audio_by_id(tempAudioID, idop);
                        updatePlayer(data);
                    } else {
                        gmc.toggleVisibility(false, rlv_player_holder);
                    }
                }

            }
        });
    }

    void Register() {
        resultBR = new ResultBR();
        Log.v(Tag, "Register");
        // Matches broadcasts with action "RESULT" in the default category; the receiver is kept in
        // resultBR so onDestroy can unregister it.
        IntentFilter filter = new IntentFilter("RESULT");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        registerReceiver(resultBR, filter);
    }

    public class ResultBR extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The text and progress extras are only logged; the state extra drives the UI.
            String text = intent.getStringExtra("extra_out");

            State state = (State) intent.getSerializableExtra(gmc.EXTRA_KEY_STATE);
            int prog = intent.getIntExtra(gmc.EXTRA_KEY_PROGRESS, 0);
            Log.v(Tag, "onReceive:" + text);
            Log.v(Tag, "onReceive:state:" + state);
            Log.v(Tag, "onReceive:progress:" + prog);
            // The spinner shown by updatePlayer is hidden only once a Playing state arrives.
            if (state == State.Playing)
                gmc.toggleVisibility(false, pb_loading);
            if (currentState != state) {
                currentState = state;
                setImagePlayState(state);
            }


        }
    }

    public void gotoPlayer(ArrayList<Data_Audio> items, int pos) {
        Intent in = new Intent(PlaceHolder.this, PlayerHolder2.class);
        in.putExtra(gmc.audioList, items);
        in.putExtra(gmc.position, pos);
        startActivity(in);
    }

    /**
     * Requests the next page when the last visible row comes within visibleThreshold rows of the
     * end. It waits for the row count to grow before it asks again.
     */
    public class EndlessScrollListener implements AbsListView.OnScrollListener {

        private int visibleThreshold = 5;
        private int currentPage = 0;
        private int previousTotal = 0;
        private boolean loading = true;

        public EndlessScrollListener() {
        }

        public EndlessScrollListener(int visibleThreshold) {
            this.visibleThreshold = visibleThreshold;
        }


        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        int mLastFirstVisibleItem;

        /**
         * Trace with threshold 5. Page 1 gives 20 rows: total 20 > previousTotal 0, so loading is
         * cleared, previousTotal becomes 20 and currentPage becomes 1. With 8 rows visible, 20 - 8
         * = 12 <= first + 5 once first reaches 7, so page 2 is requested and loading is set again.
         * A page with no rows never grows the total, so requests stop there.
         */
        @Override
        public void onScroll(AbsListView view, final int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            if (!dontLoad) {
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                        currentPage++;
                    }
                }
                if (!loading
                        && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                    loadMore(currentPage + 1);
                    loading = true;
                }
            }

            // mLastFirstVisibleItem only serves this direction logging; it does not affect paging.
            if (mLastFirstVisibleItem < firstVisibleItem) {
                Log.i("SCROLLING DOWN", "TRUE");
            }
            if (mLastFirstVisibleItem > firstVisibleItem) {
                Log.i("SCROLLING UP", "TRUE");
            }
            mLastFirstVisibleItem = firstVisibleItem;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null resultBR means the receiver was never registered or has already been released, so
        // unregisterReceiver is skipped.
        if (resultBR == null) {
            Log.v(Tag, "Do not unregister resultBR as it was never registered");
        } else {
            Log.v(Tag, "Unregister resultBR");
            unregisterReceiver(resultBR);
            resultBR = null;
        }
        // Only clears the static handle if a newer instance has not replaced it.
        if (instance == this)
            instance = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        App_Controller.activityPaused();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.v(Tag, "onStop");
        Log.v(Tag, "isActivityVisible:" + App_Controller.isActivityVisible());
        // When App_Controller reports that no activity is visible, the app has gone to the
        // background. In that case playback is stopped, the service is marked cancelled and the
        // bar is hidden. This relies on activityPaused having run in onPause.
        if (!App_Controller.isActivityVisible()) {

            if (PlayerOnBack.isPlaying())
                PlayerOnBack.getInstance().stopPlayer();

            PlayerOnBack.setCancelled(true);
            gmc.toggleVisibility(false, rlv_player_holder);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_cart, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Both the home and delete actions still fall through to the superclass handler.
        if (id == android.R.id.home) {
            finish();
        }
        if (id == R.id.action_delete) {
            Log.v(Tag, "action_delete");
            ClearHistory();
        }

        return super.onOptionsItemSelected(item);
    }

    void ClearHistory() {
        // Only the id and the "ALL" value reach the request through getParams; the phone set here
        // is not sent.
        Data_User user = new Data_User();
        String phone = sPref.getString(gmc.sp_phone, "0");
        user.setId(userid);
        user.setIDRegistatoin("ALL");
        user.setPhone(phone);

        send_Json_Post(user, gmc.URL_ClearHistory);
    }


    /**
     * Despite its name, this posts form-encoded parameters userid and audioID through a
     * StringRequest, not a JSON body. The response goes to UpdateResponse.
     */
    void send_Json_Post(final Data_User user, String url) {
        // Tag used to cancel the request
        String tag_json_obj = "post_user";
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(Tag, "response:" + response);

                UpdateResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", error.toString());
                failed_Post();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", String.valueOf(user.getId()));
                params.put("audioID", user.getIDRegistatoin());

                return params;
            }
        };
        App_Controller.getInstance().addToRequestQueue(stringRequest, tag_json_obj);
    }

    private void failed_Post() {

    }

    private void UpdateResponse(String response) {
        // Success is decided by gmc.isGCMRegistered on the raw response. On success the list is
        // emptied and the no-data text shown; otherwise the list is left as it was.
        if (gmc.isGCMRegistered(response)) {
            emptyListView();
            gmc.toggleVisibility(true, txt_nodata);
        } else {
            Log.v(Tag, "Clear Data NO Success");
        }


    }

    /**
     * Clears only the displayed rows; the cached audios in DBdata are left in place.
     */
    void emptyListView() {
        tofill.clear();
        adapter.notifyDataSetChanged();
    }

}
