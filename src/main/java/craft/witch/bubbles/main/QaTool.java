/*
 * Decides whether the current device is on a fixed list of QA devices. It reads the Android ID
 * through the main activity's content resolver and looks it up in a constant map. One instance is
 * kept behind a weak reference and is recreated whenever that reference is empty. Static helpers
 * check the device and show a non-cancelable dialog when cheats are refused, and an instance
 * method logs the ID.
 */
package craft.witch.bubbles.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import craft.witch.bubbles.R;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Helps identify QA devices.
 */

public class QaTool {

    /**
     * Keys are Android ID strings; only key membership is checked, and the values are never read
     * in this class.
     */
    private static final Map<String, String> DEVICES = Collections.unmodifiableMap(new HashMap<String, String>() {{
        put("0b13a95b3154e408", "Alex");
        put("0d48276fc9c23a46", "Sam");
        put("72fed27c4ecfbee7", "Alex");
    }});

    private static WeakReference<QaTool> sInstance;
    private static byte mIsQaDevice;
    private static Activity getActivity() {

        return BubbleShooterOriginal._activity;
    }

    /**
     * Falls back to the literal Unknown_android_id when the activity is missing, destroyed or
     * finishing, or when the context or resolver is null. That fallback is not a key in DEVICES,
     * so such cases count as not QA.
     */
    private String getAndroidId() {

        String res = "Unknown_android_id";
        if (getActivity() != null &&
                !getActivity().isDestroyed() &&
                !getActivity().isFinishing()) {

            Context context = getActivity().getApplicationContext();
            if (context != null) {

                ContentResolver cr = context.getContentResolver();
                if (cr != null) {

                    res = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
                }
            }
        }
        return res;
    }

    public static QaTool getInstance() {

        // init if needed
        if (sInstance == null || sInstance.get() == null) {
            final QaTool tool = new QaTool();
            sInstance = new WeakReference<>(tool);
        }

        return sInstance.get();
    }

    public void logDeviceId() {

        Log.i("nortarix_android_id", String.format(Locale.getDefault(), "Device id is [%s]", getAndroidId()));
    }

    public static boolean isQaDevice() {
        QaTool tool = getInstance();
        return tool != null && DEVICES.containsKey(tool.getAndroidId());
    }

    public static void showToastNotQa() {
        // getActivity must be non-null here. The dialog is shown on the UI thread, cannot be
        // dismissed by back press or outside touch, and its NO button only closes it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new android.app.AlertDialog.Builder(getActivity())
                        .setTitle("Device not authorized for cheats")
                        .setMessage("This device is not authorized for cheats.\nAdd device id in Firebase to enable it")
                        .setNegativeButton("NO", null)
                        .setIcon(R.drawable.ic_launcher)
                        .setCancelable(false)
                        .show();
            }
        });
    }
}
