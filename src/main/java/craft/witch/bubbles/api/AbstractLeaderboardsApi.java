package craft.witch.bubbles.api;

/**
 * Leaderboards of a platform. Each call goes to the client of the signed-in player and does nothing
 * while there is none.
 */
public abstract class AbstractLeaderboardsApi {

	/**
	 * The client of the signed-in player, or null.
	 */
	protected abstract LeaderboardsClientApi getClient();

	public void showLeaderboards(String extra) {

		LeaderboardsClientApi client = getClient();
		if (client != null) {
			client.showLeaderboards(extra);
		}
	}

	public void submitScore(String tableName, long score) {

		LeaderboardsClientApi client = getClient();
		if (client != null) {
			client.submitScore(tableName, score);
		}
	}
}
