package craft.witch.bubbles.api;

/**
 * Achievements of a platform. Each call goes to the client of the signed-in player and does nothing
 * while there is none.
 */
public abstract class AbstractAchievementsApi {

	/**
	 * The client of the signed-in player, or null.
	 */
	protected abstract AchievementsClientApi getClient();

	public void increment(String achievementId, int steps) {

		AchievementsClientApi client = getClient();
		if (client != null) {
			client.increment(achievementId, steps);
		}
	}

	public void showAchievements() {

		AchievementsClientApi client = getClient();
		if (client != null) {
			client.showAchievements();
		}
	}

	public void unlock(String achievementId) {

		AchievementsClientApi client = getClient();
		if (client != null) {
			client.unlock(achievementId);
		}
	}
}
