package com.nortarix.monetization.ads.infrastructure.interfaces;

import com.nortarix.global_module.EAdType;
import com.nortarix.monetization.ads.infrastructure.enums.EMediators;

/**
 * An interstitial ad as the ads module drives it.
 */
public interface IInterstitialInterface {

    void load();

    void show();

    void onPause();

    void onResume();

    void destroy();

    EAdType getAdType();

    EMediators getMediator();

    boolean isLoaded();

    /** Whether the game can be called back about this interstitial. */
    boolean hasInterstitialInterface();

    void setIsOnExit(boolean isOnExit);

    void setIsOnStart(boolean isOnStart);

    void setIsStatic(boolean isStatic);
}
