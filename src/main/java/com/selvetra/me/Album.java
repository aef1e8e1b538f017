/*
 * Shows the audio tracks of one album and hosts a small player bar for the shared PlayerOnBack
 * service. onCreate reads the album and artist ids from the launching intent and fills the header
 * from the local database. GetLocalDB then lists the tracks already stored for the album, while a
 * Volley request fetches the album's tracks, and UpdateString parses them, writes them to the
 * database and refills the same list. The player bar and the ResultBR receiver share the field
 * data and the playback state kept statically in PlayerOnBack, and both update the bar's icons.
 */
package com.selvetra.me;

import adapters.AnimatedNIM;
import adapters.BlurTransformation;
import adapters.RCV_Audio;
import adapters.RoundedCornersTransformation;

import android.animation.Animator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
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
import methods.gmc;

import services.PlayerOnBack;

public class Album extends AppCompatActivity
        implements RCV_Audio.RCVClickListener {

    private String Tag=gmc.Tag_app+"Album";
    /**
     * The same list instance is handed to RCV_Audio in setViews and to PlayerHolder2 on item
     * click; setListView and setAudios refill it in place instead of assigning a new list.
     */
    ArrayList<Data_Audio> tofill =new ArrayList<>();
    RecyclerView rcv_list;
    RCV_Audio adapter;
    ActionBar actionBar;
    ImageLoader imageLoader;
    AnimatedNIM img_album,img_prico;
    SharedPreferences sPref;
    CollapsingToolbarLayout collapsingToolbarLayout;
    /**
     * albumID and artID are -1 when the intent lacks them; idop falls back to 1 when the
     * preference is absent.
     */
    int albumID,artID,idop;
    public static Activity instance;

    RelativeLayout rlv_player_holder;
    RelativeLayout rlv_player_btn;
    TextView txt_song_name,txt_artist_name;
    ImageView img_play_state,img_play_bkg,img_audio;
    ProgressBar pb_loading;
    ResultBR resultBR = null;
    /**
     * The track the player bar currently represents; the click handlers compare its id with 0 to
     * decide whether a track has been chosen.
     */
    Data_Audio data =new Data_Audio();
    Data_Artist data_artist;
    Data_Album data_album;
    /**
     * True between onResume and onPause; UpdateString reads it so a late network result is only
     * stored, not shown, while the activity is paused.
     */
    private boolean isRunning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance=this;
        setContentView(R.layout.album);

        // Order matters: the ids must be read before getLocalData looks them up, setToolBar must
        // set actionBar before setLocalData sets its title, and setViews must find
        // rlv_player_holder before setGlobalPlayer fills it.
        getPassedParameters();
        getLocalData();
        getSharedData();
        setToolBar();
        setCollapsing();
        setViews();
        setLocalData();
        setGlobalPlayer();
        // Both this local read and the network fetch end by refilling tofill, so whichever
        // finishes later decides what the list shows.
        new GetLocalDB().execute(albumID);
        getRemoteData();
        // Registered last, after setGlobalPlayer has found pb_loading and img_play_state, which
        // the receiver changes.
        Register();
    }

    void setCollapsing(){
        int collapsedTitleColor=getResources().getColor(R.color.white);
        int expandedTitleColor=getResources().getColor(R.color.black);
        int transparentColor=getResources().getColor(R.color.transparent);
        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setCollapsedTitleTextColor(collapsedTitleColor);
        // A transparent expanded color hides the title while the header is open, so the album name
        // only appears once the toolbar collapses.
        collapsingToolbarLayout.setExpandedTitleColor(transparentColor);
        collapsingToolbarLayout.setTitleEnabled(true);
    }

    void getPassedParameters(){
        albumID=getIntent().getIntExtra(gmc.albumID ,-1);
        artID=getIntent().getIntExtra(gmc.artID ,-1);
    }



    @Override
    protected void onPause() {
        super.onPause();
        App_Controller.activityPaused();
        isRunning = false;
    }

    void getSharedData() {
        // only used for idop
        sPref = getSharedPreferences(gmc.sp_App_name, MODE_PRIVATE);
        idop = sPref.getInt(gmc.sp_opID,1);
    }

    void getLocalData(){
        // Uses albumID and artID from getPassedParameters; with a missing extra the lookup runs
        // with -1.
        DBdata dBdata =DBdata.getInstance(this);
        data_artist=dBdata.return_Artist_by_id(artID);
        data_album=dBdata.return_Album_by_id(albumID);
    }

    /**
     * Called from GetLocalDB.onPostExecute on the UI thread, so the list and the adapter are only
     * touched from that thread.
     */
    private void setListView(ArrayList<Data_Audio> retrieved) {
        tofill.clear();
        tofill.addAll(retrieved);
        adapter.notifyDataSetChanged();
    }


    void setLocalData(){
        // Fetched once from App_Controller and reused for both header images.
        if(imageLoader==null){
            imageLoader=App_Controller.getInstance().getImageLoader();
        }
        // data_artist and data_album are whatever getLocalData returned for the passed ids.
        img_prico.setImageUrl(data_artist.getImage(),imageLoader);
        img_album.setImageUrl(data_album.getImage(),imageLoader);
        actionBar.setTitle(data_album.getName());
    }

    void getRemoteData(){
        // When offline nothing is requested and the list keeps only the locally stored tracks.
        if (gmc.isNetworkAvailable(this)) {
            // For example, albumID 12 and idop 1 give URL_Albums followed by "/12/1".
            String url=gmc.URL_Albums +"/"+ albumID +"/"+idop ;
            Log.v(Tag,"URL_Albums:"+url);
            Volley_Read_URL(gmc.tag_albums, url);
        }
    }



    /**
     * The sender tag travels with the request and comes back to ResponseUpdate or failed, which is
     * how a response is matched to the view it updates; "string_req" plus the tag names the
     * request in the queue.
     */
    public void Volley_Read_URL(final int sender, String URL) {

        Log.v(Tag+"Volley", URL);
        String  tag_string_req = "string_req" + sender;
        // Always fetch fresh data instead of a cached response
        App_Controller.getInstance().getRequestQueue().getCache().invalidate(URL, true);
        StringRequest strReq = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.v(Tag+"StringRequest:", response);

                            // Any exception thrown while handling the body is routed to failed,
                            // the same as a network error.
                            ResponseUpdate(sender,response);


                        } catch (Exception ce) {
                            failed(sender, ce.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("StringRequest", "Error: " + error.getMessage());
                failed(sender,error.getMessage());
            }

        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Solve UTF8 issue
                try {
                    String stringUTF8;
                    // The Content-Type header is rewritten before the base class parses it,
                    // because StringRequest picks its charset from that header: a missing header
                    // becomes TYPE_UTF8_CHARSET, and one like "application/json" gets ";" plus
                    // TYPE_UTF8_CHARSET appended.
                    String type = response.headers.get("Content-Type");
                    if (type == null) {
                        Log.d("parseNetworkResponse","content type was null");
                        stringUTF8 = gmc.TYPE_UTF8_CHARSET;
                        response.headers.put("Content-Type", stringUTF8);
                    } else {
                        if (!type.contains("UTF-8")) {
                            Log.d("parseNetworkResponse","content type had UTF-8 missing");
                            stringUTF8 = type + ";" + gmc.TYPE_UTF8_CHARSET;
                            response.headers.put("Content-Type", stringUTF8);
                        }
                    }

                } catch (Exception ignored) {

                }
                // The base parser now decodes the body with the charset from the adjusted header.
                return super.parseNetworkResponse(response);
            }
        };

