/*
 * Lets the user type a query into the action-bar SearchView, sends it as a GET request and lists
 * the audio items that come back; tapping a row stores that item in gmc.Item and opens Player2. A
 * submitted query goes through do_a_search, which builds the URL, then Volley_Read_URL, which
 * queues the request, then UpdateString, which parses the reply, and finally set_listview, which
 * shows the results. The adapter, the click handler and set_listview all share tofill, so row
 * positions always line up with list indexes. onCreate must run first because the views, the
 * adapter and idop are set there.
 */
package com.selvetra.me;

import adapters.CLV_adapter;

import android.app.Activity;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import syteTec.DBdata;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import methods.Data_Album;
import methods.Data_Artist;
import methods.Data_Audio;
import methods.Data_Categories;
import methods.gmc;

public class Search_act extends AppCompatActivity implements SearchView.OnQueryTextListener {

    public static Activity instance;
    ListView lsv_search;
    CLV_adapter adapter;

    TextView txt_no_results;
    ProgressBar pb_load;
    String Tag = "Search_act";
    ArrayList<Data_Audio> items = new ArrayList<>();
    /**
     * Handed to the adapter in onCreate and refilled in place by set_listview, so it always holds
     * exactly the rows on screen.
     */
    ArrayList<Data_Audio> tofill = new ArrayList<>();

    ArrayList<Data_Album> album_items = new ArrayList<>();
    ArrayList<Data_Artist> artist_items = new ArrayList<>();
    ArrayList<Data_Categories> cat_items = new ArrayList<>();
    private TextView mStatusView;
    private SearchView mSearchView;
    /**
     * Read from preferences in onCreate and sent as the third path segment of every search URL.
     */
    int idop;
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_act);
        instance = this;
        txt_no_results = (TextView) findViewById(R.id.txt_no_results);
        lsv_search = (ListView) findViewById(R.id.lsv_search);
        mStatusView = (TextView) findViewById(R.id.mStatusView);
        pb_load = (ProgressBar) findViewById(R.id.pb_load);
        sp = getSharedPreferences(gmc.sp_App_name, Context.MODE_PRIVATE);
        // Falls back to 1 when the preference has never been stored.
        idop = sp.getInt(gmc.sp_opID, 1);
        adapter = new CLV_adapter(Search_act.this, tofill);
        lsv_search.setAdapter(adapter);
        lsv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                gmc.Item = new Data_Audio();
                // Position i indexes tofill, which is the same list the adapter draws rows from.
                gmc.Item = tofill.get(i);
                Intent go = new Intent(Search_act.this, Player2.class);
                startActivity(go);
            }
        });
        // The spinner and the empty-result label stay hidden until a search starts and returns.
        pb_load.setVisibility(View.GONE);
        txt_no_results.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_search_act, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        mSearchView = (SearchView) item.getActionView();
        // Must run after mSearchView is assigned, because setupSearchView dereferences it.
        setupSearchView(item);
        mSearchView.setIconified(false);


        // Together with setIconified(false), this opens the search field at once, so the user can
        // type without tapping the icon first.
        item.expandActionView();

        return true;
    }

    private void setupSearchView(MenuItem searchItem) {

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (searchManager != null) {
            List<SearchableInfo> searchables = searchManager.getSearchablesInGlobalSearch();

            SearchableInfo info = searchManager.getSearchableInfo(getComponentName());
            for (SearchableInfo inf : searchables) {
            }
            mSearchView.setSearchableInfo(info);
        }

        mSearchView.setOnQueryTextListener(this);
    }


    public boolean onQueryTextChange(String newText) {
        // Typing alone never searches; a request is sent only on submit.
        return false;
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        mStatusView.setText(getResources().getString(R.string.search_for) + " " + query);
        do_a_search(query);
        // Returning false lets the SearchView also perform its default submit action.
        return false;
    }

    public boolean onClose() {
        mStatusView.setText("Closed!");
        return false;
    }


    void do_a_search(String str) {
        pb_load.setVisibility(View.VISIBLE);
        try {
            // Encodes the query so it fits in one path segment; for example "love song" becomes
            // "love+song". If encoding throws, the raw text is used.
            str = URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // With query "rock" and idop 1, this yields gmc.URL_SearchAudio + "/rock/1/1001".
        String url = (gmc.URL_SearchAudio + "/" + str + "/" + idop + "/1001");
        Volley_Read_URL(url);
        Log.v("Search_String", url);

    }

    public void Volley_Read_URL(String url) {
        Log.v("Volley", "Calling Volley");

        // Tag used to cancel the request
        String tag_string_req = "string_req";

        // Volley delivers both listeners on the main thread, so they update views directly.
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    Log.d("StringRequest", response.toString());
                    UpdateString(response.toString());
                } catch (Exception e) {
                    txt_no_results.setVisibility(View.GONE);

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error ends the loading state too, and the status line says so.
                VolleyLog.d("StringRequest", "Error: " + error.getMessage());
                pb_load.setVisibility(View.GONE);
                mStatusView.setText(R.string.network_error);
            }
        }) {

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    // StringRequest decodes the body with the charset named in Content-Type, so
                    // the header is patched before decoding. A missing header is replaced
                    // outright, and a header without UTF-8 (for example "text/html") gets
                    // gmc.TYPE_UTF8_CHARSET appended after a semicolon.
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
                // The superclass reads the patched headers, so the body is decoded with the forced
                // charset.
                return super.parseNetworkResponse(response);

            }

        };

        // Adding request to request queue
        App_Controller.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    public void UpdateString(String response) {


        // Hides the spinner first, so it is already gone even if the parsing below throws.
        if (pb_load.getVisibility() == View.VISIBLE) {
            pb_load.setVisibility(View.GONE);
        }
        // The album, artist and category lists are reloaded from the local database on every
        // response.
        DBdata dbdata = DBdata.getInstance(Search_act.this);
        album_items = dbdata.return_all_Albums();
        artist_items = dbdata.return_all_Artists();
        cat_items = dbdata.return_all_Categories();
        // The idop used for the request is also passed to the parser.
        items = gmc.Search_json(response, idop);
        set_listview(items);
    }

    void set_listview(ArrayList<Data_Audio> items) {
        // Cleared and refilled rather than replaced, because the adapter and the click handler
        // keep this list object; notifyDataSetChanged then redraws the rows.
        tofill.clear();
        tofill.addAll(items);
        adapter.notifyDataSetChanged();
        // An empty result shows the no-results label over an empty list.
        if (items.size() > 0) {
            txt_no_results.setVisibility(View.GONE);
        } else {
            txt_no_results.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The home button closes this screen.
            finish();
            return true;
        }
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    protected boolean isAlwaysExpanded() {
        return false;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Reports the pause to App_Controller; onResume reports the matching resume.
        App_Controller.activityPaused();
        // Applies the fade animations to the screen change.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

    }


    @Override
    protected void onResume() {
        App_Controller.activityResumed();
        super.onResume();
    }


}
