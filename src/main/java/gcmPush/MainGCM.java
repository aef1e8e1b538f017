/*
 * Runs at startup to register the device for push messages through Google Cloud Messaging, report
 * that registration to a server, and then hand over to Splash. onCreate picks a random background
 * and starts the READ_PHONE_STATE check. An already-granted permission, or the answer to the
 * request, leads through getUniqueID (or the ANDROID_ID fallback) into SigningProcess.
 * SigningProcess compares the registration ID and versionCode saved in SharedPreferences with the
 * running app. It then moves on, registers in a background task, or re-posts the saved ID. The
 * reply goes to update_response, which saves the ID and calls gotoNext only when
 * gmc.isGCMRegistered accepts it; android_id, regid and isChanged carry state between these steps.
 */
package gcmPush;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.selvetra.me.App_Controller;
import com.selvetra.me.R;
import com.selvetra.me.Splash;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import methods.Data_User;
import methods.gmc;

public class MainGCM extends Activity implements View.OnClickListener {

    /**
     * Set by getRegistrationId when the saved versionCode differs from the current one;
     * SigningProcess reads it to choose the re-post branch and clears it after queuing the POST.
     */
    boolean isChanged = false;

    /**
     * Log tag built from the shared prefix in gmc; logme also passes it to gmc.write.
     */
    String Tag = gmc.Tag_app + "MainGCM_";

    ImageView img_bkg;

    RelativeLayout rlv_root_splash;

    Context context;

    //GCM
    GoogleCloudMessaging gcm;
    /**
     * Registration ID shared between SigningProcess and the background task; the task overwrites
     * it with the freshly issued ID.
     */
    String regid;
    /**
     * Request code handed to the Play Services error dialog shown by checkPlayServices.
     */
    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * SharedPreferences key holding the versionCode that the saved registration ID was stored
     * under.
     */
    private static final String PROPERTY_APP_VERSION = "appVersion";

    /**
     * Device identifier sent as deviceID; stays "none" until getUniqueID or the ANDROID_ID
     * fallback replaces it.
     */
    String android_id = "none";

    // permission Request Code
    final int i_PERMISSIONS_RECIVE = 2;
    /**
     * Request codes that onRequestPermissionsResult switches on; a request made with any other
     * code falls through that switch unhandled.
     */
    final int ASK_MULTIPLE_PERMISSION_REQUEST_CODE = 3;
    /**
     * The only code used by getMultiplePermission and getPermissionRead; its result decides
     * between getUniqueID and the ANDROID_ID fallback.
     */
    final int i_PERMISSIONS_READ_PHONE_STATE = 1;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logme("onCreate");