// Adding request to request queue

        App_Controller.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    //once volley retrieved the data we update the views
    private void ResponseUpdate(int sender, String retrieved) {
        // Only album responses are parsed; the reveal animation below runs for every successful
        // response, matched or not.
        if (sender != gmc.tag_albums) {
            Log.v(Tag,"Miss Match:ResponseUpdate:"+sender);
        } else {
            // Parsing and database inserts run off the UI thread in UpdateString, which passes the
            // result to setAudios afterwards.
            new UpdateString().execute(gmc.tag_albums, retrieved);
        }
        setAnimations();
    }

    private void setAudios(ArrayList<Data_Audio> retrieved) {
        // A null result from parsing leaves the current list on screen.
        if (retrieved != null) {
            tofill.clear();
            tofill.addAll(retrieved);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Network and handling failures end here and change nothing on screen; the error listener only
     * logs them.
     */
    private void failed(int sender, String error) {
    }

    private void setAnimations(){
        animateRevealShow(img_album);
    }


    void setViews(){
        //One time views
        img_album=(AnimatedNIM)findViewById(R.id.img_album);
        img_prico=(AnimatedNIM)findViewById(R.id.img_prico);
        rcv_list = (RecyclerView) findViewById(R.id.rcv_list);
        rlv_player_holder = (RelativeLayout) findViewById(R.id.rlv_player_holder);

        // The activity registers itself as click listener, so a tapped row arrives in itemClick
        // with its position in tofill.
        adapter = new RCV_Audio(this, tofill);
        rcv_list.setAdapter(adapter);
        adapter.setClickListener(this);

        // LayoutManager specifies the layout of your cards in your recyclerview
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rcv_list.setLayoutManager(layoutManager);

        // The player bar starts hidden and is shown by updatePlayerUI once a track is chosen or
        // the service already has one.
        gmc.toggleVisibility(false,rlv_player_holder);

    }

    void setToolBar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_allatists, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id){
            // Up navigation closes this screen; execution then still falls through to the search
            // check and the superclass call.
            case android.R.id.home:
                this.finish();
                break;
        }
        if (id == R.id.action_search) {
            gotoSearch_page();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    void gotoSearch_page(){
        Log.v(Tag,"Search Clicked");
        Intent intent = new Intent(this, SearchArtist.class);
        startActivity(intent);
        this.overridePendingTransition(0, 0);//disable animation
    }

    private void animateRevealShow(View viewRoot) {
        // Below Lollipop no reveal is run and the view's visibility is left as it was.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            int cx = viewRoot.getWidth() / 2;
            int cy = viewRoot.getHeight() / 2;
            // For a 400x300 view the circle grows from (200,150) to radius 400, larger than the
            // half-diagonal of 250, so the whole view is uncovered.
            int finalRadius = Math.max(viewRoot.getWidth(), viewRoot.getHeight());
            Animator anim = ViewAnimationUtils.createCircularReveal(viewRoot, cx, cy, 0, finalRadius);
            viewRoot.setVisibility(View.VISIBLE);
            anim.setDuration(getResources().getInteger(R.integer.anim_duration_long));
            anim.setInterpolator(new AccelerateInterpolator());
            anim.start();
        }
    }


    @Override
    public void itemClick(View view, int position) {
        Log.v(Tag,"itemClick");
        Intent goto_playerHolder = new Intent(this, PlayerHolder2.class);
        // The whole album list goes through putExtra's Serializable overload, so the player
        // receives every track and the start index.
        goto_playerHolder.putExtra(gmc.audioList,tofill);
        goto_playerHolder.putExtra(gmc.position,position);
        startActivity(goto_playerHolder);
    }

    /**
     * Tapping the player button for the track the service already holds toggles pause and resume;
     * a different track stops any current playback, hands the new song to PlayerOnBack's static
     * setters and starts the service with action PLAY, showing the spinner until ResultBR reports
     * Playing.
     */
    public void updatePlayer(Data_Audio data){
        Log.v(Tag,"");
        this.data=data;
        Log.v(Tag,"audio.getId()"+data.getId()+" PlayerOnBack.getAudioID():"+PlayerOnBack.getAudioID());
        if(data.getId()==PlayerOnBack.getAudioID()){
            if(PlayerOnBack.isPlaying()){
                PlayerOnBack.getInstance().pauseMusic();
            }else{
                PlayerOnBack.getInstance().resumeMusic();
            }
        }else{
            gmc.toggleVisibility(true,pb_loading);
            if(PlayerOnBack.isPlaying()){
                PlayerOnBack.getInstance().stopPlayer();
            }
            Intent intent = new Intent(this, PlayerOnBack.class);
            // The song details and id are set on PlayerOnBack before startService is called.
            PlayerOnBack.setSong(data.getPreview_Track(),data.getName(),data.getArtImg());
            PlayerOnBack.setAudioID(data.getId());
            intent.setAction("PLAY");
            startService(intent);
        }
        refreshAdapter();
        updatePlayerUI(data);
    }
    void refreshAdapter(){
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the bar and fills it from data; the play icon reflects the state PlayerOnBack
     * currently reports rather than the track passed in.
     */
    void updatePlayerUI(Data_Audio data){
        gmc.toggleVisibility(true,rlv_player_holder);
        txt_song_name.setText(data.getName());
        txt_artist_name.setText(data.getArtName());
        setImageBkgPlayer(data.getAlbumImage(),data.getId());
        setImageAudioPlayer(data.getArtImg(),data.getId());
        setImagePlayState(PlayerOnBack.getAction());
    }
    void setImagePlayState(PlayerOnBack.State state){
        // Preparing, Retrieving and Playing show the stop icon, Paused and Stopped show play, and
        // any other value, including null, leaves the icon unchanged.
        if(state== PlayerOnBack.State.Preparing){
            img_play_state.setImageResource(R.drawable.icon_stop);
        }else if(state == PlayerOnBack.State.Paused){
            img_play_state.setImageResource(R.drawable.icon_play);
        }else if(state == PlayerOnBack.State.Retrieving){
            img_play_state.setImageResource(R.drawable.icon_stop);
        }else if(state == PlayerOnBack.State.Playing){
            img_play_state.setImageResource(R.drawable.icon_stop);
        }else if(state == PlayerOnBack.State.Stopped){
            img_play_state.setImageResource(R.drawable.icon_play);
        }
    }
    void setImageBkgPlayer(String url,int id){
        // An id of 0 means no track, so no image is loaded and the previous one stays.
        if(id!=0){
            Picasso.with(this)
                    .load(url)
                    .transform(new BlurTransformation(this,10))
                    .fit()
                    .centerCrop()
                    .into(img_play_bkg);
        }
    }
    void setImageAudioPlayer(String url,int id){
        if(id!=0){
            RoundedCornersTransformation transformation =new RoundedCornersTransformation(5, 0);
            Picasso.with(this)
                    .load(url)
                    .resize(100,100)
                    .centerCrop()
                    .transform(transformation)
                    .placeholder(R.drawable.no_pic_dark)
                    .error(R.drawable.no_pic_dark)
                    .into(img_audio);
        }
    }


    void setGlobalPlayer(){
        // Clearing first keeps a repeated call from stacking a second player layout in the holder.
        rlv_player_holder.removeAllViews();
        View playerView= View.inflate(this,R.layout.global_player,null);
        txt_song_name=(TextView)playerView.findViewById(R.id.txt_song_name);
        txt_artist_name=(TextView)playerView.findViewById(R.id.txt_artist_name);
        img_play_state=(ImageView)playerView.findViewById(R.id.img_play_state);
        pb_loading=(ProgressBar)playerView.findViewById(R.id.pb_loading);
        rlv_player_btn=(RelativeLayout)playerView.findViewById(R.id.rlv_player_btn);
        img_play_bkg=(ImageView)playerView.findViewById(R.id.img_play_bkg);
        img_audio=(ImageView)playerView.findViewById(R.id.img_audio);
        gmc.toggleVisibility(false, pb_loading);
        rlv_player_holder.addView(playerView);
        rlv_player_holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //when player clicked show player
                if(data.getId()!=0){
                    ArrayList<Data_Audio>audios=new ArrayList<>();
                    audios.add(data);
                    gotoPlayer(audios,0);
                }
            }
        });
        rlv_player_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(data.getId()!=0) {
                    updatePlayer(data);
                }else{
                    // With no local track chosen, the bar falls back to the id the service holds
                    // and loads that track from the database with idop; if the service holds none
                    // either, the bar is hidden.
                    int globalAudioID=PlayerOnBack.getAudioID();

                    if (globalAudioID !=0){
                        DBdata dBdata = DBdata.getInstance(Album.this);
                        data=dBdata.return_Audio_by_id(globalAudioID,idop);
                        updatePlayer(data);
                    }else{
                        //hide player
                        gmc.toggleVisibility(false,rlv_player_holder);
                    }
                }
            }
        });
    }

    void Register(){
        //Register
        resultBR = new ResultBR();
        Log.v(Tag,"Register");
        // Listens for broadcasts with action "RESULT" and the default category; the receiver stays
        // registered until onDestroy.
        IntentFilter intentFilter = new IntentFilter("RESULT");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        registerReceiver(resultBR, intentFilter);
    }
    public class ResultBR extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The message and progress extras are only logged; only the state changes the view.
            String message = intent.getStringExtra("extra_out");
            PlayerOnBack.State state=(PlayerOnBack.State) intent.getSerializableExtra(gmc.EXTRA_KEY_STATE);
            int progress = intent.getIntExtra(gmc.EXTRA_KEY_PROGRESS,0);
            Log.v(Tag,"onReceive:"+message);
            Log.v(Tag,"onReceive:state:"+state);
            Log.v(Tag, "onReceive:progress:" + progress);

            if (state==PlayerOnBack.State.Playing){
                // Hides the spinner shown by updatePlayer once the service reports that playback
                // has started.
                gmc.toggleVisibility(false,pb_loading);
            }
            setImagePlayState(state);

        }
    }

    public void gotoPlayer(ArrayList<Data_Audio>audios,int position){
        Intent goto_playerHolder = new Intent(this, PlayerHolder2.class);
        goto_playerHolder.putExtra(gmc.audioList,audios);
        goto_playerHolder.putExtra(gmc.position,position);
        startActivity(goto_playerHolder);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that was never registered throws, so the null check and the
        // reset to null keep this to one unregister.
        if(resultBR ==null){
            Log.v(Tag,"Do not unregister resultBR as it was never registered");
        }else{
            Log.v(Tag, "Unregister resultBR");
            unregisterReceiver(resultBR);
            resultBR =null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        App_Controller.activityResumed();
        isRunning = true;
        // A nonzero id means the service holds a track, which is reloaded from the database so the
        // bar shows it again when the user returns to this screen.
        int globalAudioID=PlayerOnBack.getAudioID();
        Log.v(Tag,"onResume:"+globalAudioID);
        if (globalAudioID !=0){
            DBdata dBdata = DBdata.getInstance(this);
            data=dBdata.return_Audio_by_id(globalAudioID,idop);
            updatePlayerUI(data);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.v(Tag,"onStop");
        Log.v(Tag,"isActivityVisible:"+App_Controller.isActivityVisible());
        // onPause has already called activityPaused; if App_Controller then reports no visible
        // activity, playback is stopped and PlayerOnBack is flagged as cancelled.
        if(!App_Controller.isActivityVisible() ) {
            if(PlayerOnBack.isPlaying()){
                PlayerOnBack.getInstance().stopPlayer();
            }
            PlayerOnBack.setCancelled(true);
        }

    }

    /**
     * Takes two parameters, the Integer sender tag and the response body; it parses the body into
     * tracks for this artist and album, inserts each into the Audio table, and on the UI thread
     * refills the list only if the activity is running and the tag matches.
     */
    class UpdateString extends AsyncTask<Object, Void, Void> {
        Context context;
        int caller;
        ArrayList<Data_Audio>items;
        DBdata dBdata;
        public UpdateString() {
            this.context =getApplicationContext();
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.v(Tag,"UpdateString Called");
            // Set on the UI thread before doInBackground, so items is never null unless parsing
            // returns null.
            items=new ArrayList<>();
        }
        @Override
        protected Void doInBackground(Object... params) {
            // The tag arrives boxed as an Integer and is unboxed by this cast; any other type
            // would throw ClassCastException.
            caller = (int) params[0];
            String retrieved = (String) params[1];
            dBdata= DBdata.getInstance(context);

            if (caller != gmc.tag_albums) {
                Log.v(Tag, "Miss Match");
            } else {
                Log.v(Tag, "Handle tag_albums");
                // A null result skips the inserts here and the list update in onPostExecute.
                items = gmc.AudiosForAlbums_json(retrieved,idop,data_artist,data_album);
                if(items!=null){
                    if(items.size()>0){
                        Log.v(Tag,"tag_albums:"+items.size());
                        Log.v(Tag,"items:"+items.get(0).getId());
                        for(int i = 0; i< items.size(); i++){
                            dBdata.insert_to_Audio_table(items.get(i));
                        }
                    }else{
                        Log.v(Tag,"tag_albums:0");
                    }
                }
            }

            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // When paused, the parsed tracks stay only in the database, where GetLocalDB picks
            // them up the next time this screen is created.
            if(isRunning) {
                if (caller != gmc.tag_albums) {
                    Log.v(Tag, "Miss Match");
                } else {
                    if (items != null) {
                        setAudios(items);
                    }
                }
            }
        }
    }//class UpdateString

    /**
     * Reads the stored tracks of the album id passed to execute in the background and hands them
     * to setListView on the UI thread; its albumID field shadows the activity's field of the same
     * name.
     */
    class GetLocalDB extends AsyncTask<Integer, Void, Void> {
        ArrayList<Data_Audio>items;
        int albumID;
        public GetLocalDB() {
            this.items =new ArrayList<>();
        }
        @Override
        protected Void doInBackground(Integer... params) {
            albumID = params[0];
            DBdata dBdata= DBdata.getInstance(Album.this);

            items = dBdata.return_Audio_by_Album(albumID);

            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            setListView(items);
        }
    }//class GetLocalDB

}//class Album
