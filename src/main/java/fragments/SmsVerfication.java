/*
 * Drives a phone-verification screen: the user picks a country and types a number, confirms it in
 * a dialog, and a Volley GET sends the number as a header and parses the reply for a code, which
 * is kept in SharedPreferences. That code is later matched against what the user types or what an
 * incoming SMS broadcast carries. Every network call goes through Volley_Read_URL, and
 * UpdateResponse branches on a sender value to read the reply as a code, an operator, the operator
 * list or an unknown-phone update. The "sender" launch argument picks the flow that btn_continue
 * and btn_skip follow. Static fields in gmc (waitForCodeSMS, isRunning, gtimer) carry panel and
 * countdown state across fragment instances, and the receiver registered in onCreate is
 * unregistered in onDestroy.
 */
package fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.selvetra.me.App_Controller;
import com.selvetra.me.Intro;
import com.selvetra.me.R;
import com.selvetra.me.UserProcess;

import syteTec.DBdata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import methods.Data_Operator;
import methods.Data_countries;
import methods.LoginClass;
import methods.SignUpClass;
import methods.gmc;

public class SmsVerfication extends Fragment implements View.OnClickListener {
	private String Tag = gmc.Tag_app + "SmsVerfication";

	EditText edt_phone, edt_code;
	Button btn_submit, btn_continue, btn_resend, btn_skip, btn_skip_number;
	public static String SMSRECEVID = "custom.action.SMSRECEVEDINFO";
	LinearLayout llv_sending, llv_code, llv_skip_number;
	Spinner spn_country, spn_ops;
	InputMethodManager inputMethod;
	ArrayAdapter<Data_countries> adapter;
	ArrayList<Data_countries> countries = new ArrayList<Data_countries>();
	Data_countries SelectedCountry = new Data_countries();
	private Data_Operator SelectedOp;
	SharedPreferences sPref;

	/**
	 * Flow selector taken from the "sender" argument; it stays 0 when the fragment is created
	 * without arguments, and then btn_skip does nothing but hide the keyboard.
	 */
	int Sender = 0;
	LoginClass loginC;
	SignUpClass signC;
	CounterClass timer;
	/**
	 * Countdown length in milliseconds handed to CounterClass, ticking once per second, so the
	 * label runs from about 00:00:15 down to 00:00:00.
	 */
	long counterDown = 16000;
	SmsReceived smsReceived = null;
	String id = null, name = null, email = null;

	TextView txt_timer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments are read before Register so that Sender is already set when the first SMS
		// broadcast arrives.
		if (getArguments() != null) {
			Sender = getArguments().getInt("sender");
			Log.v(Tag, "Sender:" + Sender);

		} else
			Log.v(Tag, "Sender:getArguments are null");

