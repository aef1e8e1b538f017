/*
 * Loads the songs similar to one song and lists them, opening the full player on a tap. onCreate
 * reads the operator and user ids from preferences and the song id from the intent, binds the
 * RecyclerView to tofill, then calls getRemoteData. The request ends in setList, which fills
 * tofill and the local audio table, or in failed, whose retry calls getRemoteData again. Pause and
 * resume are reported to App_Controller so onStop can stop background playback once no screen of
 * the app is visible.
 */
package com.selvetra.me;

import adapters.RCV_Audio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import syteTec.DBdata;

import java.util.ArrayList;

import methods.Data_Audio;
import methods.Data_Key;
import methods.gmc;

import services.PlayerOnBack;

/**
 * The songs similar to one song (extra gmc.audioID): the "similar" part of SingleAudio. A row
 * opens the player on it.
 */
public class SimilarPage extends AppCompatActivity implements RCV_Audio.RCVClickListener {
    public static Activity instance;
    private String Tag = gmc.Tag_app + "SimilarPage_";

    RecyclerView rcv_list;
    RCV_Audio adapter;
    /**
     * The adapter draws this very list, so it is changed in place and followed by
     * notifyDataSetChanged, never replaced; itemClick hands the same list to the player.
     */
    ArrayList<Data_Audio> tofill = new ArrayList<>();
    LinearLayout llv_root_similar;
    ProgressBar pb_load;
    TextView txt_empty;
    int audioID, idop, userID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.similar_page);
        instance = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.similar);

        SharedPreferences sPref = getSharedPreferences(gmc.sp_App_name, Context.MODE_PRIVATE);
        // When preferences lack them, the operator defaults to 1 and the user to 0; a missing song
        // extra gives 0. All three go into the request path.
        idop = sPref.getInt(gmc.sp_opID, 1);
        userID = sPref.getInt(gmc.sp_userID, 0);
        audioID = getIntent().getIntExtra(gmc.audioID, 0);

        llv_root_similar = (LinearLayout) findViewById(R.id.llv_root_similar);
        pb_load = (ProgressBar) findViewById(R.id.pb_load);
        txt_empty = (TextView) findViewById(R.id.txt_empty);
        rcv_list = (RecyclerView) findViewById(R.id.rcv_list);
        adapter = new RCV_Audio(this, tofill);
        adapter.setClickListener(this);
        rcv_list.setLayoutManager(new LinearLayoutManager(this));
        rcv_list.setAdapter(adapter);

        getRemoteData();
    }

    void getRemoteData() {
        if (!gmc.isNetworkAvailable(this)) {
            failed(getString(R.string.noconnection));
            return;
        }
        // The progress bar gets true here and false in both setList and failed, so success and
        // error alike end the loading state.
        gmc.toggleVisibility(true, pb_load);
        // The path segments are song, operator and user in that order: song 42, operator 1 and
        // user 0 give URL_SingleAudio followed by /42/1/0.
        String req = gmc.URL_SingleAudio + "/" + audioID + "/" + idop + "/" + userID;
        Log.v(Tag, "URL_SingleAudio:" + req);
        StringRequest strReq = new StringRequest(Request.Method.GET, req, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                setList(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                failed(getString(R.string.network_error));
            }
        });
        App_Controller.getInstance().addToRequestQueue(strReq, "similar");
    }

    void setList(String response) {
        gmc.toggleVisibility(false, pb_load);
        ArrayList<Data_Key> keys = gmc.getSingle_Json(response);
        if (keys != null) {
            for (Data_Key key : keys) {
                // Only entries keyed gmc.tag_Similar are read. If several match, each parsed list
                // replaces the one before, so the last one is shown.
                if (key.getKey() != gmc.tag_Similar)
                    continue;
                ArrayList<Data_Audio> similar = gmc.Similar_json(key.getValue(), idop);
                if (similar == null)
                    continue;
                // Stored so that the mini players find a song played from here.
                DBdata dBdata = DBdata.getInstance(this);
                for (Data_Audio audio : similar)
                    dBdata.insert_to_Audio_table(audio);
                // The list is cleared only once a list has parsed, so a response without one
                // leaves the earlier rows in place.
                tofill.clear();
                tofill.addAll(similar);
                adapter.notifyDataSetChanged();
            }
        }
        // This runs even when keys is null, so the empty text follows whether tofill has any rows
        // after this response.
        gmc.toggleVisibility(tofill.isEmpty(), txt_empty);
    }

    void failed(String msg) {
        gmc.toggleVisibility(false, pb_load);
        // LENGTH_INDEFINITE keeps the bar until it is dismissed or retried; a retry runs the
        // connectivity check again.
        Snackbar.make(llv_root_similar, msg, Snackbar.LENGTH_INDEFINITE).setAction(getString(R.string.retry), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRemoteData();
            }
        }).show();
    }

    @Override
    public void itemClick(View view, int position) {
        Intent intent = new Intent(this, PlayerHolder2.class);
        intent.putExtra(gmc.audioList, tofill);
        intent.putExtra(gmc.position, position);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        App_Controller.activityPaused();
    }

    @Override
    protected void onResume() {
        super.onResume();
        App_Controller.activityResumed();
    }

    @Override
    protected void onStop() {
        // Android calls the next screen's onResume before this onStop. If that screen reports
        // activityResumed, isActivityVisible is true here and playback goes on.
        super.onStop();
        Log.v(Tag, "onStop");
        Log.v(Tag, "isActivityVisible:" + App_Controller.isActivityVisible());
        // the app went to the background: stop playback
        if (!App_Controller.isActivityVisible()) {
            if (PlayerOnBack.isPlaying())
                PlayerOnBack.getInstance().stopPlayer();
            PlayerOnBack.setCancelled(true);
        }
    }
}
