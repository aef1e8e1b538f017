// Stand-in for the Facebook SDK's Graph API request, which is a sign-in service and is not rebuilt
// here: the "me" request answers, on the main thread and with no network, with the signed-in
// device account: its name as the e-mail, the part before "@" as the name and a number made from
// it as the id.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void executeAsync() {
        final String email = accessToken.account.name;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject me = new JSONObject();
                try {
                    // The id is the e-mail's hash as an unsigned 32-bit number, not an id from the
                    // Graph API.
                    me.put("id", String.valueOf(email.hashCode() & 0xffffffffL));
                    me.put("name", email.split("@")[0]);
                    me.put("email", email);
                } catch (JSONException e) {
                    me = null;
                }
                callback.onCompleted(me, new GraphResponse());
            }
        });
    }
}
