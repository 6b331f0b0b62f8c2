/*
 * Stand-in for the Google Mobile Ads activity that shows full-screen ads. The ad-quality engine
 * only tells it apart from other activities; nothing starts it here.
 */
package com.google.android.gms.ads;

import android.app.Activity;

public class AdActivity extends Activity {
}
