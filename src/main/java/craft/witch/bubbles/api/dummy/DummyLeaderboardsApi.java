/*
 * Leaderboards back end whose getClient always returns null, so it yields no client.
 */
package craft.witch.bubbles.api.dummy;

import craft.witch.bubbles.api.AbstractLeaderboardsApi;
import craft.witch.bubbles.api.LeaderboardsClientApi;

public class DummyLeaderboardsApi extends AbstractLeaderboardsApi {

	@Override
	protected LeaderboardsClientApi getClient() {
		return null;
	}
}
