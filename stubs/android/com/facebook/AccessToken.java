// Stand-in for the Facebook SDK's access token, which is a sign-in service and is not rebuilt
// here: it names the Facebook account of the device that signed in.
package com.facebook;

import android.accounts.Account;

public class AccessToken {

    final Account account;

    public AccessToken(Account account) {
        this.account = account;
    }
}
