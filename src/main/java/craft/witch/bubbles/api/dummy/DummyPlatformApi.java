/*
 * Platform back end that wires in the null-client leaderboards and achievements parts and makes
 * sign-in, silent sign-in and sign-in results do nothing.
 */
package craft.witch.bubbles.api.dummy;

import android.app.Activity;
import android.content.Intent;

import craft.witch.bubbles.api.AbstractPlatformApi;

public class DummyPlatformApi extends AbstractPlatformApi {

	public DummyPlatformApi(Activity activity) {

		super(activity, new DummyLeaderboardsApi(), new DummyAchievementsApi());
	}

	@Override
	protected void onSignInResult(int requestCode, Intent data) {}

	@Override
	public void signIn() {}

	@Override
	public void silentSignIn() {}
}
