// Stand-in for the Twitter kit's user session, which no package registry serves: the signed-in
// user's id and screen name.
package com.twitter.sdk.android.core;

public class TwitterSession {

    private final long userId;
    private final String userName;

    public TwitterSession(long userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
