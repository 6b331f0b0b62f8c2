/*
 * Drives the Google games platform API through the game activity: sign-in through the screen,
 * silent renewal, a cancelled screen, leaderboards and achievements. Each test starts from a
 * freshly set up activity with no account and an emptied record of native calls. Helpers advance
 * the main looper's clock and read the next activity started for a result, which is how the API's
 * screens are observed. The games clients from Games for this activity keep scores, unlocks and
 * steps, so the tests read them back.
 */
package craft.witch.bubbles.api.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.SignInActivity;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.nortarix.global_module.Logger;

import craft.witch.bubbles.api.AbstractAchievementsApi;
import craft.witch.bubbles.api.AbstractLeaderboardsApi;
import craft.witch.bubbles.api.Platform;
import craft.witch.bubbles.api.PlatformRequestCode;
import craft.witch.bubbles.main.BubbleShooterOriginal;

import org.cocos2dx.lib.Cocos2dxNative;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GooglePlatformApiTest {

    private BubbleShooterOriginal activity;

    @Before
    public void startWithNoAccount() {
        // This is cleared before setup so that index 0 in the start test is the first native call
        // made by the activity's launch.
        Cocos2dxNative.calls().clear();
        activity = Robolectric.buildActivity(BubbleShooterOriginal.class).setup().get();
    }

    private IntentForResult startedAfter(Duration duration) {
        // idleFor moves the fake clock forward and runs every delayed main-looper task that falls
        // due within the duration.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** The start's sign-in: the screen opens 4 s later and its result comes back to the activity. */
    private void signInThroughTheScreen() {
        // The wait is split into 3 s and then 1 s to prove the screen does not open early: nothing
        // is started at 3 s, and the sign-in request appears by 4 s.
        assertNull(startedAfter(Duration.ofSeconds(3)));
        IntentForResult screen = startedAfter(Duration.ofSeconds(1));
        assertEquals(PlatformRequestCode.SIGN_IN.getId(), screen.requestCode);
        // Building the sign-in activity from the request intent yields the result it would return,
        // and receiveResult delivers that result to the game activity as the answer to the
        // request.
        Activity signIn = Robolectric.buildActivity(SignInActivity.class, screen.intent).create().get();
        shadowOf(activity).receiveResult(screen.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
    }

    @Test
    public void theStartSignsInThroughTheScreenAndSetsThePopUpsView() {
        assertEquals("CrossPromotion.nativeOpened[]", Cocos2dxNative.calls().get(0));
        signInThroughTheScreen();
        // After sign-in, pop-ups are attached to the activity's content view.
        assertSame(activity.mActivityContentView, Games.getGamesClient(activity, null).getViewForPopups());
    }

    @Test
    public void silentSignInKeepsAValidAccountAndRenewsAnExpiredOneWithoutTheScreen() {
        signInThroughTheScreen();
        // The view is cleared so the next assertions show whether silent sign-in sets it again.
        Games.getGamesClient(activity, null).setViewForPopups(null);
        Platform.getApiInstance().silentSignIn();
        assertNull(startedAfter(Duration.ofSeconds(4)));
        // A still-valid account opens no screen and leaves the pop-up view untouched.
        assertNull(Games.getGamesClient(activity, null).getViewForPopups());

        // An hour of fake time is enough for the stored account to expire, as the next line
        // asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        assertTrue(GoogleSignIn.getLastSignedInAccount(activity).isExpired());
        Platform.getApiInstance().silentSignIn();
        assertNull(startedAfter(Duration.ofSeconds(4)));
        // Renewing the expired account sets the pop-up view again, still without opening a screen.
        assertSame(activity.mActivityContentView, Games.getGamesClient(activity, null).getViewForPopups());
    }

    @Test
    public void aCancelledSignInScreenFails() {
        // Logging is off after a default start, as the app start test asserts, so it is switched
        // on here to catch the failure message.
        Logger.setJavaLogFlagEnable(true);
        IntentForResult screen = startedAfter(Duration.ofSeconds(4));
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
        assertTrue(ShadowLog.getLogsForTag("GeneralAllMsg").stream().anyMatch(log -> log.msg.startsWith("Sign in failed")));
    }

    @Test
    public void leaderboardsTakeScoresAndOpenOnlyForASignedInPlayer() {
        AbstractLeaderboardsApi leaderboards = Platform.getApiInstance().getLeaderboardsApi();
        LeaderboardsClient client = Games.getLeaderboardsClient(activity, null);
        // Before sign-in both calls must be dropped: no score is stored and no screen is started.
        leaderboards.submitScore("board_unsigned", 10);
        leaderboards.showLeaderboards("board_unsigned");
        assertFalse(client.getScores().containsKey("board_unsigned"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        signInThroughTheScreen();
        leaderboards.submitScore("board", 1200);
        leaderboards.showLeaderboards("board");
        assertEquals(Long.valueOf(1200), client.getScores().get("board"));
        // The shown leaderboard's screen is expected, carrying its own request code and the board
        // id.
        IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PlatformRequestCode.LEADERBOARD_UI.getId(), screen.requestCode);
        assertEquals("board", screen.intent.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
    }

    @Test
    public void achievementsUnlockIncrementAndShow() {
        signInThroughTheScreen();
        AbstractAchievementsApi achievements = Platform.getApiInstance().getAchievementsApi();
        achievements.unlock("first_pop");
        achievements.increment("pop_100", 2);
        achievements.increment("pop_100", 3);
        achievements.showAchievements();
        AchievementsClient client = Games.getAchievementsClient(activity, null);
        assertTrue(client.getUnlocked().contains("first_pop"));
        // Increments add up, so 2 and then 3 give 5 steps.
        assertEquals(Integer.valueOf(5), client.getSteps().get("pop_100"));
        assertEquals(PlatformRequestCode.ACHIEVEMENTS_UI.getId(), shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }
}
