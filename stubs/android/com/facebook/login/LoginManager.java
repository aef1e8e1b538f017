// Stand-in for the Facebook SDK's login manager, which is a sign-in service and is not rebuilt
// here: with no login screen and no network, it signs in the Facebook account the device holds
// (AccountManager type "com.facebook.auth.login") and answers on the main thread; with none, the
// login counts as cancelled.
package com.facebook.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {

    private static final String ACCOUNT_TYPE = "com.facebook.auth.login";

    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * The callbackManager is ignored; the callback is kept here.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * The permissions are ignored and no Facebook login screen opens.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Account[] accounts = AccountManager.get(activity).getAccountsByType(ACCOUNT_TYPE);
        final FacebookCallback<LoginResult> answer = callback;
        final AccessToken token = accounts.length == 0 ? null : new AccessToken(accounts[0]);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token == null) {
                    answer.onCancel();
                } else {
                    answer.onSuccess(new LoginResult(token));
                }
            }
        });
    }
}
