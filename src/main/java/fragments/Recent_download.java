/*
 * Shows a paged list of recent downloads and opens the player when a row is tapped. onCreateView
 * starts RestoreString to read saved rows from DBdata. onActivityCreated then asks cash_volley for
 * page 1, which uses the Volley cache when it has an entry and otherwise fetches through
 * Volley_Read_URL. Either source ends in UpdateString, which parses the JSON, saves each row and
 * passes the batch to set_listview. The shared tofill list backs the adapter, and dontLoad marks
 * that saved rows are on screen, so set_listview replaces them and EndlessScrollListener waits
 * before counting st_page and calling loadMore for each next page.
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
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.selvetra.me.App_Controller;
import com.selvetra.me.MainPage;
import com.selvetra.me.PlayerHolder2;
import com.selvetra.me.R;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

import syteTec.DBdata;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import methods.Data_Audio;
import methods.gmc;

/**
 * Implements the adapter's listener so that a row can push its track to the hosting MainPage
 * through updateActivityPlayer.
 */
public class Recent_download extends Fragment implements CLV_adapter_light.AdapterListener {
    CLV_adapter_light adapter;
    LinearLayout llv_pbload;
    ListView lsv_recent;
    /**
     * Not read: each AsyncTask keeps its batch from the database or the server in its own items
     * field, which set_listview appends to tofill or puts in place of saved rows.
     */
    ArrayList<Data_Audio> items = new ArrayList<>();
    /**
     * The one list that both the adapter and the player Intent use; it is changed in place from
     * main-thread callbacks and never reassigned, so the adapter keeps seeing every change.
     */
    ArrayList<Data_Audio> tofill = new ArrayList<>();
    Cache cache;
    /**
     * Read from preferences with a default of 1; it forms part of every page URL and is also
     * passed to the JSON parser.
     */
    int idop;
    SharedPreferences sp;
    /**
     * True while rows from the database are on screen; the scroll listener requests no pages then,
     * and UpdateString clears it once server rows are placed.
     */
    boolean dontLoad = false;
    /**
     * The next page to request; it starts at 1 and is raised by the scroll listener each time the
     * row count grows.
     */
    int st_page = 1;
    boolean _areLoaded_Rc = false;
    String Tag = gmc.Tag_app + "Recent_";
    private static final int INITIAL_DELAY_MILLIS = 300;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_recent_download, container, false);
        setViews(v);
        getSharedPreferences();
        setListAdapter();
        setListeners();
        YoYo.with(Techniques.FadeInDown)
                .duration(100)
                .playOn(llv_pbload);
        // The database read runs off the main thread; its rows are shown only if the server rows
        // are not in yet, and the server's first page replaces them.
        new RestoreString().execute();
        return v;
    }

    void setListeners() {
        lsv_recent.setOnScrollListener(new EndlessScrollListener());
        lsv_recent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onItemClick(AdapterView<?> parent, View v,
                                    final int pos, long id) {
                // The whole current list and the tapped index are sent together, so the player
                // gets every row along with which one was chosen.
                Intent i = new Intent(getActivity(), PlayerHolder2.class);
                i.putExtra(gmc.audioList, tofill);
                i.putExtra(gmc.position, pos);
                startActivity(i);
            }

        });
    }

    void setListAdapter() {
        adapter = new CLV_adapter_light(getActivity(), tofill);
        // The swing-in animation wrapper is used only when checkVersion(KITKAT) passes. Otherwise the
        // plain adapter is attached directly.
        if (gmc.checkVersion(Build.VERSION_CODES.KITKAT)) {
            SwingBottomInAnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(adapter);
            animAdapter.setAbsListView(lsv_recent);
            animAdapter.getViewAnimator().setInitialDelayMillis(INITIAL_DELAY_MILLIS);
            lsv_recent.setAdapter(animAdapter);
        } else
            lsv_recent.setAdapter(adapter);
        // The listener is set on the inner adapter, so rows reach updateActivityPlayer whether or
        // not the animation wrapper is used.
        adapter.setAdapterUpdateListener(this);
    }

    void getSharedPreferences() {
        sp = getActivity().getSharedPreferences(gmc.sp_App_name, Context.MODE_PRIVATE);
        idop = sp.getInt(gmc.sp_opID, 1);
    }

    void setViews(View v) {
        lsv_recent = (ListView) v.findViewById(R.id.lsv_recent);

        llv_pbload = (LinearLayout) v.findViewById(R.id.llv_pbload);
    }

    public static void refreshList() {
    }

    /**
     * Needs adapter, which is created only in onCreateView; a call before that finds it null.
     */
    public void refreshData() {
        Log.v(Tag,"refreshData");
        adapter.setSelection(-1);
        adapter.notifyDataSetChanged();
    }


    public void Volley_Read_URL(final String url) {
        Log.v(Tag+"Volley",url);
        // With no network no request is made: the host, cast to MainPage, shows its network error
        // and the loading indicator is hidden.
        if(gmc.isNetworkAvailable(getActivity())) {
            StringRequest strReq = new StringRequest(Request.Method.GET,
                    url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    try {
                        Log.v(Tag+"StringRequest", response);
                        // Parsing and saving run off the main thread in UpdateString; this
                        // callback only starts that task.
                        new UpdateString(). execute(response);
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
                // Volley takes the charset from Content-Type, so the header is forced to carry
                // UTF-8. A missing header becomes gmc.TYPE_UTF8_CHARSET, and a header such as
                // "application/json" without UTF-8 gets ";" plus that value appended. Any error
                // while editing the headers is dropped, and parsing goes on.
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    try {
                        String type = response.headers.get("Content-Type");
                        if (type == null) {
                            Log.d("parseNetworkResponse", "content type was null");
                            type = gmc.TYPE_UTF8_CHARSET;
                            response.headers.put("Content-Type", type);
                        } else if (!type.contains("UTF-8")) {
                            Log.d("parseNetworkResponse", "content type had UTF-8 missing");
                            type = type + ";" + gmc.TYPE_UTF8_CHARSET;
                            response.headers.put("Content-Type", type);
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                    return super.parseNetworkResponse(response);
                }
            };
            // Each try waits up to 6000 ms, using Volley's default retry count and backoff
            // multiplier.
            strReq.setRetryPolicy(new DefaultRetryPolicy(6000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Adding request to request queue
            App_Controller.getInstance().addToRequestQueue(strReq, "string_req");
        }else{
        ((MainPage)getActivity()).networkError();
        failed();
        }
    }

    /**
     * Called by the adapter; the cast means the host activity must be a MainPage.
     */
    @Override
    public void updateActivityPlayer(Data_Audio audio) {
        ((MainPage) getActivity()).updatePlayer(audio,gmc.tag_Recent_Downloads);

    }


    /**
     * Reads the rows saved under the recent-downloads tag off the main thread and returns their
     * count; onPostExecute, on the main thread, decides whether to show them.
     */
    class RestoreString extends AsyncTask<Void, Void, Integer> {
        ArrayList<Data_Audio> items;

        @Override
        protected Integer doInBackground(Void... voids) {
            items = new ArrayList<>();

            DBdata db = DBdata.getInstance(getActivity());
            items = db.return_Audio_by_tag(gmc.tag_Recent_Downloads);

            return items.size();
        }

        @Override
        protected void onPostExecute(Integer i) {
            super.onPostExecute(i);

            // Example: 12 saved rows and a still-empty list set dontLoad and show the 12; if
            // server rows are already in, the saved ones are ignored.
            if (i > 0 && tofill.size() <= 0) {
                Log.v(Tag, "returned from db:" + i);
                // The saved rows only stand in, unpaged, until the server's first page arrives.
                dontLoad = true;
                set_listview(items);
            }else
                Log.v(Tag, "returned from db:" + 0);
        }
    }

    /**
     * Server pages are appended; the saved rows shown while dontLoad is set are replaced.
     */
    void set_listview(ArrayList<Data_Audio> items) {
        //New List
        if (tofill.size() <= 0 || dontLoad) {
            tofill.clear();
            tofill.addAll(items);
            adapter.notifyDataSetChanged();
        }
        //Add and stay where we are
        else {
            tofill.addAll(items);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Turns one JSON response string, from either the network or the cache, into rows.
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
        protected Void doInBackground(String... strings) {
            String response = strings[0];
            // The parser gets the recent-downloads tag and idop; a null result skips both saving
            // and display.
            items = gmc.Audios_json(response, gmc.tag_Recent_Downloads,idop);

            if (items != null && items.size() > 0)//all is good
            {
                // Create instance and save audios
                db = DBdata.getInstance(getActivity());
                for (int i = 0; i < items.size(); i++) {
                    db.insert_to_Audio_table(items.get(i));
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // An empty but non-null batch still reaches set_listview, and while dontLoad is set
            // that clears the saved rows: 12 saved rows and an empty page leave 0. The indicator
            // is hidden in every case.
            if (items != null) {
                set_listview(items);
                dontLoad = false;
            }
            YoYo.with(Techniques.FadeOutUp)
                    .duration(100)
                    .playOn(llv_pbload);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.v(Tag,"onResume");

    }

    @Override
    public void onPause() {
        super.onPause();

        Log.v(Tag,"onPause");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The path ends with 20 and the page number, which is 1 here; loadMore builds the same
        // path for later pages. This runs after onCreateView, so RestoreString may still be
        // running, and whichever finishes first fills the list.
        String url = gmc.URL_Recent_Downloads + "/" + idop + "/20/1";
        cash_volley(url);
        Log.v(Tag + "URL:", url);
    }

    /**
     * Only page 1 comes through here. Any cache entry for the exact URL is decoded as UTF-8 and
     * parsed with no network request; without an entry the URL is fetched. Both failure paths only
     * hide the indicator.
     */
    void cash_volley(final String URL) {
        cache = App_Controller.getInstance().getRequestQueue().getCache();
        Cache.Entry entry = cache.get(URL);
        if (entry != null) {
            Log.v(Tag +"Cache","there is cache");

            try {
                String data = new String(entry.data, "UTF-8");

                try {
                    Log.v(Tag+"cash_volley",data);
                    new UpdateString(). execute(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    failed();
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                failed();
            }

        } else {
            Log.v(Tag +"Cache","New");
            Volley_Read_URL(URL);
        }
    }

    /**
     * Hides the loading indicator and leaves the list as it is.
     */
    private void failed() {
        YoYo.with(Techniques.FadeOutUp)
                .duration(100)
                .playOn(llv_pbload);
    }


    /**
     * The indicator is shown first. If Volley_Read_URL finds no network, it hides it again.
     */
    void loadMore(int page) {

        YoYo.with(Techniques.FadeInDown)
                .duration(100)
                .playOn(llv_pbload);

        // Later pages skip the cache and always go through Volley_Read_URL.
        String url = gmc.URL_Recent_Downloads + "/" + idop + "/20/" + page;
        Volley_Read_URL(url);
        Log.v(Tag + "URL:", url);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.v(Tag, "isVisibleToUser:" + isVisibleToUser);
        // The first visible time sets _areLoaded_Rc, and later times only log; nothing is loaded
        // here either way.
        if (isVisibleToUser) {
            if (!_areLoaded_Rc) {
                Log.v(Tag +"_areLoaded_Sc", "JustLoading");
                _areLoaded_Rc = true;
            } else {
                Log.v(Tag +"_areLoaded_Sc", "Loaded");
            }
        }
    }

    /**
     * Counts pages by watching totalItemCount grow. loading stays true until the count passes
     * previousTotal, and after that a new page is requested once the bottom of the list is near.
     */
    public class EndlessScrollListener implements AbsListView.OnScrollListener {
        /**
         * The number of rows still below the visible ones at which the next page is requested; it
         * is 5 with the no-argument constructor used here.
         */
        private int visibleThreshold = 5;
        int mLastFirstVisibleItem;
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

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // While saved rows are on screen, no page counting or requests happen, so
            // previousTotal stays 0 until the server's first page is shown.
            if (!dontLoad) {
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;

                        // The first growth from 0 to 20 rows makes st_page 2, the page requested
                        // below.
                        st_page++;
                    }
                }
                // Example: with 20 rows, 8 of them visible and the first visible at 7, 12 <= 12,
                // so page st_page is requested. If a page adds no rows, the total never passes
                // previousTotal, loading stays true, and no further pages are requested.
                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                    loadMore(st_page);

                    loading = true;
                }
            }

            // The scroll direction is compared only for logging; mLastFirstVisibleItem affects
            // nothing else.
            if (mLastFirstVisibleItem < firstVisibleItem)
            {
                Log.i("SCROLLING DOWN","TRUE");
            }
            if (mLastFirstVisibleItem > firstVisibleItem)
            {
                Log.i("SCROLLING UP","TRUE");
            }
            mLastFirstVisibleItem = firstVisibleItem;
        }

    }

}
