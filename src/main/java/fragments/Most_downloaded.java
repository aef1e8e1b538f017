/*
 * Keeps the most-downloaded audio list filled: rows saved in DBdata come first, then the first
 * server page from the Volley cache or the network, then later pages as the user scrolls.
 * onCreateView finds the views, reads the operator id, attaches the adapter over tofill, sets the
 * listeners and starts RestoreString; onActivityCreated then asks cash_volley for page 1. Cached
 * and network bodies both pass through UpdateString, which parses and stores rows on a worker
 * thread and hands them to set_listview. The shared dontLoad flag makes set_listview replace saved
 * rows instead of appending to them, and keeps EndlessScrollListener from paging while they show.
 */
package fragments;

import adapters.CLV_adapter_light;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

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
 * Shows the most-downloaded list under the fixed database tag 100. Saved rows are shown first,
 * the first cached or network page replaces them, and later pages are appended.
 */
public class Most_downloaded extends Fragment implements CLV_adapter_light.AdapterListener {


    /**
     * Draws tofill and calls back into updateActivityPlayer, since this fragment registers as its
     * listener.
     */
    CLV_adapter_light adapter;
    ListView lsv_most;
    ArrayList<Data_Audio> items = new ArrayList<>();
    /**
     * Rows on screen and the list sent to PlayerHolder2 with the clicked position, so the position
     * must match this list's order.
     */
    ArrayList<Data_Audio> tofill = new ArrayList<>();
    /**
     * True only while DBdata rows stand in for server rows; RestoreString sets it, UpdateString
     * clears it.
     */
    boolean dontLoad = false;
    /**
     * Page used by the first URL and then, after each growth of the list, by loadMore;
     * EndlessScrollListener increments it.
     */
    int st_page = 1;
    /**
     * Set on first visibility; setUserVisibleHint is its only reader.
     */
    boolean _areLoaded_Md = false;
    String Tag = gmc.Tag_app + "Most_";

    SharedPreferences sp;
    /**
     * Operator id from SharedPreferences, default 1; part of every URL.
     */
    int idop;
    /**
     * Delay in milliseconds before the swing-in animation starts.
     */
    private static final int INITIAL_DELAY_MILLIS = 300;
    Cache cache;
    LinearLayout llv_pbload;

