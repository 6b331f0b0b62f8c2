/*
 * Stand-in for the Chartboost activity that shows full-screen ads. The ad-quality engine only
 * looks for it; nothing starts it here.
 */
package com.chartboost.sdk.view;

import android.app.Activity;

public class CBImpressionActivity extends Activity {
}
