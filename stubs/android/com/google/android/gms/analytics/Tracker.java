// Stand-in for Google Analytics' tracker, which no package registry serves: a sent hit is kept in
// memory as the last hit and written to the log, with no network.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final String trackingId;
    private String screenName;
    private Map<String, String> lastHit;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(params);
        hit.put("&tid", trackingId);
        if (screenName != null) {
            hit.put("&cd", screenName);
        }
        lastHit = hit;
        Log.v("GAv4", "Hit: " + lastHit);
    }
}
