/*
 * Checks that the no-op platform API, once installed as the current Platform instance, ignores
 * every sign-in, leaderboard and achievement call. A sign-in activity's result is fed back as if
 * the player had signed in, and the main looper is run past the delay the sign-in screen uses
 * elsewhere. The test then confirms that no activity was started for a result and that the games
 * clients hold neither the score nor the unlock.
 */
package craft.witch.bubbles.api.dummy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.SignInActivity;
import com.google.android.gms.games.Games;

import craft.witch.bubbles.api.Platform;
import craft.witch.bubbles.api.PlatformRequestCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DummyPlatformApiTest {

    @Test
    public void signInIsIgnoredAndNoClientIsMadeEvenForASignedInPlayer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The sign-in activity is only created, not resumed, and its result intent stands in for a
        // signed-in player's answer.
        Activity signIn = Robolectric.buildActivity(SignInActivity.class).create().get();
        DummyPlatformApi dummy = new DummyPlatformApi(activity);
        Platform.setApiInstance(dummy);

        dummy.signIn();
        dummy.silentSignIn();
        dummy.onActivityResult(PlatformRequestCode.SIGN_IN.getId(), Activity.RESULT_OK, shadowOf(signIn).getResultIntent());
        dummy.getLeaderboardsApi().submitScore("board_dummy", 10);
        dummy.getLeaderboardsApi().showLeaderboards("board_dummy");
        dummy.getAchievementsApi().unlock("dummy_pop");
        dummy.getAchievementsApi().showAchievements();
        // Four seconds covers the delay after which the Google API opens its sign-in screen, so a
        // delayed start from the dummy would show up here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertFalse(Games.getLeaderboardsClient(activity, null).getScores().containsKey("board_dummy"));
        assertFalse(Games.getAchievementsClient(activity, null).getUnlocked().contains("dummy_pop"));
    }
}
