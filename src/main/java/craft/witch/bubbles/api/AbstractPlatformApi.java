package craft.witch.bubbles.api;

import android.app.Activity;
import android.content.Intent;

import com.nortarix.global_module.Logger;

/**
 * A game platform: sign-in, leaderboards and achievements. It takes the activity's results and
 * hands those of the sign-in screen to onSignInResult.
 */
public abstract class AbstractPlatformApi {

	protected final Activity _activity;
	private final AbstractLeaderboardsApi _leaderboardsApi;
	private final AbstractAchievementsApi _achievementsApi;

	public AbstractPlatformApi(Activity activity, AbstractLeaderboardsApi leaderboardsApi, AbstractAchievementsApi achievementsApi) {

		_activity = activity;
		_leaderboardsApi = leaderboardsApi;
		_achievementsApi = achievementsApi;
	}

	public Activity getActivity() {

		return _activity;
	}

	public AbstractLeaderboardsApi getLeaderboardsApi() {

		return _leaderboardsApi;
	}

	public AbstractAchievementsApi getAchievementsApi() {

		return _achievementsApi;
	}

	public abstract void signIn();

	public abstract void silentSignIn();

	/**
	 * Reads the result of the sign-in screen.
	 */
	protected abstract void onSignInResult(int requestCode, Intent data);

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == PlatformRequestCode.SIGN_IN.getId()) {
			onSignInResult(requestCode, data);
		}
	}

	protected void onSignInSuccess() {

		Logger.logmsg("GeneralAllMsg", "Signed in");
	}

	protected void onSignInFailure(String reason) {

		Logger.logmsg("GeneralAllMsg", "Sign in failed: %s", reason);
	}
}
