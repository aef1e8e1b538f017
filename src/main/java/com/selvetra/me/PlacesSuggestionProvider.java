/*
 * Searches a remote audio catalogue from the action bar and shows the matches. Each edit in the
 * AutoCompleteTextView builds a search URL from the encoded text and the stored idop, and queues a
 * Volley GET. The reply is parsed by gmc.Search_json into glb_result; its names refill the
 * suggestion dropdown. An explicit search (IME search, Enter or picking a suggestion) also copies
 * glb_result into result_List, which backs the ListView. Tapping a row stores the item in gmc.Item
 * and opens Player2.
 */
package com.selvetra.me;

import adapters.CLV_adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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

import methods.Data_Audio;
import methods.gmc;

public class PlacesSuggestionProvider extends Activity  {
	
	/**
	 * Set to the current activity in onCreate, so other code can reach it through this static
	 * field.
	 */
	public static Activity instance;
	AutoCompleteTextView auto_ed;
	ArrayAdapter<String> auto_adapter;
	/**
	 * Backs the dropdown adapter and is rebuilt in place by set_search_adapter from each reply's
	 * names.
	 */
	ArrayList<String> tofill = new ArrayList<String>();
	String Tag = "PlacesSuggestionProvider";
	CLV_adapter adapter;
	/**
	 * Read once in onCreate and sent both in the search URL and to Search_json, so later
	 * preference changes apply only on the next launch.
	 */
	int idop;
	SharedPreferences sp; 
	ProgressBar pb_load;
	ListView lsv_search;
	/**
	 * CLV_adapter holds this exact list, so set_listview must clear and refill it rather than
	 * assign a new list.
	 */
	ArrayList<Data_Audio> result_List = new ArrayList<Data_Audio>();
	/**
	 * The latest parsed reply; UpdateString replaces it with a new list on every response.
	 */
	ArrayList<Data_Audio> glb_result = new ArrayList<Data_Audio>();
	ImageView img_delwait;
	TextView txt_no_results;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_suggest);
		instance = this;
		
		//-----------------Action Bar---------------
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowCustomEnabled(true);
		
		//------------------------------------------
		
		txt_no_results = (TextView) findViewById(R.id.txt_no_results);
		lsv_search = (ListView) findViewById(R.id.lsv_search);
		pb_load = (ProgressBar) findViewById(R.id.pb_load);
		// Stays hidden until do_a_search shows it; the reply or error handler hides it again.
		pb_load.setVisibility(View.GONE);

		LayoutInflater inflator = (LayoutInflater) this
		    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.actionbar_searchview, null);
		v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		getActionBar().setCustomView(v);
		//--------------Auto Complete-----------------------------

		sp = getSharedPreferences(gmc.sp_App_name, Context.MODE_PRIVATE);
		// Falls back to 1 when no id has been stored.
		idop = sp.getInt(gmc.sp_opID, 1);
		
		auto_adapter = new ArrayAdapter<String>(this, 
				android.R.layout.simple_list_item_1, tofill);		
		auto_ed = (AutoCompleteTextView) v.findViewById(R.id.atx_search);
		img_delwait = (ImageView)v.findViewById(R.id.img_delwait);
		
		auto_ed.setAdapter(auto_adapter);
		// A threshold of 1 lets the dropdown open after a single typed character.
		auto_ed.setThreshold(1);

		adapter = new CLV_adapter(PlacesSuggestionProvider.this,result_List);
		lsv_search.setAdapter(adapter);

		lsv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			

			@Override
			public void onItemClick(android.widget.AdapterView<?> parent,
					View view, int position, long id) {
				gmc.Item = new Data_Audio();
				// The chosen item reaches Player2 only through this static field; the Intent
				// carries no extras.
				gmc.Item = result_List.get(position);
				Intent intent = new Intent(PlacesSuggestionProvider.this, Player2.class);
				startActivity(intent);
			}
		});

		txt_no_results.setVisibility(View.GONE);

		auto_ed.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every change sends its own request with set false, so typing only updates the
				// dropdown and leaves the result list alone.
				do_a_search(s.toString(),false);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// The IME search action or a hardware Enter key press triggers the search
		auto_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {

						// When an IME action fires, event may be null, so the key-event branch
						// checks for null before reading it. Returning true consumes the action so
						// the editor does not also run its default handling.
						if (actionId == EditorInfo.IME_ACTION_SEARCH || 
								(event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
							Log.v("onEditorAction", "called");
							InputMethodManager in = (InputMethodManager) PlacesSuggestionProvider.this
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							
							// The keyboard is hidden before the search so the result list is not
							// covered.
							in.hideSoftInputFromWindow(PlacesSuggestionProvider.this.getWindow().getCurrentFocus()
									.getWindowToken(), 0);
							
							do_a_search(v.getText().toString(),true);
							return true;
						} else {
							return false;
						}

					}

				});
		auto_ed.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(android.widget.AdapterView<?> parent,
					View view, int position, long id) {
				
				Log.v("setOnItemClickListener", String.valueOf(glb_result.size()));
				
				// AutoCompleteTextView writes the chosen suggestion into the field before calling
				// this listener, so the search runs on that name. The write also fires the
				// TextWatcher, which sends one more dropdown-only request.
				do_a_search(auto_ed.getText().toString(),true);
				
			}

		});
		
		
		//------------wait/del Click---------------
		
		img_delwait.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the text fires the TextWatcher, which sends a dropdown-only search for
				// the empty string. The cleared list is then shown, so the no-results text
				// appears.
				auto_ed.setText("");
				glb_result.clear();
				set_listview(glb_result);
				
			}
		});
		//-----------------------------------------
		
	}

	/**
	 * Shows the spinner in place of the clear icon, then sends the request; set travels unchanged
	 * to the reply handler.
	 */
	void do_a_search(String userinput,boolean set)
	{
		
		pb_load.setVisibility(View.VISIBLE);
		img_delwait.setImageResource(R.drawable.spin_animation);
		
		String Str_Search = userinput;
		
		// If encoding fails, the raw input stays in the URL. For example, "rock music" becomes
		// "rock+music", giving base/rock+music/1/1001 when idop is 1.
		try {
			Str_Search = URLEncoder.encode(userinput,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		
		String SearchString = gmc.URL_SearchAudio+"/"+Str_Search+"/"+idop+"/1001"; 
		Volley_Read_URL(SearchString,set);
		
		Log.v("Search_String", SearchString);
		
	}

	
	
	
	
	/**
	 * Volley delivers both listeners on the main thread, so they can touch views directly. Any
	 * exception thrown in UpdateString is caught and dropped.
	 */
	public void Volley_Read_URL(String ToGetUrl,final boolean set)
	{
		Log.v("Volley", "Calling Volley");
		// Tag used to cancel the request
			String  tag_string_req = "string_req";
			
			StringRequest strReq = new StringRequest(Request.Method.GET,
			    		ToGetUrl, new Response.Listener<String>() {
			 
			        @Override
			        public void onResponse(String response) {
			        	try
			        	{
			        		Log.d("StringRequest", response.toString());
				            UpdateString(response.toString(),set);
			        	}catch(Exception ex){}
			        }
			    }, new Response.ErrorListener() {
			 
			        @Override
			        public void onErrorResponse(VolleyError error) {
			            // A network error ends the loading state as a reply does; an explicit search
			            // (set) also says so.
			            VolleyLog.d("StringRequest", "Error: " + error.getMessage());
			            img_delwait.setImageResource(R.drawable.abc_ic_clear_material);
			            pb_load.setVisibility(View.GONE);
			            if(set)
			                Toast.makeText(PlacesSuggestionProvider.this, R.string.network_error, Toast.LENGTH_SHORT).show();
			        }
			    }) {
			        @Override
			        protected Response<String> parseNetworkResponse(NetworkResponse response) {
			        	// Runs on a Volley worker thread before delivery. StringRequest picks the
			        	// decoding charset from the Content-Type header, so the header is patched
			        	// first. A missing header becomes gmc.TYPE_UTF8_CHARSET. A header such as
			        	// "text/html" becomes "text/html;" plus that constant. The check is
			        	// case-sensitive, so a lowercase "utf-8" value also gets the constant
			        	// appended.
			        	try {
			                // make sure the response is decoded as UTF-8
			                String contentType = response.headers.get("Content-Type");
			                if(contentType == null) {
			                    Log.d("parseNetworkResponse", "content type was null");
			                    contentType = gmc.TYPE_UTF8_CHARSET;
			                    response.headers.put("Content-Type", contentType);
			                } else {
			                    if(!contentType.contains("UTF-8")) {
			                        Log.d("parseNetworkResponse", "content type had UTF-8 missing");
			                        contentType = contentType + ";" + gmc.TYPE_UTF8_CHARSET;
			                        response.headers.put("Content-Type", contentType);
			                    }
			                }
			            } catch (Exception e ) {}
			            // Decoding is left to StringRequest, which now reads the patched header.
			            return super.parseNetworkResponse(response);
			            
			        }
			    };
			    
			    
			 // Adding request to request queue

			    App_Controller.getInstance().addToRequestQueue(strReq, tag_string_req);

						
	}
	
	/**
	 * Runs on the main thread from the Volley listener. It restores the clear icon, hides the
	 * progress bar and reads the reply: typing refreshes the suggestions, an explicit search
	 * (set) also fills the result list.
	 */
	public void UpdateString(String response,final boolean set)
	{
		img_delwait.setImageResource(R.drawable.abc_ic_clear_material);
		if(pb_load.getVisibility() == View.VISIBLE)
		{
			pb_load.setVisibility(View.GONE);
		}
		
		DBdata db = DBdata.getInstance(this);
		db.return_all_Albums();
		db.return_all_Artists();
		db.return_all_Categories();
		// A fresh list is assigned, so a list cleared earlier by the delete icon is not touched by
		// later replies.
		glb_result = gmc.Search_json(response, idop);
		set_search_adapter(glb_result);
		if(set)
			set_listview(glb_result);
	}
	
	/**
	 * Copies each result's name into tofill in result order; three results give three dropdown
	 * rows. A new ArrayAdapter is built on that list and reattached, and the threshold is set
	 * again.
	 */
	void set_search_adapter(ArrayList<Data_Audio> results)
	{
		Log.v("ComingResults", String.valueOf(results.size()));
		tofill.clear();
		for (int i = 0; i < results.size(); i++) {
			tofill.add(results.get(i).getName());
		}

		auto_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, tofill);
	
	auto_ed.setThreshold(1);
	auto_ed.setAdapter(auto_adapter);
		
	}
	/**
	 * Copies data into result_List, then notifies the adapter so the ListView redraws. The
	 * no-results text shows only when the copy is empty. Since result_List is cleared before
	 * addAll, data must not be result_List itself.
	 */
	void set_listview(ArrayList<Data_Audio> data)
	{
		result_List.clear();
		result_List.addAll(data);
		adapter.notifyDataSetChanged();
		if(result_List.size()>0)
		{
			txt_no_results.setVisibility(View.GONE);
		}
		else
		{
			txt_no_results.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
	  // The Up arrow enabled in onCreate closes the search.
	  if(item.getItemId() == android.R.id.home)
	    finish();
	  return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause(){
	  super.onPause();
	  // Pairs with onResume so App_Controller's static hooks track whether this screen is in the
	  // foreground.
	  App_Controller.activityPaused();
	}

	@Override
	protected void onResume(){
	  super.onResume();
	  App_Controller.activityResumed();
	}
	
	
	

}
