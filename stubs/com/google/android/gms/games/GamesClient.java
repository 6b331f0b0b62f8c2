/*
 * Stand-in for Play Games (com.google.android.gms.games.GamesClient): keeps the view over which
 * the service's pop-ups would show.
 */
package com.google.android.gms.games;

import android.view.View;

public final class GamesClient {

    private View mViewForPopups;

    GamesClient() {
    }

    public void setViewForPopups(View view) {
        mViewForPopups = view;
    }

    public View getViewForPopups() {
        return mViewForPopups;
    }
}