    public Most_downloaded() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_most_downloaded, container, false);
        // setViews must run first because setListAdapter and setListeners use lsv_most, and
        // getSharedPreferences must set idop before onActivityCreated builds a URL.
        setViews(v);
        getSharedPreferences();
        setListAdapter();
        setListeners();
        RestoreString c = new RestoreString();
        // Runs in the background, so saved rows may arrive after the server's; RestoreString
        // checks tofill for that.
        c.execute();

        //YoyoAnimations
        Techniques technique = Techniques.FadeInDown;

        YoYo.with(technique)
                .duration(100)
                .playOn(llv_pbload);

        return v;
    }

    void setListeners() {

        lsv_most.setOnScrollListener(new EndlessScrollListener());
        lsv_most.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent in = new Intent(getActivity(), PlayerHolder2.class);
                in.putExtra(gmc.audioList, tofill);
                in.putExtra(gmc.position, position);
                startActivity(in);

            }
        });
    }

    void setListAdapter() {
        adapter = new CLV_adapter_light(getActivity(), tofill);
        adapter.setAdapterUpdateListener(this);

        // The swing-in wrapper is used only when gmc.checkVersion(KITKAT) holds; otherwise the
        // plain adapter is set.
        if (gmc.checkVersion(Build.VERSION_CODES.KITKAT)) {
            SwingBottomInAnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(adapter);
            animAdapter.setAbsListView(lsv_most);
            animAdapter.getViewAnimator().setInitialDelayMillis(INITIAL_DELAY_MILLIS);
            lsv_most.setAdapter(animAdapter);
        } else {
            lsv_most.setAdapter(adapter);
        }
    }

    void getSharedPreferences() {
        sp = getActivity().getSharedPreferences(gmc.sp_App_name, Context.MODE_PRIVATE);
        idop = sp.getInt(gmc.sp_opID, 1);
    }

    void setViews(View v) {
        lsv_most = (ListView) v.findViewById(R.id.lsv_most);
        llv_pbload = (LinearLayout) v.findViewById(R.id.llv_pbload);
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
        Log.v(Tag + "Volley", "Calling Volley");
        // With no network no request is queued: the host, cast to MainPage, shows its network
        // error and the loading bar is hidden.
        if (gmc.isNetworkAvailable(getActivity())) {
            StringRequest strReq = new StringRequest(Request.Method.GET, uri,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                Log.d("StringRequest", response);
                                // Parsing and saving run in UpdateString off the UI thread; a
                                // failure to start the task only hides the loading bar.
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
            // 6000 ms timeout and at most one retry; with a multiplier of 1 Volley raises the
            // retry's timeout by the current one, to 12000 ms.
            strReq.setRetryPolicy(new DefaultRetryPolicy(6000, 1, 1f));
            // Adding request to volley request queue
            App_Controller.getInstance().addToRequestQueue(strReq, tag_string_req);
        } else {
            ((MainPage) getActivity()).networkError();
            failed();
        }
    }
    //End Volley Read URL

    @Override
    public void updateActivityPlayer(Data_Audio audio) {
        ((MainPage) getActivity()).updatePlayer(audio, gmc.tag_Most_Downloads);
    }


    void set_listview(ArrayList<Data_Audio> items) {

        // Server pages are appended after the existing rows; saved rows (dontLoad) are replaced.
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
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Shows text as a toast after 1000 ms. The Handler posts to the looper of the calling thread,
     * so call it from the UI thread.
     */
    void hand(final String text) {
        Log.v(Tag + "hand", "called");
        final Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
            }
        }, 1000);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so idop is set; st_page is still 1 here, giving base/idop/20/1.
        String url = gmc.URL_Most_Downloads + "/" + idop + "/" + "20" + "/" + st_page;
        Log.v(Tag + "Most_Downloads", url);

        cash_volley(url);
    }


    /**
     * Volley keys a GET response in its cache by its URL, so this finds what an earlier request
     * for the same page stored. A present entry is used without checking its expiry, and no
     * network call follows.
     */
    void cash_volley(String url) {
        cache = App_Controller.getInstance().getRequestQueue().getCache();
        Cache.Entry entry = cache.get(url);
        if (entry != null) {
            Log.v(Tag + "Cache", "there is cache");
            try {
                // Decoded as UTF-8, matching the charset parseNetworkResponse forces on network
                // bodies.
                String data = new String(entry.data, "UTF-8");
                try {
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
     * Pages of 20 straight from the network, skipping the cache used for the first page.
     */
    void loadMore(int offset) {

        Techniques technique = Techniques.FadeInDown;
        YoYo.with(technique).duration(100).playOn(llv_pbload);
        String url = gmc.URL_Most_Downloads + "/" + idop + "/20/" + offset;
        Volley_Read_URL(url);
        Log.v(Tag + "Most_downloaded", url);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Logs "JustLoading" on every call, visible or not.
        Log.v(Tag + "_areLoaded_Sc", "JustLoading");
        if (isVisibleToUser) {
            // checks if fragment has be already loaded
            if (!_areLoaded_Md) {
                Log.v(Tag + "_areLoaded_Sc", "JustLoading");
                _areLoaded_Md = true;
            } else {
                Log.v(Tag + "_areLoaded_Sc", "Loaded");
            }

        }
    }

    /**
     * Reads the saved most-downloaded rows in the background and hands their count to
     * onPostExecute.
     */
    class RestoreString extends AsyncTask<Void, Void, Integer> {
        ArrayList<Data_Audio> items;

        @Override
        protected Integer doInBackground(Void... params) {
            items = new ArrayList<>();
            DBdata db = DBdata.getInstance(getActivity());
            items = db.return_Audio_by_tag(gmc.tag_Most_Downloads);
            return items.size();
        }

        @Override
        protected void onPostExecute(Integer sz) {
            super.onPostExecute(sz);
            // With no saved rows, or once the server's rows are shown, the list is left as it is.
            if (sz > 0 && tofill.size() <= 0) {
                Log.v(Tag, "returned from db:" + sz);
                // The saved rows only stand in, unpaged, until the server's first page arrives.
                dontLoad = true;
                set_listview(items);

            }

        }
    }

    class UpdateString extends AsyncTask<String, Void, Void> {

        DBdata db;
        ArrayList<Data_Audio> items;
        /**
         * Read when the task is created on the UI thread, then used by doInBackground to open the
         * database.
         */
        Context context = getActivity();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            items = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(String... params) {
            String response = params[0];
            // A null result skips both saving and showing; an empty one still reaches
            // set_listview.
            items = gmc.Audios_json(response, gmc.tag_Most_Downloads, idop);
            if (items != null) {
                if (items.size() > 0) {
                    db = DBdata.getInstance(context);
                    for (int i = 0; i < items.size(); i++
                            ) {
                        // Each parsed row is inserted separately on the worker thread.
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
                // Cleared only after set_listview, which tests it to replace the saved rows; later
                // pages then append and paging may run.
                dontLoad = false;
            }
            // The loading bar is hidden whether or not parsing produced rows.
            YoYo.with(Techniques.FadeOutUp).duration(100).playOn(llv_pbload);
        }
    }

    /**
     * Pages as the end of the list nears; loading stops a second request until the row count has
     * grown.
     */
    public class EndlessScrollListener implements ListView.OnScrollListener {
        /**
         * How many rows may remain below the screen when the next page is requested.
         */
        private int visibleThreshold = 5;
        /**
         * Row count after the last page arrived.
         */
        private int previousTotal = 0;
        /**
         * Starts true so the first rows shown count as an arrived page and advance st_page to 2.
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
                // With 20 rows, 8 visible and the first visible at 7, 20 - 8 = 12 <= 7 + 5, so the
                // next page is requested.
                if (!loading
                        && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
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


}//end of the class
