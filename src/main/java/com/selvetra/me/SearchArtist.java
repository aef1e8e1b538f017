/*
 * Reads a query from the text field when the keyboard's search key is pressed, encodes it into the
 * search URL and sends it through the app's Volley queue. gmc.Artists_json parses the reply into
 * tofill, the list the adapter shows. A progress bar, a status line and a no-results label report
 * each stage. The pause and resume callbacks keep App_Controller's visibility flag, and onStop
 * stops background playback when no screen of the app is visible.
 */
package com.selvetra.me;

import adapters.CLV_SearchArtist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import methods.Data_Artist;
import methods.gmc;

import services.PlayerOnBack;

/**
 * Finds artists by name on the server (URL_SearchArtist) and opens the tapped one in ArtistPage.
 * Opened from the search item of AllArtists, ArtistPage and Album.
 */
public class SearchArtist extends AppCompatActivity
{
    /**
     * Static and assigned in onCreate, so other code can reach this screen.
     */
    public static Activity instance;
    String Tag = gmc.Tag_app + "SearchArtist_";
    EditText edt_search;
    TextView txt_no_results, mStatusView;
    ProgressBar pb_load;
    ListView lsv_search;
    CLV_SearchArtist adapter;
    /**
     * The click listener looks up rows of this list by position, so it must stay in step with what
     * the adapter shows. setListView therefore refills it in place.
     */
    ArrayList<Data_Artist> tofill = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.search_artist);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setViews();
    }

    void setViews()
    {
        edt_search = (EditText) findViewById(R.id.edt_search);
        txt_no_results = (TextView) findViewById(R.id.txt_no_results);
        mStatusView = (TextView) findViewById(R.id.mStatusView);
        pb_load = (ProgressBar) findViewById(R.id.pb_load);
        lsv_search = (ListView) findViewById(R.id.lsv_search);
        // Both are hidden until a search is run.
        gmc.toggleVisibility(false, pb_load, txt_no_results);
        adapter = new CLV_SearchArtist(this, tofill);
        lsv_search.setAdapter(adapter);
        lsv_search.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent(SearchArtist.this, ArtistPage.class);
                intent.putExtra(gmc.artID, tofill.get(position).getId());
                startActivity(intent);
            }
        });
        // The keyboard's search key runs the search.
        edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    do_a_search();
                    // Returning true consumes the search action; any other editor action falls
                    // through to the default handling.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * An empty query asks the user for a name instead of calling the server.
     */
    void do_a_search()
    {
        if (gmc.isEmpty(edt_search))
        {
            // Clears any earlier results. setListView shows the no-results label for the empty
            // list, so the next line hides it again.
            setListView(new ArrayList<Data_Artist>());
            gmc.toggleVisibility(false, txt_no_results);
            mStatusView.setText(R.string.search_artist_empty);
            return;
        }
        String query = edt_search.getText().toString().trim();
        // The status line shows the query as typed, before it is encoded.
        mStatusView.setText(getString(R.string.search_for) + " " + query);
        gmc.toggleVisibility(true, pb_load);
        gmc.toggleVisibility(false, txt_no_results);
        try
        {
            // The query is one path segment, so it is form-encoded first.
            query = URLEncoder.encode(query, "utf-8");
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        String url = gmc.URL_SearchArtist + "/" + query;
        Log.v(Tag, "URL_SearchArtist:" + url);
        Volley_Read_URL(url);
    }

    public void Volley_Read_URL(String url)
    {
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                Log.v(Tag, response);
                // The progress bar is hidden as soon as any reply arrives.
                gmc.toggleVisibility(false, pb_load);
                // Artists_json gives null for an error reply; that shows as no match.
                ArrayList<Data_Artist> items = gmc.Artists_json(response);
                setListView(items != null ? items : new ArrayList<Data_Artist>());
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Log.v(Tag, "Error: " + error.getMessage());
                gmc.toggleVisibility(false, pb_load);
                // Results from an earlier search stay listed under the status message.
                mStatusView.setText(R.string.noconnection);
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
                    // Volley picks the charset from Content-Type and falls back to ISO-8859-1, so
                    // a header without a charset would garble non-ASCII names.
                    String charset = response.headers.get("Content-Type");
                    if (charset == null)
                    {
                        charset = gmc.TYPE_UTF8_CHARSET;
                        response.headers.put("Content-Type", charset);
                    } else if (!charset.contains("UTF-8"))
                    {
                        // For example, "application/json" becomes "application/json;" followed by
                        // gmc.TYPE_UTF8_CHARSET.
                        charset = charset + ";" + gmc.TYPE_UTF8_CHARSET;
                        response.headers.put("Content-Type", charset);
                    }
                } catch (Exception ignored)
                {
                }
                // Any exception, such as a headers map that cannot be changed, leaves the headers
                // as they were, and parsing goes on.
                return super.parseNetworkResponse(response);
            }
        };
        // The tag lets requests in the shared queue be cancelled as a group.
        App_Controller.getInstance().addToRequestQueue(strReq, "string_req");
    }

    void setListView(ArrayList<Data_Artist> items)
    {
        // The list is refilled in place rather than replaced, so the adapter and the click
        // listener keep using the same list object.
        tofill.clear();
        tofill.addAll(items);
        adapter.notifyDataSetChanged();
        // The label shows only when the result is empty.
        gmc.toggleVisibility(items.size() == 0, txt_no_results);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Cleared on every pause; the next screen of the app sets it again in its own onResume.
        App_Controller.activityPaused();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        App_Controller.activityResumed();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // The flag is still false only when no other screen of the app resumed after this pause,
        // that is, the app left the foreground.
        if (!App_Controller.isActivityVisible())
        {
            if (PlayerOnBack.isPlaying())
                PlayerOnBack.getInstance().stopPlayer();
            PlayerOnBack.setCancelled(true);
        }
    }
}
