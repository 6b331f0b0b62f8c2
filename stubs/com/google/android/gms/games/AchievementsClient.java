/*
 * Stand-in for Play Games (com.google.android.gms.games.AchievementsClient): keeps unlocked
 * achievements and incremented steps in memory and gives an intent for the achievements screen.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class AchievementsClient {

    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    private final Set<String> mUnlocked = ConcurrentHashMap.newKeySet();
    private final Map<String, Integer> mSteps = new ConcurrentHashMap<>();

    AchievementsClient() {
    }

    public void unlock(String achievementId) {
        Log.i("AchievementsClient", "unlocked " + achievementId);
        mUnlocked.add(achievementId);
    }

    public void increment(String achievementId, int numSteps) {
        Log.i("AchievementsClient", "incremented " + achievementId + " by " + numSteps);
        mSteps.merge(achievementId, numSteps, Integer::sum);
    }

    public Task<Intent> getAchievementsIntent() {
        return Task.forResult(new Intent(ACTION_SHOW_ACHIEVEMENTS));
    }

    public Set<String> getUnlocked() {
        return mUnlocked;
    }

    /** The steps added to each incremental achievement so far. */
    public Map<String, Integer> getSteps() {
        return mSteps;
    }
}
