/*
 * Tests the QA helper against the launched game activity: device recognition by Android ID,
 * logging of that ID, and the dialog shown to a device that is not listed. Each ID is written to
 * the secure settings of the activity's content resolver before the helper is called.
 */
package craft.witch.bubbles.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class QaToolTest {

    private BubbleShooterOriginal mActivity;

    @Before
    public void launch() {
        mActivity = Robolectric.buildActivity(BubbleShooterOriginal.class).setup().get();
    }

    private void setAndroidId(String id) {
        Settings.Secure.putString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    @Test
    public void onlyListedDeviceIdsAreQaDevices() {
        setAndroidId("1234abcd");
        assertFalse(QaTool.isQaDevice());
        // This ID is on the QA list; any other ID, such as the one above, is refused.
        setAndroidId("0d48276fc9c23a46");
        assertTrue(QaTool.isQaDevice());
    }

    @Test
    public void logDeviceIdLogsTheId() {
        setAndroidId("1234abcd");
        QaTool.getInstance().logDeviceId();
        assertEquals("Device id is [1234abcd]", ShadowLog.getLogsForTag("nortarix_android_id").get(0).msg);
    }

    @Test
    public void notQaDialogIsShown() {
        QaTool.showToastNotQa();
        // Idling runs any main-looper work the call posted before the dialog is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Device not authorized for cheats", shadowOf(dialog).getTitle().toString());
    }
}
