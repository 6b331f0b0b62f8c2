/*
 * Builds a Google Play Games achievements client on each getClient call. It takes the activity
 * from the shared platform instance and looks up the last signed-in account. It returns null when
 * there is no account, and otherwise wraps the Games achievements client for that account.
 */
package craft.witch.bubbles.api.google;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;

import craft.witch.bubbles.api.AbstractAchievementsApi;
import craft.witch.bubbles.api.AchievementsClientApi;
import craft.witch.bubbles.api.Platform;

public class GoogleAchievementsApi extends AbstractAchievementsApi {

	@Override
	protected AchievementsClientApi getClient(){

		Activity activity = Platform.getApiInstance().getActivity();
		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
		if(account == null){

			return null;
		}
		return new GoogleAchievementsClientApi(Games.getAchievementsClient(activity, account));
	}
}
