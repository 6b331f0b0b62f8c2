package com.nortarix.global_module.remoteconfig;

import com.nortarix.global_module.EAdType;
import com.nortarix.global_module.utils.SharedPreferncesManager;

/**
 * The remote-config flags the modules read. Each is kept in the app's preferences under its key;
 * a flag not yet stored has the default that lets the app run.
 */
public class RemoteConfigManger {

    public static final String GEO_EDGE_ACTIVE = "geo_edge_active";
    public static final String FAKE_NO_FILL_MAIN_INTERSTITIAL = "fake_no_fill_main_interstitial";
    public static final String FAKE_NO_FILL_BANNER = "fake_no_fill_banner";
    public static final String EXPIRATION_FOR_INTERSTITIALS_ACTIVE = "expiration_for_interstitials_active";
    public static final String USE_ADAPTIVE_BANNERS = "use_adaptive_banners";
    /** Followed by the placement name of the ad type. */
    public static final String WATERFALL_ACTIVE_PREFIX = "waterfall_active_";

    private static final RemoteConfigManger sInstance = new RemoteConfigManger();

    public static RemoteConfigManger getInstance() {
        return sInstance;
    }

    public boolean isGeoEdgeActive() {
        return SharedPreferncesManager.getBool(GEO_EDGE_ACTIVE, true);
    }

    public boolean isFakeNoFillForMainInterstitial() {
        return SharedPreferncesManager.getBool(FAKE_NO_FILL_MAIN_INTERSTITIAL, false);
    }

    public boolean isFakeNoFillForBanner() {
        return SharedPreferncesManager.getBool(FAKE_NO_FILL_BANNER, false);
    }

    public boolean isExpirationForInterstitialsActive() {
        return SharedPreferncesManager.getBool(EXPIRATION_FOR_INTERSTITIALS_ACTIVE, true);
    }

    public boolean shouldUseAdaptiveBanners() {
        return SharedPreferncesManager.getBool(USE_ADAPTIVE_BANNERS, true);
    }

    public boolean isWaterFallActive(EAdType adType) {
        return SharedPreferncesManager.getBool(WATERFALL_ACTIVE_PREFIX + adType.getPlaceMentNameForFireBaseEvents(), false);
    }
}
