// Stand-in for the Twitter kit's sign-in client, which no package registry serves: with no login
// screen and no network, it signs in the Twitter account the device holds (AccountManager type
// "com.twitter.android.auth.login", the name being the screen name) and answers on the main
// thread; the e-mail is that account's "email" user data. With no account the sign-in fails as
// cancelled, with no e-mail the e-mail request fails.
package com.twitter.sdk.android.core.identity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {

    private static final String ACCOUNT_TYPE = "com.twitter.android.auth.login";

    private Context context;

    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        context = activity.getApplicationContext();
        Account account = account();
        final TwitterSession session = account == null ? null
                : new TwitterSession(account.name.hashCode() & 0xffffffffL, account.name);
        answer(new Runnable() {
            @Override
            public void run() {
                if (session == null) {
                    callback.failure(new TwitterException("Authorization failed, request was canceled."));
                } else {
                    callback.success(new Result<TwitterSession>(session));
                }
            }
        });
    }

    /**
     * The session argument is ignored here: the e-mail comes from the first Twitter account on the
     * device, whereas the real kit asks Twitter about that session's user.
     */
    public void requestEmail(TwitterSession session, final Callback<String> callback) {
        Account account = account();
        final String email = account == null ? null : AccountManager.get(context).getUserData(account, "email");
        answer(new Runnable() {
            @Override
            public void run() {
                if (email == null) {
                    callback.failure(new TwitterException("Your application may not have access to email addresses or the request to Twitter may have failed."));
                } else {
                    callback.success(new Result<String>(email));
                }
            }
        });
    }

    // The sign-in above answers its callback directly: an activity result has nothing left to deliver.
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private Account account() {
        Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
        return accounts.length == 0 ? null : accounts[0];
    }

    private static void answer(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
