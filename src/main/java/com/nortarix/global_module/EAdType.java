package com.nortarix.global_module;

/**
 * The ad placements, each with the name it is reported under.
 */
public enum EAdType {
    BANNER("banner"),
    INTERSTITIAL("interstitial"),
    INTERSTITIAL_EXIT("interstitial_exit"),
    VIDEO("rewarded_video");

    private final String mPlacementName;

    EAdType(String placementName) {
        mPlacementName = placementName;
    }

    public String getPlaceMentNameForFireBaseEvents() {
        return mPlacementName;
    }
}
