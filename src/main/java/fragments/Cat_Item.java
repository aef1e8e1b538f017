/*
 * Shows one category's audio items in a list that grows page by page from a server. When the page
 * becomes visible with an empty list, setUserVisibleHint calls loadMore for page st_page, and the
 * scroll listener asks for higher pages. loadMore builds the page URL and calls Volley_Read_URL,
 * whose reply goes to UpdateResponse: it parses and stores rows off the UI thread, then appends
 * them to toFill on the UI thread. The dontLoad flag and the progress view are set in loadMore and
 * cleared in onPostExecute or failed(). onCreateView must run first, because it creates the views
 * and adapter that loading touches, and it marks this by setting isDataLoaded.
 */
package fragments;

import adapters.CLV_adapter_light;
import adapters.EndlessScrollListener;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.selvetra.me.App_Controller;
import com.selvetra.me.Category_Main;
import com.selvetra.me.PlayerHolder2;
import com.selvetra.me.R;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

import syteTec.DBdata;

import java.util.ArrayList;

import methods.Data_Audio;
import methods.gmc;

public class Cat_Item extends Fragment implements CLV_adapter_light.AdapterListener {

    ListView lsv_recent;
    ArrayList<Data_Audio> items = new ArrayList<>();

    /**
     * Rows the adapter shows; each page is appended here, and a tap passes the whole list with the
     * tapped position to the player.
     */
    ArrayList<Data_Audio> toFill = new ArrayList<>();

    CLV_adapter_light adapter;
    LinearLayout llv_pbload;
    TextView txt_na;
    /**
     * Category from the fragment arguments; it goes into every page URL and is passed through the
     * request as the task's sender.
     */
    int catID;
    long now;
    /**
     * Set while a page is being fetched, so showing the page again before it arrives does not ask
     * for the first page a second time.
     */
    boolean dontLoad = false;

    /**
     * Highest page requested so far, starting at 1, which is the page asked for when the fragment
     * becomes visible; onLoadMore only loads pages above it.
     */
    int st_page = 1;

    private String Tag = gmc.Tag_app + "Cat_Item_";
    boolean isDataLoaded = false;


    Cache cache;

    SharedPreferences sPref;

    RelativeLayout rlv_cat_root;

    /**
     * Read from preferences with a default of 1; it is part of each page URL and is passed to the
     * JSON parser.
     */
    int idop;