        // Must run before setContentView, because window features can only be requested before
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.main_gcm);

        rlv_root_splash  = (RelativeLayout) findViewById(R.id.rlv_root_splash);
        img_bkg = (ImageView) findViewById(R.id.img_bkg);

        // Select Random Background
        setBKG();

        // Assigned before getMultiplePermission because getUniqueID and getSettingsAndroidID read
        // it; setBKG above does not need it.
        context = getApplicationContext();

        // Any exception thrown while checking the permission or reading the ID is logged here, and
        // android_id is reset to "none".
        try {
            getMultiplePermission();

        }catch(Exception e){
            e.printStackTrace();
            Log.v(Tag,"getMultiplePermission:" + e.getMessage());
            android_id = "none";
            logme("Failed to get Android ID:" + android_id);
        }


    }

    // ========================  setBKG ====================
    int[] bkgs = new int[] {
            R.drawable.party_a,
            R.drawable.party_b,
            R.drawable.party_c,
            R.drawable.party_d,
            R.drawable.party_e,
            R.drawable.party_f,
            R.drawable.party_g,
            R.drawable.party_h

    };

    /**
     * nextInt(bkgs.length) returns 0 to 7 for the eight drawables, so the index always stays
     * inside the array; img_bkg must already be bound by findViewById.
     */
    private void setBKG(){
        // Random index into bkgs
        int index = new Random().nextInt(bkgs.length + 0) + 0;
        Log.v(Tag,"Random:" + index);
        img_bkg.setImageResource(bkgs[index]);

    }

    int checkPermissions(String strPermission) {

        // Returns PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), and logs it
        // with the permission name.
        int status = ContextCompat.checkSelfPermission(this,strPermission );

        logme("permission:" +strPermission + ":" + status);
        return status;
    }

    /**
     * Tests for GRANTED rather than DENIED, but ends the same way as getMultiplePermission:
     * getUniqueID runs now or after the permission callback.
     */
    public void getPermissionRead() {
        logme("getPermissionRead");
        int cshp_Read = checkPermissions(Manifest.permission.READ_PHONE_STATE);

        if (cshp_Read == PackageManager.PERMISSION_GRANTED) {
            // The permission has been granted
            getUniqueID();

        } else {
            // requesting the permission
            logme("requestPermissions");
            // The request is asynchronous; the answer arrives in onRequestPermissionsResult under
            // i_PERMISSIONS_READ_PHONE_STATE.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, i_PERMISSIONS_READ_PHONE_STATE);
        }
    }



    public void getMultiplePermission() {
        logme("getMultiplePermission");
        int chp_Read = checkPermissions(Manifest.permission.READ_PHONE_STATE);

        // Any other status, that is GRANTED, goes straight to getUniqueID and then SigningProcess
        // without a prompt.
        if (chp_Read == PackageManager.PERMISSION_DENIED) {
            logme("chp_Read  PERMISSION_DENIED");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, i_PERMISSIONS_READ_PHONE_STATE);
        }else {
            getUniqueID();
        }


    }




    /**
     * Prefers the telephony device ID and falls back to Settings.Secure.ANDROID_ID when it is
     * null or refused. SigningProcess then always runs, so it must only be called once the ID
     * choice is final.
     */
    public void getUniqueID(){
        // get IMEI
        TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId is called a second time below. Both calls throw SecurityException without
        // READ_PHONE_STATE, and newer platforms throw it for ordinary apps even with it; then the
        // ANDROID ID is used.
        try {
            if (mTelephony.getDeviceId() != null){
                // device has an IMEI
                android_id = mTelephony.getDeviceId();
                logme("mTelephony:" + android_id);

            } else {
                // use ANDROID ID
                android_id = getSettingsAndroidID();
            }
        } catch (SecurityException e) {
            android_id = getSettingsAndroidID();
        }

        logme("getUniqueID:" + android_id);

        SigningProcess();


    }


    /**
     * Sends each message both to Logcat and through gmc.write under the same tag.
     */
    void logme (String message) {
        Log.v(Tag, message);
        gmc.write(Tag, message);
    }




    String getSettingsAndroidID(){
        // Reading ANDROID_ID needs no runtime permission, so this fallback works whenever the
        // telephony ID is refused or null.
        String mAndroidId  = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        logme("Settings.Secure.ANDROID_ID:" + mAndroidId);

        return mAndroidId;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Both branches end in SigningProcess: the granted branch through getUniqueID, and the
            // denied or cancelled branch directly with the ANDROID_ID.
            case i_PERMISSIONS_READ_PHONE_STATE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    getUniqueID();
                } else {
                    android_id = getSettingsAndroidID();
                    SigningProcess();

                }
                return;
            }
            // Only logs a grant; no registration step depends on this code.
            case i_PERMISSIONS_RECIVE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    logme("i_PERMISSIONS_RECIVE Granted");
                }
                return;
            }
            // Reads two results. The first is only logged; the second decides between getUniqueID
            // and the ANDROID_ID fallback, just as the single READ_PHONE_STATE case does.
            case ASK_MULTIPLE_PERMISSION_REQUEST_CODE: {
                if (grantResults.length > 0) {
                    // Check the first permission is granted or not
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        logme("receive Granted");
                    } else {
                        logme("receive Denied");
                    }

                    // Check the second permission is granted or not
                    if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        // Permission Granted
                        logme("read Granted");
                        getUniqueID();

                    } else {

                        logme("read Denied");
                        android_id = getSettingsAndroidID();
                        SigningProcess();

                    }
                }

            }


        }
    }

    // ======================== noInternet ===========================

    void noInternet() {

        // Shows an indefinite snackbar whose retry action reruns SigningProcess; if the device is
        // still offline, that call lands back here and shows a fresh snackbar.
        String message = getString(R.string.noconnection);
        String retry = getString(R.string.retry);
        final String retring = getString(R.string.retring);

        Snackbar snackbar = Snackbar
                .make(rlv_root_splash, message, Snackbar.LENGTH_INDEFINITE)
                .setAction(retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Short notice that a retry has started, shown over the root layout before
                        // SigningProcess runs again.
                        Snackbar snackbar1 = Snackbar.make(rlv_root_splash, retring, Snackbar.LENGTH_SHORT);
                        snackbar1.show();
                        SigningProcess();


                    }
                });

        snackbar.show();




    }

    //=====================================  GCM  =============================================

    private String getRegistrationId(Context context) {
        // Returns "" when the version check fails, "nf" when the version matches but no ID is
        // saved, and otherwise the saved ID. On a first launch there is no appVersion key, so
        // registeredVersion is Integer.MIN_VALUE, which never equals a real versionCode; isChanged
        // becomes true and "" comes back, and SigningProcess registers through its isEmpty branch.
        final SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString("registration_id", "");

        // Check if app was updated; if so, the stored ID has to be sent again.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        // The version test runs before the empty test. For example, if an ID was saved under
        // versionCode 3 and the app is now 4, that ID is returned with isChanged set.
        if (registeredVersion != currentVersion) {
            isChanged = true;
            Log.i(Tag, "App version changed.");
            return registrationId;
        }
        if (registrationId.isEmpty()) {
            Log.i(Tag, "Registration not found.");
            // Sentinel that SigningProcess handles the same way as an empty ID.
            return "nf";
        }
        return registrationId;
    }

    private SharedPreferences getGCMPreferences(Context context) {
        // The file is named after the class's simple name, so getRegistrationId and
        // storeRegistrationId share it; the context argument is not used here.
        return getSharedPreferences(MainGCM.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // This integer is what gets saved next to the ID and compared on later launches.
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * With Play Services present there are four outcomes. An empty or "nf" ID registers in the
     * background, and a changed version re-posts the saved ID with android_id; both need a network
     * and otherwise show the retry snackbar. An unchanged saved ID goes to Splash. Example: ID
     * "abc" saved under versionCode 3 with the app now at 4 posts "abc", and update_response saves
     * it under 4.
     */
    void SigningProcess() {

        // Check device for Play Services APK. If check succeeds, proceed with GCM registration.
        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(this);
            regid = getRegistrationId(context);
            if (regid.isEmpty()) {
                logme("regidST:isEmpty()");
                if(gmc.isNetworkAvailable(MainGCM.this)) {
                    new registerInBackground().execute();
                }else {
                    noInternet();
                }
            }else if (regid.equals("nf")) {
                logme("regidST:not found");
                if(gmc.isNetworkAvailable(MainGCM.this)) {
                    new registerInBackground().execute();
                }else {
                    noInternet();
                }
            }else if (isChanged) {
                if(gmc.isNetworkAvailable(MainGCM.this)) {
                    logme("regidST:upgrade");
                    logme("regid:" + regid);
                    // ===================== POST
                    Data_User sign = new Data_User();
                    sign.setIDRegistatoin(regid);
                    sign.setIDAndroid(android_id);
                    send_Json_Post(sign, gmc.URL_GCMReg);
                    // Cleared as soon as the POST is queued, not when the server confirms it.
                    isChanged = false;
                }else {
                    noInternet();
                }

            }else {
                logme("already regesterd : " + regid);
                // Already registered for this versionCode, so no network call is made.
                gotoNext();
            }
        }else {
            Log.i(Tag, "No valid Google Play Services APK found.");
            // Continues to Splash without a registration ID.
            gotoNext();

        }

    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        // Any result other than SUCCESS returns false: recoverable errors show the Play Services
        // dialog, and all others finish this activity.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(Tag, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }



    /**
     * Runs GCM registration off the main thread because gcm.register blocks on the network; on
     * success it queues the same POST as the re-post branch.
     */
    class registerInBackground extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
        @Override
        protected String doInBackground(Void... params) {
            String msg = "";
            try {
                // Falls back to the application context when gcm has not been set beforehand.
                if (gcm == null) {
                    gcm =  GoogleCloudMessaging.getInstance(context);
                }
                // The sender ID comes from the google_gcm_id string resource; the returned ID
                // replaces regid.
                regid = gcm.register(getResources().getString(R.string.google_gcm_id));
                msg = "Device registered, registration ID=" + regid;
                logme(msg);


                // ===================== POST
                Data_User sign = new Data_User();
                sign.setIDRegistatoin(regid);
                sign.setIDAndroid(android_id);
                send_Json_Post(sign, gmc.URL_GCMReg);



            } catch (IOException ex) {
                // On an IOException nothing is posted or saved, so the next SigningProcess run
                // finds no stored ID and registers again.
                msg = "Error :" + ex.getMessage();
                logme(msg);
            }
            return msg;
        }
        @Override
        protected void onPostExecute(String msg) {
            super.onPostExecute(msg);
            if(!msg.contains("Error")) {

            }



        }
    }


    /**
     * Builds a form-encoded POST carrying deviceID, gcmID and type "0". The reply goes to
     * update_response and any Volley error goes to failed; Volley delivers both callbacks on the
     * main thread.
     */
    void send_Json_Post(final Data_User sign, String url){
        logme("url:" + url);
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(Tag, "Response:" + response);

                        update_response(response, sign);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(Tag, "Error.Response:"+error.toString() );

                failed();

            }

        }
        )
        {

            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it encodes the request body, so the values are read
                // from sign at send time.
                Map<String, String> params = new HashMap<String, String>();


                logme("deviceID:" + sign.getIDAndroid());
                logme("gcmID:" + sign.getIDRegistatoin());
                logme("type:" + "0");

                params.put("deviceID" , sign.getIDAndroid());
                params.put("gcmID" , sign.getIDRegistatoin());
                // For Type 0
                params.put("type" , "0");

                return params;
            }
        };

        // Queued through the app-wide App_Controller under the tag "post_user".
        App_Controller.getInstance().addToRequestQueue(request, "post_user");


    }

    /**
     * Only a reply that gmc.isGCMRegistered accepts saves the ID and moves on to Splash. Any other
     * reply shows the failure toast and keeps this screen, and a null reply does nothing.
     */
    void update_response (String response, Data_User sign){
        Log.e(Tag, "update_response:" + response);
        if(response != null) {

            if(gmc.isGCMRegistered(response)){
                Toast.makeText(MainGCM.this, getResources().getString(R.string.succeffull), Toast.LENGTH_SHORT).show();
                // Saved with the current versionCode, so the next launch takes the
                // already-registered branch.
                storeRegistrationId(getApplicationContext(), sign.getIDRegistatoin());
                gotoNext();
            }else {
                Toast.makeText(MainGCM.this, getResources().getString(R.string.unsuccessful), Toast.LENGTH_SHORT).show();
            }


        }

    }

    /**
     * Only logs the error; no message or retry is shown for a network failure.
     */
    void failed (){
        Log.e(Tag, "failed:" + "f");
    }

    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param context application's context.
     * @param regId registration ID
     */
    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGCMPreferences(context);
        int appVersion = getAppVersion(context);
        Log.i(Tag, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        // apply() writes to disk asynchronously, while reads through these preferences see the new
        // values at once.
        editor.apply();
    }

    // ======================= Goto next =====================
    void gotoNext () {
        // Calling finish() after starting Splash removes this activity from the back stack, so
        // Back does not return to it.
        Intent intent = new Intent(this, Splash.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View view) {

    }

}
