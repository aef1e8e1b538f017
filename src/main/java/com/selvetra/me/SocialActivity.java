/*
 * Signs a user in through Google, Facebook or Twitter and registers them on the server. onCreate
 * picks the provider from the "sender" extra. Each provider path builds a UserLoginDetails and
 * ends in onUserConnected, in onCancelled, which closes quietly, or in onConnectionError, which
 * shows a toast and closes. onUserConnected starts a sign-up, SignCallBack falls back to a login
 * on error, and loginCallBack either moves on to UpdatePhone or reports a server error.
 * userDetails carries the identity between these callbacks.
 */
package com.selvetra.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import org.json.JSONObject;

import java.util.Arrays;

import adapters.SocialConnectListener;

import methods.LoginClass;
import methods.SignUpClass;
import methods.UserLoginDetails;
import methods.gmc;

import services.PlayerOnBack;

/**
 * Social sign-in, started from UserLoginChoice with "sender" 1 (Google), 2 (Facebook) or 3
 * (Twitter). It gets the user's identity from that provider, signs the user up on the server (or
 * in, when the e-mail is already known there) with the provider's user id as the password, and
 * goes on to phone verification (gmc.i_SocialSignUp).
 */
public class SocialActivity extends AppCompatActivity implements SocialConnectListener,
        SignUpClass.CallBack, LoginClass.LoginCallBack {
    /**
     * Set in every onCreate, so other screens can reach the latest instance.
     */
    public static Activity instance;
    /**
     * These are the codes for the "sender" extra. Any other value, including the default 0, makes
     * onCreate call onCancelled and close.
     */
    final int i_google = 1, i_facebook = 2, i_twitter = 3;
    int sender;
    /**
     * Kept from onUserConnected so the login fallback in SignCallBack reuses the same e-mail and
     * id.
     */
    UserLoginDetails userDetails;
    /**
     * The Facebook manager is created only on the Facebook path and the Twitter client only on the
     * Twitter path. onActivityResult checks each for null, so only the one in use gets the result.
     */
    CallbackManager callbackManager;
    TwitterAuthClient twitterAuthClient;
    SignUpClass signC;
    LoginClass loginC;
    private String Tag = gmc.Tag_app + "SocialActivity_";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.social);
        sender = getIntent().getIntExtra("sender", 0);
        Log.v(Tag, "sender:" + sender);
        if (sender == i_google)
            googleSignIn();
        else if (sender == i_facebook)
            facebookSignIn();
        else if (sender == i_twitter)
            twitterSignIn();
        else
            onCancelled(sender, "none");
    }

    /**
     * Google: the device's first Google account is the identity; its name, the e-mail, stands
     * for the user id too.
     */
    void googleSignIn() {
        // A null account name cancels the sign-in quietly rather than showing an error.
        String email = gmc.getUsername(this);
        if (email == null) {
            onCancelled(i_google, "google");
            return;
        }
        UserLoginDetails details = new UserLoginDetails();
        details.setId(email);
        details.setName(email.split("@")[0]);
        details.setEmail(email);
        onUserConnected(i_google, details);
    }

    void facebookSignIn() {
        callbackManager = CallbackManager.Factory.create();
        // The callback is registered before logInWithReadPermissions, so the result forwarded from
        // onActivityResult has a listener to reach.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The login result carries only the token; the profile comes from a second,
                // asynchronous Graph me request.
                GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // Without an e-mail there is nothing to sign up with, so a profile lacking
                        // it counts as an error with a toast, not a cancel.
                        if (object == null || object.optString("email").isEmpty()) {
                            onConnectionError(i_facebook, "no e-mail");
                            return;
                        }
                        UserLoginDetails details = new UserLoginDetails();
                        details.setId(object.optString("id"));
                        details.setName(object.optString("name"));
                        details.setEmail(object.optString("email"));
                        onUserConnected(i_facebook, details);
                    }
                }).executeAsync();
            }

            @Override
            public void onCancel() {
                onCancelled(i_facebook, "facebook");
            }

            @Override
            public void onError(FacebookException error) {
                onConnectionError(i_facebook, error.getMessage());
            }
        });
        // The e-mail that onCompleted reads depends on the "email" permission asked for here.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }

    void twitterSignIn() {
        twitterAuthClient = new TwitterAuthClient();
        twitterAuthClient.authorize(this, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                final TwitterSession session = result.data;
                // The e-mail needs its own request after authorization. A failure here is an error
                // with a toast, while a failed authorization below only cancels.
                twitterAuthClient.requestEmail(session, new Callback<String>() {
                    @Override
                    public void success(Result<String> email) {
                        UserLoginDetails details = new UserLoginDetails();
                        // The numeric Twitter user id becomes a string, like the ids of the other
                        // providers.
                        details.setId(String.valueOf(session.getUserId()));
                        details.setName(session.getUserName());
                        details.setEmail(email.data);
                        onUserConnected(i_twitter, details);
                    }

                    @Override
                    public void failure(TwitterException exception) {
                        onConnectionError(i_twitter, exception.getMessage());
                    }
                });
            }

            @Override
            public void failure(TwitterException exception) {
                onCancelled(i_twitter, exception.getMessage());
            }
        });
    }

    // The Facebook and Twitter sign-ins hand their result back here.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null)
            callbackManager.onActivityResult(requestCode, resultCode, data);
        if (twitterAuthClient != null)
            twitterAuthClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onUserConnected(int action, UserLoginDetails userDetails) {
        Log.v(Tag, "connected:" + action);
        this.userDetails = userDetails;
        // The provider id goes in third, in the password place; the server's answer arrives in
        // SignCallBack.
        signC = new SignUpClass(this, userDetails.getName(), userDetails.getEmail(), userDetails.getId());
        signC.setSignCallBack(this);
    }

    @Override
    public void onCancelled(int action, String selector) {
        Log.v(Tag, "cancelled:" + action + " " + selector);
        finish();
    }

    @Override
    public void onConnectionError(int action, String message) {
        Log.v(Tag, "error:" + action + " " + message);
        // Every error path shows the same sign-up message; the detail goes only to the log.
        Toast.makeText(this, getResources().getString(R.string.error_signup), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void SignCallBack(boolean error) {
        if (!error) {
            gotoUpdatePhone();
        } else {
            // The e-mail may be known on the server already: the user signed up with it before.
            loginC = new LoginClass(this, userDetails.getEmail(), userDetails.getId());
            loginC.setCallBack(this);
        }
    }

    @Override
    public void loginCallBack(boolean failed) {
        // A login that fails after a failed sign-up ends the flow with the generic error, passing
        // sender as the action.
        if (!failed)
            gotoUpdatePhone();
        else
            onConnectionError(sender, "server");
    }

    private void gotoUpdatePhone() {
        Intent i = new Intent(this, UpdatePhone.class);
        // UpdatePhone receives gmc.i_SocialSignUp under the same "sender" key this screen read its
        // provider from.
        i.putExtra("sender", gmc.i_SocialSignUp);
        startActivity(i);
        // The choice screen and this one are closed, as SignUp does, so Back does not return here.
        if (UserProcess.instance != null)
            UserProcess.instance.finish();
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause is reported before onStop runs, so isActivityVisible there shows whether another
        // screen of the app has since resumed.
        App_Controller.activityPaused();
    }

    @Override
    protected void onResume() {
        super.onResume();
        App_Controller.activityResumed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.v(Tag, "onStop");
        // Background playback stops only when no screen of the app is visible.
        if (!App_Controller.isActivityVisible()) {
            if (PlayerOnBack.isPlaying())
                PlayerOnBack.getInstance().stopPlayer();
            PlayerOnBack.setCancelled(true);
        }
    }
}
