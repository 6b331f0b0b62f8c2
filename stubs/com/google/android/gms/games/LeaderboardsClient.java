/*
 * Stand-in for Play Games (com.google.android.gms.games.LeaderboardsClient): keeps the best
 * submitted score of each leaderboard in memory and gives an intent for a leaderboard's screen.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LeaderboardsClient {

    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboard_id";

    private final Map<String, Long> mScores = new ConcurrentHashMap<>();

    LeaderboardsClient() {
    }

    public void submitScore(String leaderboardId, long score) {
        Log.i("LeaderboardsClient", "score " + score + " on " + leaderboardId);
        mScores.merge(leaderboardId, score, Math::max);
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Task.forResult(new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId));
    }

    /** The best score submitted to each leaderboard so far. */
    public Map<String, Long> getScores() {
        return mScores;
    }
}
