/*
 * Keeps one section's audio list filled from three sources in order: rows saved in DBdata, then
 * the first server page from the Volley cache or the network, then further pages on scroll.
 * onCreateView reads the section tag and operator id, attaches the adapter over tofill and starts
 * RestoreString, and onActivityCreated builds the first URL and calls cash_volley. Cached and
 * network bodies both go through UpdateString, which parses and stores rows on a worker thread and
 * passes them to set_listview on the UI thread. The dontLoad flag is shared by set_listview and
 * EndlessScrollListener and decides whether rows replace or append and whether paging may run.
 */
package fragments;

import adapters.CLV_adapter_light;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.selvetra.me.App_Controller;
import com.selvetra.me.MoreChoices;
import com.selvetra.me.PlayerHolder2;
import com.selvetra.me.R;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

import syteTec.DBdata;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import methods.Data_Audio;
import methods.gmc;

/**
 * Shows the audio list for one section, chosen by the "sender" argument (104, 105 or 106). Rows
 * saved in DBdata are shown first, the Volley cache or the network's first page replaces them, and
 * later pages add to them.
 */
public class MoreChoices_Item extends Fragment implements CLV_adapter_light.AdapterListener {

    /**
     * Draws tofill; this fragment registers as its listener, so the adapter can reach the host
     * activity through updateActivityPlayer.
     */
    CLV_adapter_light adapter;
    ListView lsv_more;
    ArrayList<Data_Audio> items = new ArrayList<>();
    /**
     * Rows on screen and the list sent to PlayerHolder2; set_listview mutates it and then calls
     * notifyDataSetChanged.
     */
    ArrayList<Data_Audio> tofill = new ArrayList<>();
    /**
     * True only while rows from DBdata are on screen: set_listview then replaces instead of
     * appending, and EndlessScrollListener does no paging. RestoreString sets it and UpdateString
     * clears it.
     */
    boolean dontLoad = false;
    /**
     * Next page number for loadMore; starts at 1 and EndlessScrollListener increments it each time
     * the row count grows.
     */
    int st_page = 1;
    /**
     * Set on first visibility; setUserVisibleHint is its only reader.
     */
    boolean _areLoaded = false;
    String Tag = gmc.Tag_app + "MoreChoices_Item";
    /**
     * Volley's response cache, looked up in cash_volley before any network call for the first
     * page.
     */
    Cache cache;

    SharedPreferences sp;
    /**
     * Section tag from the "sender" argument; it picks the URL, the DBdata tag and the tag passed
     * to the player.
     */
    int indexTag;
    /**
     * Operator id from SharedPreferences, default 1; part of every URL.
     */
    int idop;
    /**
     * Page size written into every URL.
     */
    final int limit = 10;
    /**
     * Page number of the first request only; loadMore takes its page as a parameter that hides
     * this field.
     */
    int offset = 1;
    LinearLayout llv_pbload;
    /**
     * Delay in milliseconds before the swing-in animation starts.
     */
    private static final int INITIAL_DELAY_MILLIS = 300;

    public MoreChoices_Item() {
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: getPassedParams sets indexTag before RestoreString reads it, and setViews
        // finds the ListView before setListeners attaches the adapter to it.
        View v = inflater.inflate(R.layout.fragment_more_choices, container, false);
        getPassedParams();
        getSharedData();
        setViews(v);
        setListeners();
        // Runs in the background, so the saved rows can arrive before or after the server's rows;
        // RestoreString checks tofill for that.
        new RestoreString().execute(indexTag);
        return v;
    }

    void getSharedData() {
        sp = getActivity().getSharedPreferences(gmc.sp_App_name, Context.MODE_PRIVATE);
        idop = sp.getInt(gmc.sp_opID, 1);
    }

    void setViews(View v) {
        lsv_more = (ListView) v.findViewById(R.id.lsv_more);
        llv_pbload = (LinearLayout) v.findViewById(R.id.llv_pbload);

        // The loading bar shows from here until failed or UpdateString fades it out.
        Techniques technique = Techniques.FadeInDown;
        YoYo.with(technique).duration(100).playOn(llv_pbload);
    }


