/*
 * Stand-in for an AdColony interstitial, which the ad-quality engine looks for inside a shown
 * rewarded ad to reach its WebView.
 */
package com.adcolony.sdk;

public class AdColonyInterstitial {
}
