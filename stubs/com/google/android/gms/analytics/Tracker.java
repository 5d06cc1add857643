package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for Google Analytics' Tracker, which is not rebuilt here: it sends nothing anywhere and
 * only writes each hit to the log under the tag "Analytics", where a run can see it.
 */
public class Tracker {
    public static final String TAG = "Analytics";
    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.i(TAG, screenName + " " + hit);
    }
}