    void setListeners() {

        adapter = new CLV_adapter_light(getActivity(), tofill);

        // The swing-in animation wrapper is used only when gmc.checkVersion(KITKAT) holds; otherwise
        // the plain adapter is set.
        if (gmc.checkVersion(Build.VERSION_CODES.KITKAT)) {
            SwingBottomInAnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(adapter);
            animAdapter.setAbsListView(lsv_more);
            animAdapter.getViewAnimator().setInitialDelayMillis(INITIAL_DELAY_MILLIS);
            lsv_more.setAdapter(animAdapter);
        } else {
            lsv_more.setAdapter(adapter);
        }

        // Lets the adapter call updateActivityPlayer.
        adapter.setAdapterUpdateListener(this);
        lsv_more.setOnScrollListener(new EndlessScrollListener());
        lsv_more.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent in = new Intent(getActivity(), PlayerHolder2.class);
                // The whole tofill list and the clicked index are passed, so position must match
                // tofill's order. set_listview appends server pages and replaces saved rows in place.
                in.putExtra(gmc.audioList, tofill);
                in.putExtra(gmc.position, position);
                startActivity(in);
            }
        });

    }


    void getPassedParams() {
        Bundle b = this.getArguments();
        // getArguments must be set; without it b is null and this throws. A missing "sender" key
        // yields 0.
        indexTag = b.getInt("sender");
        Log.v(Tag, "indexTag:" + indexTag);


    }

    public static void refreshList() {
    }

    public void refreshData() {
        Log.v(Tag, "refreshData");
        // Passes -1 to the adapter's setSelection and redraws; tofill is not touched.
        adapter.setSelection(-1);
        adapter.notifyDataSetChanged();
    }


    //Begin Volley Read URL
    public void Volley_Read_URL(String uri) {
        // Tag used to cancel the request
        final String tag_string_req = "string_req";
        Log.v(Tag, uri);
        // With no network no request is queued: the host, cast to MoreChoices, shows its network
        // error and the loading bar is hidden.
        if (gmc.isNetworkAvailable(getActivity())) {
            StringRequest strReq = new StringRequest(Request.Method.GET, uri,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                Log.v(Tag, response);
                                // Parsing and database writes run off the UI thread in
                                // UpdateString; a failure to start the task only hides the loading
                                // bar.
                                new UpdateString().execute(response);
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
                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    try {
                        String mime = response.headers.get("Content-Type");
                        if (mime == null) {
                            Log.d("parseNetworkResponse", "content type was null");
                            response.headers.put("Content-Type", gmc.TYPE_UTF8_CHARSET);
                        } else {
                            if (!mime.contains("UTF-8")) {
                                Log.d("parseNetworkResponse", "content type had UTF-8 missing");
                                mime += ";" + gmc.TYPE_UTF8_CHARSET;
                                response.headers.put("Content-Type", mime);
                            }
                        }
                    } catch (Exception e) {

                    }
                    return super.parseNetworkResponse(response);
                }


            };

            // Adding request to volley request queue
            App_Controller.getInstance().addToRequestQueue(strReq, tag_string_req);
        } else {
            ((MoreChoices) getActivity()).networkError();
            failed();
        }
    }
    //End Volley Read URL

    @Override
    public void updateActivityPlayer(Data_Audio audio) {
        ((MoreChoices) getActivity()).updatePlayer(audio, indexTag);
    }

    /**
     * Appends when server rows already exist; otherwise (none, or the saved rows shown while
     * dontLoad is set) clears and fills. Either way it redraws once.
     */
    void set_listview(ArrayList<Data_Audio> items) {
        // For example, 15 saved rows with dontLoad set and a 10-row first page leave 10 rows; a
        // second 10-row page then makes 20.
        if (tofill.size() > 0 && !dontLoad) {
            tofill.addAll(items);
            adapter.notifyDataSetChanged();
        } else {
            tofill.clear();
            tofill.addAll(items);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v(Tag, "onResume");

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.v(Tag, "onPause");
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so indexTag and idop are already set. URLs take the form
        // base/idop/limit/offset, so idop 1 gives ".../1/10/1".
        String url = null;
        switch (indexTag) {
            case gmc.tag_ForYou:
                url = gmc.URL_ForYou + "/" + idop + "/" + limit + "/" + offset;
                break;

            case gmc.tag_Audience:
                url = gmc.URL_PeopleChoice + "/" + idop + "/" + limit + "/" + offset;
                break;

            case gmc.tag_TopThisWeek:
                url = gmc.URL_Topweek + "/" + idop + "/" + limit + "/" + offset;
                break;


            // An unmatched tag leaves url null, so no request is made.
            default:
                Log.v(Tag, "MissMatch indexTag:" + indexTag);
                break;
        }
        if (url != null) cash_volley(url);
        Log.v(Tag, "URL:" + url);


    }

    /**
     * Volley keys a GET response in its cache by its URL, so this lookup matches what
     * Volley_Read_URL stored. A present entry is used without checking its expiry, and then no
     * network request is made for the first page.
     */
    void cash_volley(String url) {
        cache = App_Controller.getInstance().getRequestQueue().getCache();
        Cache.Entry entry = cache.get(url);
        if (entry != null) {
            Log.v(Tag + "Cache", "there is cache");
            try {
                // Decoded as UTF-8, matching the charset parseNetworkResponse forces on network
                // responses.
                String data = new String(entry.data, "UTF-8");
                try {
                    Log.v(Tag + "cash_volley", data);
                    new UpdateString().execute(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    failed();
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                failed();
            }
        } else {
            Log.v(Tag + "Cache", "New");
            Volley_Read_URL(url);
        }

    }

    /**
     * Hides the loading bar only; tofill and dontLoad keep their values.
     */
    private void failed() {
        YoYo.with(Techniques.FadeOutUp).duration(100).playOn(llv_pbload);
    }

    /**
     * Goes to the network directly, skipping the cache that the first page uses.
     */
    void loadMore(int offset) {

        Techniques technique = Techniques.FadeInDown;
        YoYo.with(technique).duration(100).playOn(llv_pbload);
        String url = null;
        switch (indexTag) {

            case gmc.tag_ForYou:
                url = gmc.URL_ForYou + "/" + idop + "/" + limit + "/" + offset;
                break;

            case gmc.tag_Audience:
                url = gmc.URL_PeopleChoice + "/" + idop + "/" + limit + "/" + offset;
                break;

            case gmc.tag_TopThisWeek:
                url = gmc.URL_Topweek + "/" + idop + "/" + limit + "/" + offset;
                break;

            default:
                Log.v(Tag, "MissMatch indexTag:" + indexTag);
                break;
        }

        Volley_Read_URL(url);
        Log.v(Tag + "URL:", url);


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.v(Tag, "isVisibleToUser:" + isVisibleToUser);
        if (isVisibleToUser) {
            // checks if fragment has be already loaded
            if (!_areLoaded) {
                Log.v(Tag, "JustLoading");
                _areLoaded = true;
            } else {
                Log.v(Tag, "Loaded");
            }
        }
    }

    /**
     * Reads the saved rows for the tag passed to execute; the count goes to onPostExecute.
     */
    class RestoreString extends AsyncTask<Integer, Void, Integer> {

        int sender;
        ArrayList<Data_Audio> items;

        @Override
        protected Integer doInBackground(Integer... params) {
            sender = params[0];
            // The task's own list, which onPostExecute reads back on the UI thread; UpdateString
            // keeps its rows apart.
            items = new ArrayList<>();
            DBdata db = DBdata.getInstance(getActivity());
            items = db.return_Audio_by_tag(sender);
            return items.size();
        }

        @Override
        protected void onPostExecute(Integer sz) {
            super.onPostExecute(sz);
            // When the database has no rows for this tag, or the server's rows are shown, the list
            // is left as it is.
            if (sz > 0 && tofill.size() <= 0) {
                Log.v(Tag, "returned from db:" + sz);
                // The saved rows only stand in, unpaged, until the server's first page arrives.
                dontLoad = true;
                set_listview(items);
            } else {
                Log.v(Tag, "returned from db:0");
            }

        }
    }

    /**
     * Parses a response body, stores its rows in DBdata and shows them.
     */
    class UpdateString extends AsyncTask<String, Void, Void> {

        DBdata db;
        ArrayList<Data_Audio> items;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            items = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(String... params) {
            String response = params[0];
            // Parsed with this section's tag and idop; a null result skips both saving and
            // showing.
            items = gmc.Audios_json(response, indexTag, idop);
            if (items != null) {
                if (items.size() > 0) {
                    db = DBdata.getInstance(getActivity());
                    for (int i = 0; i < items.size(); i++
                            ) {
                        // Each row is inserted separately on the worker thread.
                        db.insert_to_Audio_table(items.get(i));
                    }

                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (items != null) {
                set_listview(items);
                // Cleared after set_listview, which tests dontLoad to replace the saved rows; from
                // then on pages append and scrolling may page.
                dontLoad = false;
            }

            // The loading bar is hidden whether or not parsing produced rows.
            YoYo.with(Techniques.FadeOutUp).duration(100).playOn(llv_pbload);
        }
    }


    /**
     * Requests the next page when the last rows come near the screen; loading blocks a second
     * request until the row count grows.
     */
    public class EndlessScrollListener implements ListView.OnScrollListener {
        /**
         * How many rows may still lie below the screen when the next page is requested.
         */
        private int visibleThreshold = 5;
        /**
         * Row count after the last page arrived.
         */
        private int previousTotal = 0;
        /**
         * Starts true so the first rows on screen count as an arrived page.
         */
        private boolean loading = true;

        public EndlessScrollListener() {
        }

        public EndlessScrollListener(int visibleThreshold) {
            this.visibleThreshold = visibleThreshold;
        }

        /**
         * Previous first visible index, used only to log scroll direction.
         */
        int mLastFirstVisibleItem;
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            if (!dontLoad) {
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                        st_page++;
                    }
                }
                // With 10 rows, 6 visible and the first visible at 0, 10 - 6 = 4 <= 0 + 5, so the
                // next page is requested before any scroll.
                if (!loading
                        && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                    // After the first growth st_page is 2, so page 2 is requested.
                    loadMore(st_page);

                    loading = true;
                }
            }

            if(mLastFirstVisibleItem<firstVisibleItem)
            {
                Log.i("SCROLLING DOWN","TRUE");
            }
            if(mLastFirstVisibleItem>firstVisibleItem)
            {
                Log.i("SCROLLING UP","TRUE");
            }
            mLastFirstVisibleItem=firstVisibleItem;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }
    }

}
