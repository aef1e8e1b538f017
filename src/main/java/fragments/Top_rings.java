/*
 * Shows the top-rated audio list for the operator id kept in shared preferences, filled from two
 * sources. When the view is created, the list gets an adapter over tofill. A background task then
 * restores rows tagged tag_TopTwenty from the local database, while a Volley GET fetches the same
 * list from the server. A successful response is parsed and written to the database off the main
 * thread. Both paths end in set_listview, so whichever finishes later replaces what is shown. Taps
 * open PlayerHolder2 with the whole list and the index, and adapter callbacks forward the playing
 * audio to the host MainPage.
 */
package fragments;

import adapters.CLV_adapter_light;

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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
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

import java.util.ArrayList;

import methods.Data_Audio;
import methods.gmc;

public class Top_rings extends Fragment implements CLV_adapter_light.AdapterListener {

    ListView lsv_top;
    LinearLayout llv_pbload;

    CLV_adapter_light adapter;
    /**
     * Not read: each AsyncTask keeps its parsed or restored batch in its own items field, so one
     * task cannot show the other's batch.
     */
    ArrayList<Data_Audio> items = new ArrayList<>();
    /**
     * Backing list the adapter is built on. set_listview refills it in place instead of
     * reassigning it, so the adapter's reference stays valid.
     */
    ArrayList<Data_Audio> tofill = new ArrayList<>();
    SharedPreferences sp;
    /**
     * Operator id read from preferences (1 when none is stored). It goes into the request URL and
     * is passed to the JSON parser.
     */
    int idop;

    Cache cache;
    /**
     * Set the first time setUserVisibleHint reports the page visible. Here it only decides which
     * log line is written.
     */
    boolean _areLoaded_Tr = false;