    private static final int INITIAL_DELAY_MILLIS = 300;
    /**
     * Number of items per page, sent as part of the URL.
     */
    final int limit = 20;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cats_item, container, false);
        getPassedParameters();

        getSharedElements();
        setViews(view);
        setListAdapter();
        setListeners();

        // Set only after the views and adapter exist, so setUserVisibleHint starts a load only
        // once llv_pbload and the adapter are ready.
        isDataLoaded = true;

        return view;
    }

    void setListeners() {
        lsv_recent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent myIntent = new Intent(getActivity(), PlayerHolder2.class);
                // The position indexes toFill directly because the adapter is built over that same
                // list.
                myIntent.putExtra(gmc.audioList, toFill);
                myIntent.putExtra(gmc.position, position);
                startActivity(myIntent);
            }
        });
        lsv_recent.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public boolean onLoadMore(int page, int totalItemsCount) {
                Log.v(Tag, "page:" + page + " totalItemsCount:" + totalItemsCount);

                // A repeated callback for a page already requested is ignored. Example: with
                // st_page 1, onLoadMore(2, 20) sets st_page to 2 and loads page 2, and a second
                // onLoadMore(2, 20) does nothing; because st_page moves before the reply arrives,
                // a failed page is not requested again by number.
                if (page > st_page) {
                    st_page = page;
                    loadMore(page, catID);
                }

                return true;
            }
        });
    }

    void setListAdapter() {
        adapter = new CLV_adapter_light(getActivity(), toFill);
        // The swing-in animation is applied only when gmc.checkVersion(KITKAT) passes; otherwise
        // the plain adapter is used. The listener is set on the inner adapter either way.
        if (gmc.checkVersion(Build.VERSION_CODES.KITKAT)) {
            SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(adapter);
            swingBottomInAnimationAdapter.setAbsListView(lsv_recent);
            swingBottomInAnimationAdapter.getViewAnimator().setInitialDelayMillis(INITIAL_DELAY_MILLIS);
            lsv_recent.setAdapter(swingBottomInAnimationAdapter);
        } else
            lsv_recent.setAdapter(adapter);

        adapter.setAdapterUpdateListener(this);
    }

    void getSharedElements() {
        sPref = getActivity().getSharedPreferences(gmc.sp_App_name, Context.MODE_PRIVATE);
        // When no value is stored, idop falls back to 1.
        idop = sPref.getInt(gmc.sp_opID, 1);
    }

    void getPassedParameters() {
        catID = getArguments().getInt(gmc.catID);
        Log.v(Tag, "cat:" + catID);
    }

    void setViews(View view) {
        lsv_recent = (ListView) view.findViewById(R.id.lsv_recent);
        llv_pbload = (LinearLayout) view.findViewById(R.id.llv_pbload);
        txt_na = (TextView) view.findViewById(R.id.txt_na);
        rlv_cat_root = (RelativeLayout) view.findViewById(R.id.rlv_cat_root);

        txt_na.setVisibility(View.GONE);
        llv_pbload.setVisibility(View.GONE);
    }

    public void refreshData() {
        Log.v(Tag, "refreshData");
        // Clears the adapter's selected row with index -1 and redraws the rows without changing
        // toFill.
        adapter.setSelection(-1);
        adapter.notifyDataSetChanged();
    }

    public void Volley_Read_URL(String url, final int sender) {
        // Offline, the host activity shows its network error and failed() resets the loading
        // state; the cast assumes the host is Category_Main.
        if (gmc.isNetworkAvailable(getActivity())) {

            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // Parsing and DB writes happen off the UI thread. The sender
                                // passed here is the catID, read back as params[2].
                                new UpdateResponse().execute(getActivity(), response, sender);
                            } catch (Exception e) {
                                // If starting the task throws, the flag and progress view are
                                // reset so a later visibility change or scroll can request again.
                                failed();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(Tag + ":StringRequest", "Error: " + error.getMessage());
                    failed();
                }
            }) {
                // Forces a UTF-8 charset onto the response content type before parsing
                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    try {
                        // A missing header becomes gmc.TYPE_UTF8_CHARSET alone; a value such as
                        // "text/html" becomes "text/html;" plus that charset. The contains check
                        // is case-sensitive, so "utf-8" also gets the suffix.
                        String contentType = response.headers.get("Content-Type");
                        if (contentType == null) {
                            Log.d("parseNetworkResponse", "content type was null");
                            contentType = gmc.TYPE_UTF8_CHARSET;
                            response.headers.put("Content-Type", contentType);
                        } else if (!contentType.contains("UTF-8")) {
                            Log.d("parseNetworkResponse", "content type had UTF-8 missing");
                            contentType += ";" + gmc.TYPE_UTF8_CHARSET;
                            response.headers.put("Content-Type", contentType);
                        }
                    } catch (Exception e) {
                    }

                    // Volley's StringRequest takes the charset from these headers, so the header
                    // change takes effect here; any exception while editing the headers is ignored
                    // and the response is parsed as received.
                    return super.parseNetworkResponse(response);
                }
            };
            App_Controller.getInstance().addToRequestQueue(stringRequest, "string_req");
        } else {
            ((Category_Main) getActivity()).networkError();
            failed();
        }
    }

    @Override
    public void updateActivityPlayer(Data_Audio audio) {
        ((Category_Main) getActivity()).updatePlayer(audio);
    }

    /**
     * Expects params in the order Context, response body, category id, since doInBackground casts
     * them by index.
     */
    class UpdateResponse extends AsyncTask<Object, Void, Integer> {
        Context context;
        String body;
        int catID;
        ArrayList<Data_Audio> items;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.v(Tag, "onPreExecute");
        }

        @Override
        protected Integer doInBackground(Object... params) {
            Log.v(Tag, "doInBackground");

            body = (String) params[1];
            catID = (int) params[2];
            context = (Context) params[0];
            // getActivity() gives null once the fragment is detached; the task then returns 0 with
            // items still null, so onPostExecute only resets the loading state.
            if (context == null)
                return 0;
            Log.v(Tag, "doInBackground:" + catID);
            // The task's own list, so a reply arriving close to this one cannot swap it before
            // onPostExecute reads it.
            items = new ArrayList<>();
            // The parsed list depends on gmc.tag_Cat and the current idop.
            items = gmc.Audios_json(body, gmc.tag_Cat, idop);
            if (items != null) {
                DBdata data = DBdata.getInstance(context);
                // Every parsed item is written to the local database before the list reaches the
                // UI; the returned count is not used by onPostExecute.
                for (int i = 0; i < items.size(); i++) {
                    data.insert_to_Audio_table(items.get(i));
                }
                return items.size();
            } else {
                return 0;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            Log.v(Tag, "onPostExecute:" + catID);
            // A reply without "audios" parses to null and leaves the list as it is.
            if (items != null)
                set_listview(items);
            // Cleared after the rows are appended, so the next visibility check or page request
            // can start.
            dontLoad = false;
            gmc.toggleVisibility(false, llv_pbload);
        }
    }

    void set_listview(ArrayList<Data_Audio> items) {
        // Both branches end with the new rows after any already shown. Example: 20 rows on screen
        // and a 20-row page arriving gives 40; an empty list simply receives the 20.
        if (toFill != null) {
            if (toFill.size() <= 0) {
                toFill.clear();
                toFill.addAll(items);
                adapter.notifyDataSetChanged();
            } else {
                toFill.addAll(items);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Reads the rows of one category from the shared database through Category_Main.dBdata; params
     * are a Context and the category number, and the result replaces the shown list.
     */
    class getLocalData extends AsyncTask<Object, Void, Void> {
        Context context;
        int sec_number;
        ArrayList<Data_Audio> items = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Object... params) {
            context = (Context) params[0];
            sec_number = (int) params[1];
            items.clear();

            // The list built at field init is replaced by the database result.
            items = Category_Main.dBdata.return_Audio_by_Cat(sec_number, idop);
            Log.v(Tag, "cat:" + sec_number + " items returned:" + items.size());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            set_Listview_local(items);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void failed() {
        // Resets what loadMore set, so loading can be tried again.
        dontLoad = false;
        gmc.toggleVisibility(false, llv_pbload);
    }

    void loadMore(int page, int catID) {
        Log.v(Tag, "loadMore:" + page + " catID:" + catID);

        if (gmc.isNetworkAvailable(getActivity())) {
            dontLoad = true;
            gmc.toggleVisibility(true, llv_pbload);
            // Example: catID 5, idop 1 and page 2 give URL_AudioByCat + "/5/1/20/2".
            Volley_Read_URL(gmc.URL_AudioByCat + "/" + catID + "/" + idop + "/" + limit + "/" + page, catID);
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.noconnection), Toast.LENGTH_SHORT).show();
            failed();
        }
    }

    public void set_Listview_local(ArrayList<Data_Audio> items) {
        // Replaces the shown rows instead of appending, unlike set_listview.
        toFill.clear();
        toFill.addAll(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.v(Tag, "--------------------------------");
        // ViewPager may call this before onCreateView, which is why isDataLoaded is checked below.
        Log.v(Tag, "cat:" + catID + " st_page:" + st_page + " isVisibleToUser:" + isVisibleToUser);
        // The first page is requested when the page becomes visible with no rows yet and none
        // being fetched; later pages come from the scroll listener.
        if (isVisibleToUser && toFill.isEmpty() && !dontLoad) {
            Log.v(Tag, "isDataLoaded:" + isDataLoaded + " cat:" + catID);
            if (isDataLoaded)
                loadMore(st_page, catID);
            else
                // The view may not be created yet; retry shortly
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The conditions are checked again after 100 ms, and this retry happens
                        // once; if the view is still not ready, nothing more is scheduled until
                        // the next visibility change.
                        if (isDataLoaded && toFill.isEmpty() && !dontLoad) {
                            Log.v(Tag, "isDataLoaded: Delayed:" + isDataLoaded + " cat:" + catID);
                            loadMore(st_page, catID);
                        }
                    }
                }, 100);
        }
    }
}
