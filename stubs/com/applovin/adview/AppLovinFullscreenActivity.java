/*
 * Stand-in for the AppLovin activity that shows full-screen ads. The ad-quality engine only tells
 * it apart from other activities; nothing starts it here.
 */
package com.applovin.adview;

import android.app.Activity;

public class AppLovinFullscreenActivity extends Activity {
}
