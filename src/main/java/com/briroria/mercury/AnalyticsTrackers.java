package com.briroria.mercury;

import android.content.Context;

import com.google.android.gms.analytics.Tracker;

import java.util.EnumMap;
import java.util.Map;

/**
 * Process-wide holder of the analytics trackers, one per target. getInstance returns null until
 * initialize has run, and later initialize calls keep the first instance. The trackers are the
 * stand-in in stubs/, which sends nothing.
 */
public class AnalyticsTrackers {
    public enum Target {
        APP
    }

    private static AnalyticsTrackers instance;
    private final Map<Target, Tracker> trackers = new EnumMap<>(Target.class);
    public static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new AnalyticsTrackers();
        }
    }

    public static synchronized AnalyticsTrackers getInstance() {
        return instance;
    }

    public synchronized Tracker get(Target target) {
        Tracker tracker = trackers.get(target);
        if (tracker == null) {
            tracker = new Tracker();
            trackers.put(target, tracker);
        }
        return tracker;
    }
}
