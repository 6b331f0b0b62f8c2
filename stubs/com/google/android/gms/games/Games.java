/*
 * Stand-in for Play Games (com.google.android.gms.games.Games), a game service that can't be had
 * here: one client of each kind serves every player, in memory.
 */
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class Games {

    private static final GamesClient GAMES_CLIENT = new GamesClient();
    private static final LeaderboardsClient LEADERBOARDS_CLIENT = new LeaderboardsClient();
    private static final AchievementsClient ACHIEVEMENTS_CLIENT = new AchievementsClient();

    private Games() {
    }

    public static GamesClient getGamesClient(Activity activity, GoogleSignInAccount account) {
        return GAMES_CLIENT;
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account) {
        return LEADERBOARDS_CLIENT;
    }

    public static AchievementsClient getAchievementsClient(Activity activity, GoogleSignInAccount account) {
        return ACHIEVEMENTS_CLIENT;
    }
}