		// Runs in onCreate, while the fragment is attached, so getActivity() is available for
		// registering the receiver.
		Register();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.sms_verfication, container, false);

		sPref = getActivity().getSharedPreferences(gmc.sp_App_name,
				Context.MODE_PRIVATE);

		edt_phone = (EditText) v.findViewById(R.id.edt_phone);
		btn_submit = (Button) v.findViewById(R.id.btn_submit);

		spn_country = (Spinner) v.findViewById(R.id.spn_country);
		llv_sending = (LinearLayout) v.findViewById(R.id.llv_sending);

		llv_code = (LinearLayout) v.findViewById(R.id.llv_code);
		edt_code = (EditText) v.findViewById(R.id.edt_code);
		btn_continue = (Button) v.findViewById(R.id.btn_continue);
		btn_resend = (Button) v.findViewById(R.id.btn_resend);
		btn_skip = (Button) v.findViewById(R.id.btn_skip);
		spn_ops = (Spinner) v.findViewById(R.id.spn_ops);
		btn_skip_number = (Button) v.findViewById(R.id.btn_skip_number);
		llv_skip_number = (LinearLayout) v.findViewById(R.id.llv_skip_number);

		txt_timer = (TextView) v.findViewById(R.id.txt_timer);

		gmc.toggleVisibility(false, llv_skip_number);
		// gmc.waitForCodeSMS is static, so a recreated fragment reopens on the code-entry panel if
		// a code was requested and not yet used or abandoned.
		if (!gmc.waitForCodeSMS) {
			gmc.toggleVisibility(true, llv_sending);
			gmc.toggleVisibility(false, llv_code);
		} else {
			gmc.toggleVisibility(false, llv_sending);
			gmc.toggleVisibility(true, llv_code);
		}
		// The country list is rebuilt from the asset on every view creation; the spinner listener
		// indexes this same list, so the adapter and the list must stay in step.
		countries = gmc.CountriesJson(gmc.reading_from_asset(getActivity(),
				"countries_iq.txt"));
		String country = gmc.getOperatorCountry(getActivity());

		adapter = new ArrayAdapter<Data_countries>(getActivity(),
				R.layout.spinner_row_light, countries);

		adapter.setDropDownViewResource(R.layout.spinner_row_light_items);

		spn_country.setAdapter(adapter);
		spn_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				SelectedCountry = countries.get(pos);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				SelectedCountry = countries.get(0);
			}
		});

		// Preselects the first country whose ISO2 matches the SIM operator country, ignoring case;
		// with no match the spinner keeps position 0.
		for (int i = 0; i < countries.size(); i++) {
			Log.v(Tag, "countries:" + countries.get(i).getISO2() + " country:"
					+ country);
			if (countries.get(i).getISO2().equalsIgnoreCase(country)) {
				spn_country.setSelection(i);
				Log.v(Tag, "Break:" + country);
				break;
			}
		}

		// "0" is the fallback when no phone has been stored yet, and it is still sent as the
		// userNumber header.
		String phone = sPref.getString(gmc.sp_phone, "0");

		String url = gmc.URL_AllOperators;
		Log.v(Tag, "url:" + url);

		// The operator list is fetched at once so SelectedOp can be filled before any skip button
		// needs it; noOperator covers the case where this has not happened yet.
		Volley_Read_URL(url, phone, gmc.i_selectOp);

		if (Sender == gmc.i_updatePhone) {
			llv_skip_number.setVisibility(View.GONE);
		}

		btn_submit.setOnClickListener(this);
		btn_continue.setOnClickListener(this);
		btn_resend.setOnClickListener(this);
		btn_skip.setOnClickListener(this);
		btn_skip_number.setOnClickListener(this);
		return v;
	}

	public void Volley_Read_URL(String url, final String userNumber,
			final int sender) {
		Log.v("Volley", url);

		// Each call builds one GET request, and its reply is routed to UpdateResponse with the
		// same userNumber and sender it was created with, so one method serves every flow.
		StringRequest strReq = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							Log.v(Tag, response);
							// Any exception thrown while handling the reply, such as an index
							// error in the operator branch, ends here and is only logged through
							// failed.
							UpdateResponse(response, userNumber, sender);
						} catch (Exception e) {
							failed("catch");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d(Tag, "Error: " + error.getMessage());
						failed("Error: " + error.getLocalizedMessage());
					}
				}) {
			/**
			 * Passing some request headers
			 * */
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				Log.v(Tag, "userNumber:" + userNumber);

				// The phone number goes in a header, not in the URL, for the SMS and operator-list
				// calls; the update calls also repeat it in the URL path.
				headers.put("userNumber", userNumber);

				return headers;
			}

			@Override
			protected Response<String> parseNetworkResponse(
					NetworkResponse response) {
				try {
					// Volley's StringRequest decodes the body with the charset named in
					// Content-Type, so the header is forced to carry UTF-8 before the superclass
					// parses it; a header that already contains "UTF-8" is left as it is.
					String contentType = response.headers.get("Content-Type");

					if (contentType == null) {
						Log.d("parseNetworkResponse", "content type was null");
						contentType = gmc.TYPE_UTF8_CHARSET;
						response.headers.put("Content-Type", contentType);
					} else if (!contentType.contains("UTF-8")) {
						Log.d("parseNetworkResponse",
								"content type had UTF-8 missing");
						contentType += ";" + gmc.TYPE_UTF8_CHARSET;
						response.headers.put("Content-Type", contentType);
					}

				} catch (Exception e) {
				}

				return super.parseNetworkResponse(response);
			}

		};

		// Adding request to request queue
		App_Controller.getInstance().addToRequestQueue(strReq, "string_req");

	}

	private void failed(String error) {

		Log.v(Tag, error);

	}

	private void UpdateResponse(String response, String phone, int sender) {
		Log.v(Tag, "response:" + response);
		Log.v(Tag, "sender:" + sender);

		// The sender value passed to Volley_Read_URL, not the fragment's Sender field, decides how
		// the reply is read.
		if (sender == gmc.i_newSignUp) {

			// The code is stored locally together with the phone it was sent to; btn_continue and
			// the SMS receiver later compare input against this stored copy.
			String code = gmc.CodeJson(response);
			if (code != null) {
				gmc.toggleVisibility(true, llv_code);
				gmc.toggleVisibility(false, llv_sending);
				sPref.edit().putString(gmc.sp_code, code).apply();
				sPref.edit().putString(gmc.sp_phone, phone).apply();
				gmc.waitForCodeSMS = true;
			} else
				Toast.makeText(getActivity(),
						getResources().getString(R.string.error_send),
						Toast.LENGTH_SHORT).show();

		} else if (sender == gmc.i_updatePhone) {
			Data_Operator operator = gmc.opIDJson(response);
			if (operator != null) {

				Log.v(Tag, "opID:" + operator);
				sPref.edit().putInt(gmc.sp_opID, operator.getId()).apply();
				sPref.edit().putString(gmc.sp_opName, operator.getName()).apply();
				// After the operator is saved, every activity is closed and local tables are wiped
				// before Intro starts; this branch does not clear waitForCodeSMS or close
				// UserProcess.instance, unlike goToIntro.
				gmc.FinishAllActivities();
				SignOut();
				startActivity(new Intent(getActivity(), Intro.class));
				getActivity().finish();
			} else
				Toast.makeText(getActivity(),
						getResources().getString(R.string.error_send),
						Toast.LENGTH_SHORT).show();

		} else if (sender == gmc.i_SocialSignUp) {
			// Same handling as the update branch except that it ends through goToIntro.
			Data_Operator operator = gmc.opIDJson(response);
			if (operator != null) {

				Log.v(Tag, "opID:" + operator);
				sPref.edit().putInt(gmc.sp_opID, operator.getId()).apply();
				sPref.edit().putString(gmc.sp_opName, operator.getName()).apply();
				gmc.FinishAllActivities();
				SignOut();
				goToIntro();
			} else
				Toast.makeText(getActivity(),
						getResources().getString(R.string.error_send),
						Toast.LENGTH_SHORT).show();

		} else if (sender == gmc.i_selectOp) {
			// SelectedOp defaults to the first entry of the filtered list, matching the spinner's
			// initial position 0; if that list is empty, get(0) throws, onResponse only logs it,
			// and SelectedOp stays null.
			ArrayList<Data_Operator> opList = gmc.OpList(response);
			if (opList != null) {
				ArrayList<Data_Operator> data = gmc.getOnleyZainIq(opList);
				SelectedOp = data.get(0);
				setSpn(data);

			}
		} else if (sender == gmc.i_UpdateUnKnownPhone) { // UnknownNumber

			// Success here is decided by gmc.isGCMRegistered on the raw reply; anything else shows
			// the send-error toast and leaves the user on this screen.
			if (gmc.isGCMRegistered(response)) {
				gmc.FinishAllActivities();
				SignOut();
				goToIntro();
			} else
				Toast.makeText(getActivity(),
						getResources().getString(R.string.error_send),
						Toast.LENGTH_SHORT).show();

		}

	}

	void setSpn(final ArrayList<Data_Operator> opList) {

		// A new adapter is built on every successful fetch, and the listener reads the same opList
		// that backs the adapter, so positions line up.
		adapterOp = new ArrayAdapter<Data_Operator>(getActivity(),
				R.layout.spinner_row_light, opList);

		adapterOp.setDropDownViewResource(R.layout.spinner_row_light_items);

		spn_ops.setAdapter(adapterOp);
		spn_ops.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				SelectedOp = opList.get(pos);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				SelectedOp = opList.get(0);
			}
		});

	}

	void goToIntro() {
		// Clears the shared flag so the next visit opens on the number-entry panel.
		gmc.waitForCodeSMS = false;
		startActivity(new Intent(getActivity(), Intro.class));
		if (UserProcess.instance != null)
			UserProcess.instance.finish();
		getActivity().finish();
	}

	void SignOut() {

		DBdata.getInstance(getActivity()).Delete_All_Tables();
	}

	void aruSure() {

		final Context context = getActivity();
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				getActivity());
		alertDialogBuilder.setTitle(context.getResources().getString(
				R.string.phone_title));
		String msg = context.getResources().getString(R.string.phone_msg);
		// The prefix is joined to the stripped local number; for example "0123" becomes the prefix
		// followed by "123", and this full string is both shown in the dialog and sent as the
		// userNumber header.
		final String number = "964"
				+ stripNumber(edt_phone.getText().toString());

		alertDialogBuilder.setMessage(msg + "\n" + "+" + number + "\n"
				+ context.getResources().getString(R.string.phone_warn));

		// set positive button: Yes message
		alertDialogBuilder.setPositiveButton(
				getResources().getString(R.string.phone_yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						sendUrl(number, gmc.i_newSignUp);
						// gmc.isRunning is set by onTick, so a countdown still running from an
						// earlier send is not restarted, although the SMS request is still sent.
						if (!gmc.isRunning) {
							gmc.toggleVisibility(false, llv_skip_number);
							Log.i(Tag, String.valueOf(gmc.isRunning));
							timer = new CounterClass(counterDown, 1000);
							timer.start();
						}
					}
				});

		alertDialogBuilder.setNegativeButton(
				getResources().getString(R.string.phone_edit),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();

	}

	// Drops a leading zero from a local phone number
	String stripNumber(String num) {
		// Character.digit returns 0 for any Unicode decimal zero, not only '0'; an empty string is
		// returned unchanged.
		if (num.length() > 0 && Character.digit(num.charAt(0), 10) == 0) {
			return num.substring(1, num.length());

		}
		return num;
	}

	void sendUrl(String number, int sender) {
		String url = gmc.URL_SMS;
		Log.v(Tag, url);
		Volley_Read_URL(url, number, sender);
	}

	ArrayAdapter<Data_Operator> adapterOp;

	@Override
	public void onClick(View view) {
		// Separate if blocks compare the clicked view by identity, so at most one of them matches
		// a given click.
		if (view == btn_submit) {
			aruSure();

		}
		if (view == btn_skip) {
			Log.v(Tag, "skip:" + Sender);

			// Each branch that stores an operator calls noOperator first, which makes SelectedOp
			// non-null before its getters are used.
			if (Sender != 0) {

				if (gmc.i_newSignUp == Sender) {
					sPref.edit().putString(gmc.sp_phone, "0").apply();
					goToSignUp();
					gmc.waitForCodeSMS = false;

				} else if (gmc.i_updatePhone == Sender && !noOperator()) {
					gmc.waitForCodeSMS = false;
					gmc.toggleVisibility(false, llv_sending, llv_code);
					Log.v(Tag, "btn_skip_number");
					Log.v(Tag, "sp_opID:" + SelectedOp.getId());
					Log.v(Tag, "sp_opName:" + SelectedOp.getName());

					// The operator must be written before setUnknownPhone runs, because that
					// method reads sp_opID back; apply() updates the in-memory preferences at
					// once, so the read sees the new value.
					sPref.edit().putString(gmc.sp_phone, "0").apply();
					sPref.edit().putInt(gmc.sp_opID, SelectedOp.getId())
							.apply();

					sPref.edit().putString(gmc.sp_opName, SelectedOp.getName())
							.apply();

					setUnknownPhone();
				} else if (gmc.i_SocialSignUp == Sender && !noOperator()) {
					gmc.waitForCodeSMS = false;
					gmc.toggleVisibility(false, llv_sending, llv_code);
					Log.v(Tag, "btn_skip_number");
					Log.v(Tag, "sp_opID:" + SelectedOp.getId());
					Log.v(Tag, "sp_opName:" + SelectedOp.getName());

					sPref.edit().putString(gmc.sp_phone, "0").apply();
					sPref.edit().putInt(gmc.sp_opID, SelectedOp.getId())
							.apply();

					sPref.edit().putString(gmc.sp_opName, SelectedOp.getName())
							.apply();

					setUnknownPhone();

				}
			}
			hide_keyboard();
		}

		// Same storage and request as the skip branches, but without a check on Sender and without
		// changing the panels.
		if (btn_skip_number == view && !noOperator()) {
			Log.v(Tag, "btn_skip_number");
			Log.v(Tag, "sp_opID:" + SelectedOp.getId());
			Log.v(Tag, "sp_opName:" + SelectedOp.getName());

			sPref.edit().putString(gmc.sp_phone, "0").apply();
			sPref.edit().putInt(gmc.sp_opID, SelectedOp.getId()).apply();

			sPref.edit().putString(gmc.sp_opName, SelectedOp.getName()).apply();
			setUnknownPhone();
		}

		if (view == btn_continue) {

			gmc.waitForCodeSMS = false;
			// "NA" is the fallback when no code has been stored; waitForCodeSMS is cleared before
			// the comparison, so a wrong code also drops the flag.
			String save = sPref.getString(gmc.sp_code, "NA");
			if (save.equals(edt_code.getText().toString())) {
				if (gmc.i_newSignUp == Sender) {
					goToSignUp();
					gmc.waitForCodeSMS = false;

				} else if (gmc.i_updatePhone == Sender) {

					int id = sPref.getInt(gmc.sp_userID, -1);
					String phone = sPref.getString(gmc.sp_phone, "0");
					// Builds URL_UpdatePhone/phone/userID, for example phone "12345" and user 42
					// give ".../12345/42"; the user id falls back to -1 when none is stored.
					String url = gmc.URL_UpdatePhone + "/" + phone + "/" + id;

					Log.v(Tag, url);

					Volley_Read_URL(url, phone, gmc.i_updatePhone);

				} else if (gmc.i_SocialSignUp == Sender) {

					int id = sPref.getInt(gmc.sp_userID, -1);
					String phone = sPref.getString(gmc.sp_phone, "0");
					String url = gmc.URL_UpdatePhone + "/" + phone + "/" + id;

					Log.v(Tag, url);

					// The social flow reuses the update-phone sender, so its reply is handled by
					// the i_updatePhone branch of UpdateResponse.
					Volley_Read_URL(url, phone, gmc.i_updatePhone);

				}

			} else {
				Toast.makeText(getActivity(),
						getResources().getString(R.string.wrongCode),
						Toast.LENGTH_SHORT).show();
			}

		}
		if (view == btn_resend) {
			// Only switches back to the number panel; no request goes out until btn_submit is
			// pressed again.
			gmc.toggleVisibility(true, llv_sending);
			gmc.toggleVisibility(false, llv_code);
			gmc.waitForCodeSMS = false;

		}
	}

	// The operator list may have failed to load or hold no operator with id 1: with no operator to
	// store, the user is told so and the list is asked for again.
	boolean noOperator() {
		if (SelectedOp != null)
			return false;
		Toast.makeText(getActivity(), getResources().getString(R.string.error_send),
				Toast.LENGTH_SHORT).show();
		Volley_Read_URL(gmc.URL_AllOperators, sPref.getString(gmc.sp_phone, "0"), gmc.i_selectOp);
		return true;
	}

	private void goToSignUp() {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// Replace the contents of the container with the new fragment
		ft.setCustomAnimations(com.facebook.R.anim.abc_slide_in_bottom,
				com.facebook.R.anim.abc_slide_out_top,
				com.facebook.R.anim.abc_slide_in_top,
				com.facebook.R.anim.abc_slide_out_bottom);
		ft.replace(R.id.frl_user, new SignUp(), "SignUp");
		ft.addToBackStack("SignUp");
		// Complete the changes added above
		ft.commit();

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	class SmsReceived extends BroadcastReceiver {
		@Override
		public void onReceive(Context con, Intent intent) {
			// The filter already limits the action, but the check guards against other intents
			// reaching this receiver.
			if (intent.getAction().equals(gmc.ACTION_SMS)) {
				String extra = intent.getStringExtra("extra_out");

				String save = sPref.getString(gmc.sp_code, "NA");
				// Keeps only the digits of the extra, for example "Code: 4821" gives "4821", which
				// is then placed in the code field.
				String mydigits = extra.replaceAll("[^0-9]", "");
				// A new user (116) has no account to store the phone on yet: the code is only
				// filled in, and btn_continue goes on to sign-up.
				if (gmc.i_newSignUp != Sender && extra.contains(save)) {
					gmc.waitForCodeSMS = false;
					setPhone();
				}
				edt_code.setText(mydigits);

			}
		}
	}

	void Register() {
		smsReceived = new SmsReceived();

		Log.v(Tag, "Register");

		// The receiver is registered on the activity, so it must be unregistered through the same
		// activity in onDestroy.
		IntentFilter intentFilter = new IntentFilter(gmc.ACTION_SMS);
		intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		getActivity().registerReceiver(smsReceived, intentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// After cancel, CountDownTimer never calls onFinish, so isRunning is reset here; without
		// this it would stay true and block the next countdown in aruSure.
		if (timer != null) {
			timer.cancel();
			gmc.isRunning = false;
		}
		if (smsReceived == null) {
			Log.v(Tag, "Do not unregister resultBR as it was never registered");
		} else {
			Log.v(Tag, "Unregister resultBR");
			getActivity().unregisterReceiver(smsReceived);
			// Nulling the field means a repeated onDestroy logs instead of unregistering twice.
			smsReceived = null;
		}
	}

	void setPhone() {

		// Uses the phone stored with the code; user id falls back to -1 and phone to "0" when
		// nothing is stored.
		int id = sPref.getInt(gmc.sp_userID, -1);

		String phone = sPref.getString(gmc.sp_phone, "0");

		String url = gmc.URL_UpdatePhone + "/" + phone + "/" + id;

		Log.v(Tag, url);

		Volley_Read_URL(url, phone, gmc.i_updatePhone);

	}

	void setUnknownPhone() {

		int userID = sPref.getInt(gmc.sp_userID, -1);
		int opID = sPref.getInt(gmc.sp_opID, -1);
		// Builds URL_UpdateUnknownPhone/opID/userID, for example operator 3 and user 42 give
		// ".../3/42"; the header is always "0" since no number is known.
		String url = gmc.URL_UpdateUnknownPhone + "/" + opID + "/" + userID;

		Log.v(Tag, "URL_UpdateUnknownPhone:" + url);

		Volley_Read_URL(url, "0", gmc.i_UpdateUnKnownPhone);

	}

	public class CounterClass extends CountDownTimer {
		public CounterClass(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			gmc.isRunning = false;
			gmc.gtimer = 0;

			// Formats zero the same way onTick formats time left, so the label ends on 00:00:00
			// after its fixed prefix.
			String hms = String.format(
					Locale.UK,

					"%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(0),
					TimeUnit.MILLISECONDS.toMinutes(0)
							- TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS
									.toHours(0)), TimeUnit.MILLISECONDS
							.toSeconds(0)
							- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
									.toMinutes(0)));
			txt_timer
					.setText("\u0633\u064a\u0635\u0644\u0643 \u0627\u0644\u0631\u0645\u0632 \u062e\u0644\u0627\u0644 "
							+ hms);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			gmc.isRunning = true;
			gmc.gtimer = millisUntilFinished;
			// Splits the time left into hours, minutes and seconds by removing the larger units;
			// 15,400 ms gives 0 h, 0 min and 15 s, shown as "00:00:15".
			String hms = String.format(
					Locale.UK,

					"%02d:%02d:%02d",
					TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
					TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
							- TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS
									.toHours(millisUntilFinished)),
					TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
							- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
									.toMinutes(millisUntilFinished)));
			System.out.println(hms);

			txt_timer
					.setText("\u0633\u064a\u0635\u0644\u0643 \u0627\u0644\u0631\u0645\u0632 \u062e\u0644\u0627\u0644 "
							+ hms);

		}

	}

	void hide_keyboard() {
		try {
			// getView() can be null once the view is gone; the resulting exception is caught and
			// only logged.
			inputMethod = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethod.hideSoftInputFromWindow(getView().getWindowToken(), 0);
		} catch (Exception e) {

			Log.v(Tag, "error keyboard:" + e.getMessage());
		}
	}
}
