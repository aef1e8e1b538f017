/*
 * Hosts a ViewPager of PlayerFragment2 pages built from the list passed in the intent, or from
 * gmc.Item alone, and starts at the passed position. Each page shown goes through showPage, which
 * plays its preview through the PlayerOnBack service and fetches the song's full details.
 * setDetails then replaces the list entry, stores the song in DBdata and refreshes the buttons and
 * the page. Two broadcast receivers live from onCreate to onDestroy. One relays the service's
 * playback state to the pages; the other turns an SMS from the requested short code into a
 * purchase record on the server.
 */
package com.selvetra.me;

import adapters.PlayerPagerAdapter2;
import adapters.ZoomOutPageTransformer;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import fragments.PlayerFragment2;

import syteTec.DBdata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import methods.Data_Audio;
import methods.Data_Key;
import methods.gmc;

import services.PlayerOnBack;

/**
 * The full player: one PlayerFragment2 page a song of the list it is opened with (gmc.audioList,
 * gmc.position), playing the page shown through PlayerOnBack, with buying the song as ring-back
 * tone or ringtone and its similar songs.
 */
public class PlayerHolder2 extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static and assigned in onCreate, so code elsewhere can reach the running player.
     */
    public static Activity instance;
    private String Tag = gmc.Tag_app + "PlayerHolder2_";

    ViewPager viewPager;
    PlayerPagerAdapter2 adapter;
    ArrayList<Data_Audio> audioList;
    /**
     * idop and userID come from the preferences, defaulting to 1 and 0, and go into the details
     * URL. position follows the page that showPage last handled.
     */
    int position, idop, userID;
    /**
     * Defaults to "0" when no number is stored; buy treats "0" as no number.
     */
    String phoneNumber;
    SharedPreferences sPref;
    /**
     * Both receivers are null until registered and set back to null when unregistered, so
     * onDestroy unregisters each one at most once.
     */
    ResultBR resultBR = null;
    SmsReceived smsReceived = null;

    RelativeLayout rlv_root_player;
    LinearLayout llv_options, llv_rt;
    Button btn_rbt, btn_rt, btn_similar;
    TextView txt_whatis_rbt, txt_whatis_rt;

    // the purchase waiting for the operator's answer by SMS
    String requestedShortCode;
    /**
     * Set only by the yes button of the buy dialog, so each confirmed purchase replaces the one
     * before. requestedType holds gmc.i_rbt or gmc.i_rt.
     */
    int requestedAudioID, requestedType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_holder);
        instance = this;

        setToolbar();
        getSharedPreferences();
        getPassedParameters();
        Initiate();
        // setViewPager needs audioList from getPassedParameters and viewPager from Initiate.
        // showPage runs last because it reads both the list and the buttons.
        setViewPager();
        Register();
        RegisterSms();
        showPage(position);
    }

    void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    void getSharedPreferences() {
        sPref = getSharedPreferences(gmc.sp_App_name, Context.MODE_PRIVATE);
        idop = sPref.getInt(gmc.sp_opID, 1);
        userID = sPref.getInt(gmc.sp_userID, 0);
        phoneNumber = sPref.getString(gmc.sp_phone, "0");
    }

    void getPassedParameters() {
        // An unchecked cast: the extra, when present, must be an ArrayList of Data_Audio.
        ArrayList<Data_Audio> passed = (ArrayList<Data_Audio>) getIntent().getSerializableExtra(gmc.audioList);
        // Player2 is opened with no list, the song being in gmc.Item.
        if (passed == null) {
            passed = new ArrayList<>();
            passed.add(gmc.Item);
        }
        // A copy: in the same process the list is the caller's own, still shown by its adapter.
        audioList = new ArrayList<>(passed);
        // Defaults to 0, which fits the one-song list. A passed position must lie inside the list,
        // or audioList.get in showPage throws.
        position = getIntent().getIntExtra(gmc.position, 0);
    }

    void Initiate() {
        viewPager = (ViewPager) findViewById(R.id.pager_player);
        rlv_root_player = (RelativeLayout) findViewById(R.id.rlv_root_player);
        llv_options = (LinearLayout) findViewById(R.id.llv_options);
        llv_rt = (LinearLayout) findViewById(R.id.llv_rt);
        btn_rbt = (Button) findViewById(R.id.btn_rbt);
        btn_rt = (Button) findViewById(R.id.btn_rt);
        btn_similar = (Button) findViewById(R.id.btn_similar);
        txt_whatis_rbt = (TextView) findViewById(R.id.txt_whatis_rbt);
        txt_whatis_rt = (TextView) findViewById(R.id.txt_whatis_rt);
        btn_rbt.setOnClickListener(this);
        btn_rt.setOnClickListener(this);
        btn_similar.setOnClickListener(this);
        txt_whatis_rbt.setOnClickListener(this);
        txt_whatis_rt.setOnClickListener(this);
    }

    void setViewPager() {
        adapter = new PlayerPagerAdapter2(this, audioList, getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Passing true draws the pages in reverse order, which ViewPager uses with page
        // transformers.
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        viewPager.setCurrentItem(position);
        // Added after the first page is set, which onCreate shows itself.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                showPage(pos);
            }
        });
    }

    /**
     * Plays the page shown and asks the server for its details; a song that came with its id only
     * (from a notification) is played once they arrive.
     */
    void showPage(int pos) {
        position = pos;
        Data_Audio audio = audioList.get(pos);
        Log.v(Tag, "showPage:" + pos + " audioID:" + audio.getId());
        updateButtons(audio);
        // A song that has no preview URL yet is not played here; setDetails plays it once its
        // details arrive.
        if (audio.getPreview_Track() != null)
            playAudio(audio);
        // Details are fetched on every show, even for complete entries, so the prices and buttons
        // are refreshed from the server.
        getDetails(audio.getId());
    }

    void updateButtons(Data_Audio audio) {
        // nothing to buy until the song's details are known
        gmc.toggleVisibility(!audio.isNull(), llv_options);
        btn_rbt.setText(getString(R.string.buy_rbt) + " (" + audio.getPrice_rbt() + " " + getString(R.string.iraqi_dinar) + ")");
        btn_rt.setText(getString(R.string.buy_rt) + " (" + audio.getPrice_rt() + " " + getString(R.string.iraqi_dinar) + ")");
        // The ringtone row shows only when getHasRT is exactly 1.
        gmc.toggleVisibility(audio.getHasRT() == 1, llv_rt);
    }

    void playAudio(Data_Audio audio) {
        // The song the service already holds goes on as it is, e.g. when opened from a mini player.
        if (audio.getId() == PlayerOnBack.getAudioID())
            return;
        // Another song that is playing is stopped before the new one is written into the service's
        // static fields.
        if (PlayerOnBack.isPlaying())
            PlayerOnBack.getInstance().stopPlayer();
        PlayerOnBack.setSong(audio.getPreview_Track(), audio.getName(), audio.getArtImg());
        PlayerOnBack.setAudioID(audio.getId());
        // The PLAY action makes the service play the song that was set just above.
        startService(new Intent(this, PlayerOnBack.class).setAction("PLAY"));
        // The pages are told the new state at once, with a total and position of 0, before the
        // service broadcasts its progress.
        updatePages(PlayerOnBack.getAction(), 0, 0);
    }

    /**
     * The play button of a page: pause or resume its song when the service holds it, else play it.
     */
    public void togglePlay(int pos) {
        Data_Audio audio = audioList.get(pos);
        if (audio.getId() == PlayerOnBack.getAudioID()) {
            if (PlayerOnBack.isPlaying())
                PlayerOnBack.getInstance().pauseMusic();
            else
                PlayerOnBack.getInstance().resumeMusic();
        } else if (audio.getPreview_Track() != null) {
            playAudio(audio);
        }
    }

    void updatePages(PlayerOnBack.State state, int total, int current) {
        // Every attached PlayerFragment2 is updated, not only the one shown, so pages the pager
        // keeps off screen stay in step. Null entries fail instanceof and are skipped.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PlayerFragment2)
                ((PlayerFragment2) fragment).updateState(state, total, current);
        }
    }

    void getDetails(final int audioID) {
        // When offline, no request is made. The page keeps what it has, and a song known only by
        // its id stays unplayed.
        if (!gmc.isNetworkAvailable(this))
            return;
        // For example, audio 123, operator 1 and user 0 give URL_SingleAudio/123/1/0.
        String req = gmc.URL_SingleAudio + "/" + audioID + "/" + idop + "/" + userID;
        Log.v(Tag, "URL_SingleAudio:" + req);
        StringRequest strReq = new StringRequest(Request.Method.GET, req, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // audioID is captured, so the reply is matched to its own song even after the user
                // has paged on.
                setDetails(audioID, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v(Tag, "getDetails:" + error.getMessage());
            }
        });
        App_Controller.getInstance().addToRequestQueue(strReq, "single_audio");
    }

    void setDetails(int audioID, String response) {
        // An unparseable reply gives null and leaves everything as it was.
        ArrayList<Data_Key> keys = gmc.getSingle_Json(response);
        if (keys == null)
            return;
        for (Data_Key key : keys) {
            if (key.getKey() != gmc.tag_Single)
                continue;
            // A song that cannot be parsed ends the whole method.
            Data_Audio audio = gmc.Single_json(key.getValue(), idop);
            if (audio == null)
                return;
            // Stored so that the mini players of the other screens find the song by its id.
            DBdata.getInstance(this).insert_to_Audio_table(audio);
            // Every entry with that id is replaced, since a song may appear more than once in the
            // list.
            for (int i = 0; i < audioList.size(); i++) {
                if (audioList.get(i).getId() == audioID)
                    audioList.set(i, audio);
            }
            // Only when the page shown now is that song are its buttons, its page and playback
            // updated. A late reply for a page already left only updates the list.
            if (audioList.get(viewPager.getCurrentItem()).getId() == audioID) {
                updateButtons(audio);
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    // Pages are matched by the audioID in their arguments, not by their position.
                    if (fragment instanceof PlayerFragment2 && ((PlayerFragment2) fragment).getArguments().getInt(gmc.audioID) == audioID)
                        ((PlayerFragment2) fragment).showAudio(audio.getName(), audio.getArtName(), audio.getArtImg(), audio.getAlbumImage());
                }
                // playAudio returns early when the service already holds this id, so a song that
                // is already playing is not restarted.
                playAudio(audio);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The checks are separate ifs, but only one view can match.
        if (v == btn_rbt)
            buy(gmc.i_rbt);
        if (v == btn_rt)
            buy(gmc.i_rt);
        if (v == txt_whatis_rbt)
            startActivity(new Intent(this, WhatisRBT.class));
        if (v == txt_whatis_rt)
            startActivity(new Intent(this, WhatisRT.class));
        if (v == btn_similar) {
            Intent intent = new Intent(this, SimilarPage.class);
            // The similar songs are those of the page shown at the moment of the tap.
            intent.putExtra(gmc.audioID, audioList.get(viewPager.getCurrentItem()).getId());
            startActivity(intent);
        }
    }

    //*************************** buying as RBT (gmc.i_rbt) or RT (gmc.i_rt) ***************************//

    void buy(final int type) {
        // as for wallpapers, a stored phone number is needed to buy
        if (phoneNumber.equals("0")) {
            opIDisZero();
            return;
        }
        final Data_Audio audio = audioList.get(viewPager.getCurrentItem());
        // Any type other than gmc.i_rbt takes the ringtone values.
        final String shortcode = type == gmc.i_rbt ? audio.getShortcode_rbt() : audio.getShortcode_rt();
        final String msg = type == gmc.i_rbt ? audio.getMsg_rbt() : audio.getMsg_rt();
        String price = type == gmc.i_rbt ? audio.getPrice_rbt() : audio.getPrice_rt();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(type == gmc.i_rbt ? R.string.dialog_title_buy_rbt : R.string.dialog_title_buy_rt));
        builder.setMessage(getString(R.string.dialog_msg_buy_audio) + " " + price + " " + getString(R.string.iraqi_dinar));
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Stored only on yes, so an SMS from the short code counts only after the user has
                // confirmed.
                requestedShortCode = shortcode;
                requestedAudioID = audio.getId();
                requestedType = type;
                // USSD codes open the dialer with the code filled in; the user must place the
                // call. Uri.encode keeps the # and * characters intact in the tel URI.
                if (gmc.s_ussd.equals(audio.getShortcode_type()))
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(shortcode))));
                else
                    sendSMS(shortcode, msg);
            }
        });
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    void sendSMS(String number, String msg) {
        Log.v(Tag, "sendSMS:" + number + " " + msg);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
            // Sent directly with no sent or delivery callback; the snackbar only reports that the
            // message was handed over.
            SmsManager.getDefault().sendTextMessage(number, null, msg, null, null);
            Snackbar.make(rlv_root_player, getString(R.string.purchase_sent), Snackbar.LENGTH_LONG).show();
        } else {
            // Without the permission the messaging app sends it, filled in.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(number)));
            intent.putExtra("sms_body", msg);
            // Launched for a result with gmc.sendintent as the request code.
            startActivityForResult(intent, gmc.sendintent);
        }
    }

    void opIDisZero() {
        // Offers a link to UpdatePhone, passing gmc.i_updatePhone as the sender.
        Snackbar.make(rlv_root_player, getString(R.string.phoneUpdate), Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.goUpdate), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PlayerHolder2.this, UpdatePhone.class);
                        intent.putExtra("sender", gmc.i_updatePhone);
                        startActivity(intent);
                    }
                }).setActionTextColor(Color.WHITE).show();
    }

    /**
     * The operator answers the purchase by SMS from the short code; the purchase is then recorded
     * and the server tells whether it was paid.
     */
    void recordPurchase() {
        // Copied into finals now because getParams runs later, when the request is sent. A
        // purchase confirmed in between would otherwise change this record.
        final int audioID = requestedAudioID;
        // Any type other than gmc.i_rt is posted as "rbt".
        final String type = requestedType == gmc.i_rt ? "rt" : "rbt";
        StringRequest req = new StringRequest(Request.Method.POST, gmc.URL_InsertRbtPurches,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v(Tag, "recordPurchase:" + response);
                        // ErrorJson returns true for a failure reply.
                        if (!gmc.ErrorJson(response))
                            Toast.makeText(PlayerHolder2.this, getString(R.string.purchase_done), Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(PlayerHolder2.this, getString(R.string.error_purchase), Toast.LENGTH_LONG).show();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.v(Tag, "recordPurchase:" + error.getMessage());
                        Toast.makeText(PlayerHolder2.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // These values are sent as the form-encoded body of the POST.
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", String.valueOf(userID));
                params.put("audioID", String.valueOf(audioID));
                params.put("type", type);
                return params;
            }
        };
        App_Controller.getInstance().addToRequestQueue(req, "insert_rbt_purchase");
    }

    void Register() {
        resultBR = new ResultBR();
        IntentFilter intentFilter = new IntentFilter(gmc.ACTION_RESULT);
        // The default category is added so that broadcasts carrying it still match this filter;
        // the same applies in RegisterSms.
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        registerReceiver(resultBR, intentFilter);
    }

    void RegisterSms() {
        smsReceived = new SmsReceived();
        IntentFilter filter = new IntentFilter(gmc.ACTION_SMS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        registerReceiver(smsReceived, filter);
    }

    public class ResultBR extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The state in the extra is only logged.
            PlayerOnBack.State state = (PlayerOnBack.State) intent.getSerializableExtra(gmc.EXTRA_KEY_STATE);
            Log.v(Tag, "onReceive:" + intent.getStringExtra(gmc.EXTRA_KEY_OUT) + " state:" + state);
            // The service's state now: the Stopped of the song before arrives after the next
            // one was set.
            updatePages(PlayerOnBack.getAction(), intent.getIntExtra(gmc.EXTRA_KEY_TOTAL, 0),
                    intent.getIntExtra(gmc.EXTRA_KEY_PLAYERPOSITION, 0));
        }
    }

    class SmsReceived extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent i) {
            String number = i.getStringExtra(gmc.Address);
            Log.v(Tag, "SmsReceived from:" + number);
            // The number is compared with the short code of the last confirmed purchase. Before
            // any purchase that code is null, so no SMS matches.
            if (number != null && number.equals(requestedShortCode))
                recordPurchase();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Both receivers registered in onCreate are removed here, so this activity is not leaked
        // after it is destroyed.
        super.onDestroy();
        if (resultBR != null) {
            unregisterReceiver(resultBR);
            resultBR = null;
        }
        if (smsReceived != null) {
            unregisterReceiver(smsReceived);
            smsReceived = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on every pause; the next screen of the app sets it again in its onResume.
        App_Controller.activityPaused();
    }

    @Override
    protected void onResume() {
        super.onResume();
        App_Controller.activityResumed();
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
            PlayerOnBack.setCancelled(true);
        }
    }
}
