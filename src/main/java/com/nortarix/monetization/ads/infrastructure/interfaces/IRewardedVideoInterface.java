package com.nortarix.monetization.ads.infrastructure.interfaces;

/**
 * A rewarded video ad as the ads module drives it.
 */
public interface IRewardedVideoInterface {

    void load();

    /** Shows the video; the game is told whether it earned the reward once the video closes. */
    void show();

    boolean isLoaded();

    void destroy();
}