    String Tag = gmc.Tag_app + "Top_";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_top_rings, container, false);
        // Views must be bound first, because setListAdapter and setListeners use lsv_top.
        setViews(v);
        getSharedPreferences();
        setListAdapter();
        setListeners();
        // The database restore and the network request run at the same time. Each replaces tofill
        // on the main thread when it completes, so a later database restore can overwrite a newer
        // network batch, and the reverse.
        new RestoreString().execute();
        getRemoteData();
        return v;
    }

    void setListeners() {
        lsv_top.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent mIntent = new Intent(getActivity(), PlayerHolder2.class);
                // Sends the whole current list plus the tapped index, so the player can move
                // between neighbouring items. Position matches tofill because the list shows tofill
                // in order.
                mIntent.putExtra(gmc.audioList, tofill);
                mIntent.putExtra(gmc.position, position);
                startActivity(mIntent);
            }
        });
    }

    void setListAdapter() {
        adapter = new CLV_adapter_light(getActivity(), tofill);
        // When gmc.checkVersion passes for KITKAT, rows swing in through a wrapping adapter that
        // is given the ListView and a 300 ms first delay. Otherwise the plain adapter is set
        // directly.
        if (gmc.checkVersion(Build.VERSION_CODES.KITKAT)) {
            SwingBottomInAnimationAdapter swingBottomInAnimationAdapter =
                    new SwingBottomInAnimationAdapter(adapter);
            swingBottomInAnimationAdapter.setAbsListView(lsv_top);
            swingBottomInAnimationAdapter.getViewAnimator().setInitialDelayMillis(INITIAL_DELAY_MILLIS);
            lsv_top.setAdapter(swingBottomInAnimationAdapter);
        } else {
            lsv_top.setAdapter(adapter);
        }
        // Registers this fragment as the adapter's listener, which is how updateActivityPlayer
        // gets called.
        adapter.setAdapterUpdateListener(this);
    }

    void getSharedPreferences() {
        sp = getActivity().getSharedPreferences(gmc.sp_App_name, Context.MODE_PRIVATE);
        idop = sp.getInt(gmc.sp_opID, 1);
    }

    void setViews(View v) {
        lsv_top = (ListView) v.findViewById(R.id.lsv_top);
        llv_pbload = (LinearLayout) v.findViewById(R.id.llv_pbload);
    }

    private static final int INITIAL_DELAY_MILLIS = 300;

    void getRemoteData() {
        // Shows the loading bar. It is hidden again by the error listener, by the offline branch,
        // or after the parsed response is applied.
        YoYo.with(Techniques.FadeInDown).duration(100).playOn(llv_pbload);
        // For idop 5 this builds URL_Top_Rated + "/5/20/1". Only the operator segment changes
        // between users.
        String url = gmc.URL_Top_Rated + "/" + idop + "/20/1";
        Log.v(Tag + "onActivityCreated", url);
        Volley_Read_URL(url);
    }

    public void Volley_Read_URL(String url) {
        Log.v(Tag + "Volley", url);
        // When offline, no request is queued, the host activity shows its network error and the
        // loading bar is hidden. This cast assumes the fragment sits inside MainPage.
        if (gmc.isNetworkAvailable(getActivity())) {
            StringRequest strReq = new StringRequest(Request.Method.GET,
                    url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    try {
                        Log.d("StringRequest", response);
                        // Parsing and database writes are handed to a background task so the main
                        // thread is not blocked. Exceptions thrown while starting the task are
                        // swallowed.
                        new UpdateString().execute(response);
                    } catch (Exception e) {
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("StringRequest", "Error: " + error.getMessage());
                    YoYo.with(Techniques.FadeOutUp).duration(100).playOn(llv_pbload);
                }
            }) {

                /**
                 * Forces a UTF-8 charset on the response content type
                 */
                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    try {
                        // Volley's StringRequest picks the charset from this header, so rewriting
                        // it before calling super decides how the bytes are decoded. A missing
                        // header is replaced with TYPE_UTF8_CHARSET. A header such as
                        // "application/json" becomes "application/json;" followed by that
                        // constant. The contains check is case-sensitive, so a header already
                        // naming "utf-8" in lower case also gets the suffix.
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
                    return super.parseNetworkResponse(response);
                }
            };
            // Each attempt waits up to 6 seconds, with Volley's default retry count and backoff
            // multiplier.
            int socketTimeout = 6 * 1000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            strReq.setRetryPolicy(policy);

            // Adding request to request queue
            App_Controller.getInstance().addToRequestQueue(strReq, "string_req");
        } else {
            ((MainPage) getActivity()).networkError();
            YoYo.with(Techniques.FadeOutUp).duration(100).playOn(llv_pbload);
        }
    }

    /**
     * Clears the adapter's selection (-1) and redraws the rows. It does not reload data.
     */
    public void refreshData() {
        Log.v(Tag, "refreshData");
        adapter.setSelection(-1);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateActivityPlayer(Data_Audio audio) {
        ((MainPage) getActivity()).updatePlayer(audio, gmc.tag_TopTwenty);
    }

    class UpdateString extends AsyncTask<String, Void, Void> {
        DBdata db;
        ArrayList<Data_Audio> items;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            String jsonStr = params[0];
            items = new ArrayList<>();
            // The result replaces the empty list created above and may be null. A null or empty
            // result skips the database writes.
            items = gmc.Audios_json(jsonStr, gmc.tag_TopTwenty, idop);
            if (items != null) {
                if (items.size() > 0) {
                    db = DBdata.getInstance(getActivity());
                    for (int i = 0; i < items.size(); i++) {
                        // Every parsed item is inserted one by one, on the background thread,
                        // before the list is shown.
                        db.insert_to_Audio_table(items.get(i));
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Only a null result is skipped. A non-null empty list still clears tofill and empties
            // the view.
            if (items != null) {
                set_listview(items, "UpdateString");
            }
            YoYo.with(Techniques.FadeOutUp).duration(100).playOn(llv_pbload);
        }
    }

    /**
     * Must run on the main thread because it notifies the adapter. Both callers invoke it from
     * onPostExecute.
     */
    void set_listview(ArrayList<Data_Audio> mitems, String sender) {
        Log.v(Tag + "set_listview", sender);
        Log.v(Tag + "set_listview", String.valueOf(mitems.size()));
        tofill.clear();
        tofill.addAll(mitems);
        adapter.notifyDataSetChanged();
    }

    class RestoreString extends AsyncTask<Void, Void, Integer> {
        ArrayList<Data_Audio> items;

        @Override
        protected Integer doInBackground(Void... params) {
            items = new ArrayList<>();
            DBdata db = DBdata.getInstance(getActivity());
            items = db.return_Audio_by_tag(gmc.tag_TopTwenty);
            return items.size();
        }

        @Override
        protected void onPostExecute(Integer size) {
            super.onPostExecute(size);
            // An empty cache leaves the list untouched, so an empty restore never wipes a list
            // already filled from the network.
            if (size > 0) {
                Log.v(Tag, "returned from db:" + size);
                set_listview(items, "RestoreString");
            } else {
                Log.v(Tag, "returned from db:" + 0);
            }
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

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // No data is loaded here. The first visible call only flips _areLoaded_Tr, and later calls
        // log that it is already set.
        if (isVisibleToUser) {
            if (!_areLoaded_Tr) {
                Log.v(Tag + "_areLoaded_Tr", "JustLoading");
                _areLoaded_Tr = true;
            } else {
                Log.v(Tag + "_areLoaded_Tr", "Loaded");
            }
        }
    }
}
