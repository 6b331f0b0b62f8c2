package com.nortarix.monetization.ads.infrastructure.interfaces;

import android.app.Activity;
import android.view.ViewGroup;

import com.nortarix.global_module.EAdType;
import com.nortarix.monetization.ads.infrastructure.enums.EMediators;

/**
 * A banner ad as the ads module drives it.
 */
public interface IBannerInterface {

    /** Makes the banner's view; the banner can load once it exists. */
    void create();

    void load();

    /** Shows the banner at the bottom of root's window, when the game asked for it, and loads it. */
    void show(ViewGroup root);

    void show();

    /** Shows the banner again, and so reloads it, while it is showing. */
    void refresh(ViewGroup root);

    void remove(Activity activity);

    void onPause();

    void onResume();

    void destroy();

    EAdType getAdType();

    EMediators getMediator();

    /** The banner's height in pixels. */
    int getHeight();

    boolean isLoaded();

    boolean isLoading();

    /** Whether the game wants the banner on screen. */
    void setShouldShowFromCpp(boolean shouldShow);
}
