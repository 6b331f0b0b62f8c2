package craft.witch.bubbles.api;

/**
 * Leaderboard calls of a signed-in player.
 */
public interface LeaderboardsClientApi {

	void showLeaderboards(String extra);

	void submitScore(String tableName, long score);
}
