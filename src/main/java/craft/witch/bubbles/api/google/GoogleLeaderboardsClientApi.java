/*
 * Adapts the Play Games LeaderboardsClient to the app's leaderboards interface. submitScore passes
 * the board id and score straight through. showLeaderboards requests the screen intent for the
 * given board id and, only when that task succeeds, starts it for result from the platform
 * activity under the LEADERBOARD_UI request code.
 */
package craft.witch.bubbles.api.google;

import android.content.Intent;

import com.google.android.gms.games.LeaderboardsClient;

import craft.witch.bubbles.api.LeaderboardsClientApi;
import craft.witch.bubbles.api.Platform;
import craft.witch.bubbles.api.PlatformRequestCode;

public class GoogleLeaderboardsClientApi implements LeaderboardsClientApi {

	private final LeaderboardsClient _leaderboardsClient;

	public GoogleLeaderboardsClientApi(LeaderboardsClient leaderboardsClient) {

		_leaderboardsClient = leaderboardsClient;
	}

	@Override
	public void showLeaderboards(String extra) {

		_leaderboardsClient.getLeaderboardIntent(extra).addOnSuccessListener(
				(Intent intent) -> Platform.getApiInstance().getActivity().startActivityForResult(intent, PlatformRequestCode.LEADERBOARD_UI.getId()));

	}

	@Override
	public void submitScore(String tableName, long score) {

		_leaderboardsClient.submitScore(tableName, score);
	}
}
