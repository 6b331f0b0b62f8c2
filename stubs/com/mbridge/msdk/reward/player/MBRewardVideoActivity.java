/*
 * Stand-in for the Mintegral activity that shows rewarded and interstitial videos. The ad-quality
 * engine only tells it apart from other activities; nothing starts it here.
 */
package com.mbridge.msdk.reward.player;

import android.app.Activity;

public class MBRewardVideoActivity extends Activity {
}
