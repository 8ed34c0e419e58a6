// Stand-in for the analytics service behind the maker's MixPanelWrapper: instead of sending events it
// logs each tracked event with its properties (names resolved from the string resources) and keeps
// them in TRACKED, in order, until flushed.
package com.norletor.kappiq.analytics;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MixPanelWrapper {
    private static final String TAG = "MixPanelWrapper";

    /** Tracked events not yet flushed: event name and its properties. */
    public static final List<Pair<String, Map<String, Object>>> TRACKED =
            Collections.synchronizedList(new ArrayList<Pair<String, Map<String, Object>>>());

    private static boolean testing;

    public static void initializeCommonData(Context context) {
        Log.i(TAG, "initialized for " + context.getPackageName());
    }

    public static void setTesting() {
        testing = true;
        Log.i(TAG, "testing mode");
    }

    @SafeVarargs
    public static void track(Context context, int eventNameRes, Pair<Integer, Object>... properties) {
        Map<String, Object> props = new LinkedHashMap<>();
        for (Pair<Integer, Object> p : properties) {
            props.put(context.getString(p.first), p.second);
        }
        String event = context.getString(eventNameRes);
        Log.i(TAG, (testing ? "track (testing) " : "track ") + event + " " + props);
        TRACKED.add(new Pair<>(event, props));
    }

    public static void flush(Context context) {
        synchronized (TRACKED) {
            Log.i(TAG, "flush " + TRACKED.size() + " events");
            TRACKED.clear();
        }
    }
}
