package craft.witch.bubbles.api;

/**
 * Achievement calls of a signed-in player.
 */
public interface AchievementsClientApi {

	void increment(String achievementId, int steps);

	void showAchievements();

	void unlock(String achievementId);
}
