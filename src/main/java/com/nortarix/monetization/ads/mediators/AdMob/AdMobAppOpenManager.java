package com.nortarix.monetization.ads.mediators.AdMob;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The AdMob App Open ads. Here only whether one is on screen, which blocks other full-screen ads.
 */
public class AdMobAppOpenManager {

    private static final AtomicBoolean sIsShowingAd = new AtomicBoolean(false);

    public static AtomicBoolean getIsShowingAd() {
        return sIsShowingAd;
    }
}
