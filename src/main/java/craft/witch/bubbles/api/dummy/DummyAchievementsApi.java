/*
 * Achievements back end whose getClient always returns null, so it yields no client.
 */
package craft.witch.bubbles.api.dummy;

import craft.witch.bubbles.api.AbstractAchievementsApi;
import craft.witch.bubbles.api.AchievementsClientApi;

public class DummyAchievementsApi extends AbstractAchievementsApi {

	@Override
	protected AchievementsClientApi getClient() {
		return null;
	}
}
