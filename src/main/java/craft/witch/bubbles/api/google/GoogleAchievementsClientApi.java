/*
 * Adapts the Play Games AchievementsClient to the app's achievements interface. Increment and
 * unlock are passed straight through. showAchievements requests the achievements screen intent
 * and, only once that task succeeds, starts it for result from the platform activity under the
 * ACHIEVEMENTS_UI request code, so a failed request shows nothing.
 */
package craft.witch.bubbles.api.google;

import android.content.Intent;

import com.google.android.gms.games.AchievementsClient;

import craft.witch.bubbles.api.AchievementsClientApi;
import craft.witch.bubbles.api.Platform;
import craft.witch.bubbles.api.PlatformRequestCode;

public class GoogleAchievementsClientApi implements AchievementsClientApi {

	private final AchievementsClient _achievementsClient;

	public GoogleAchievementsClientApi(AchievementsClient achievementsClient) {

		_achievementsClient = achievementsClient;
	}

	@Override
	public void increment(String achievementId, int steps){

		_achievementsClient.increment(achievementId, steps);
	}

	@Override
	public void showAchievements() {

		_achievementsClient.getAchievementsIntent().addOnSuccessListener(intent -> Platform.getApiInstance().getActivity().startActivityForResult(intent, PlatformRequestCode.ACHIEVEMENTS_UI.getId()));
	}

	@Override
	public void unlock(String achievementId) {

		_achievementsClient.unlock(achievementId);
	}
}
