/*
 * Signs the player in to Google Play Games and reports the outcome through the base platform
 * callbacks. silentSignIn first accepts a stored account that passes the permission check and has
 * not expired. Otherwise it tries a silent sign-in and, if that fails, falls back to signIn, which
 * opens the interactive sign-in screen for result after a delay. Sign-in tasks from the silent
 * path, and from the screen's result data handed to onSignInResult, all go to handleSignIn.
 * handleSignIn calls onSignInSuccess or onSignInFailure and points Play Games pop-ups at the main
 * activity's content view.
 */
package craft.witch.bubbles.api.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.nortarix.crosspromotion.CrossPromotion;
import com.nortarix.global_module.Logger;

import craft.witch.bubbles.api.AbstractPlatformApi;
import craft.witch.bubbles.api.PlatformRequestCode;
import craft.witch.bubbles.main.BubbleShooterOriginal;

/**
 * Platform API to Google Play Games
 */
@SuppressWarnings("unused")
public class GooglePlatformApi extends AbstractPlatformApi {

	/**
	 * Created once in the constructor from the default games sign-in options; both the silent and
	 * the interactive sign-in go through this client.
	 */
	final private GoogleSignInClient _signInClient;

	public GooglePlatformApi(Activity activity) {

		super(activity, new GoogleLeaderboardsApi(), new GoogleAchievementsApi());
		GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build();
		_signInClient = GoogleSignIn.getClient(_activity, signInOptions);
	}

	/**
	 * A task that has already succeeded runs the success path at once on the calling thread. Any
	 * other task gets listeners, so a pending task reports when it finishes and a failed one
	 * reports onSignInFailure with the exception's text.
	 */
	private void handleSignIn(Task<GoogleSignInAccount> task) {

		OnSuccessListener<GoogleSignInAccount> successListener = account -> {
			
			onSignInSuccess();

			Logger.logmsg("pop_up_achievements", "Sign in success to google");

			// Pop-ups attach to the static main activity rather than _activity. task.getResult()
			// yields the account here because this listener only runs after the task has
			// succeeded.
			BubbleShooterOriginal activity = BubbleShooterOriginal._activity;
			Logger.logmsg("pop_up_achievements", "Setting ViewForPopUps");
			GamesClient gamesClient = Games.getGamesClient(activity, task.getResult());
			if (gamesClient != null) {
				gamesClient.setViewForPopups(activity.mActivityContentView);
			}
		};
		OnFailureListener failureListener = e -> onSignInFailure(e.toString());

		if (task.isSuccessful()) {
			successListener.onSuccess(task.getResult());

		} else {
			Logger.logmsg("GeneralAllMsg", "");
			task.addOnSuccessListener(successListener).addOnFailureListener(failureListener);
		}
	}

	@Override
	protected void onSignInResult(int requestCode, Intent data) {

		// Reads the account from the sign-in screen's result data; the request code is not checked
		// here.
		handleSignIn(GoogleSignIn.getSignedInAccountFromIntent(data));
	}

	@Override
	public void signIn() {

		CrossPromotion.nativeOpened();
		// The no-argument Handler binds to the looper of the thread that creates it, so it is
		// built on the UI thread. The sign-in screen then opens 4000 ms after signIn is called.
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent signInIntent = _signInClient.getSignInIntent();
						Logger.logmsg("GeneralAllMsg", "Signing with UI. with startActivityForResult");
						// The screen's result comes back to the activity under the SIGN_IN request
						// code, which leads to onSignInResult.
						_activity.startActivityForResult(signInIntent, PlatformRequestCode.SIGN_IN.getId());
					}
				}, 4000);
			}
		});
	}

	@Override
	public void silentSignIn() {

		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GoogleSignInAccount currentAccount = GoogleSignIn.getLastSignedInAccount(_activity);
				// The stored account is kept only when all three checks pass. In that case no
				// sign-in callback fires, so onSignInSuccess is not called on this path.
				if (currentAccount != null &&
						GoogleSignIn.hasPermissions(currentAccount) &&
						!currentAccount.isExpired()) {
					Logger.logmsg("GeneralAllMsg", "Not need to sign in. Already has a valid account");

				} else {
					Task<GoogleSignInAccount> signInTask = _signInClient.silentSignIn();
					// A task that has already finished successfully is handled at once and a pending
					// silent sign-in is waited for; only a failed one opens the interactive screen.
					if (signInTask.isSuccessful()) {
						Logger.logmsg("GeneralAllMsg", "Silently sign in successfully");
						handleSignIn(signInTask);

					} else if (!signInTask.isComplete()) {
						signInTask.addOnSuccessListener(account -> handleSignIn(signInTask)).addOnFailureListener(e -> signIn());

					} else {
						Logger.logmsg("GeneralAllMsg", "Could not sign in silently.");
						signIn();
					}
				}
			}
		});
	}
}
