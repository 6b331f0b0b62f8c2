/*
 * Stand-in for Firebase Analytics (an analytics service that can't be had here): events are logged
 * and kept in memory, in order, instead of being sent.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FirebaseAnalytics {

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private final List<Bundle> mEvents = new CopyOnWriteArrayList<>();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        Log.i("FirebaseAnalytics", "event " + name + " " + params);
        Bundle event = new Bundle(params == null ? Bundle.EMPTY : params);
        event.putString("event_name", name);
        mEvents.add(event);
    }

    /** The events logged so far, each with its parameters and its name under "event_name". */
    public List<Bundle> getLoggedEvents() {
        return mEvents;
    }
}
