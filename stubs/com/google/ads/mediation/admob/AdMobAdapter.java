/*
 * Stand-in for the Google Mobile Ads adapter of AdMob's own ads: the class that request extras are
 * keyed by, and the adapter the stand-in's ads are served through.
 */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {

    private AdMobAdapter() {
    }
}
