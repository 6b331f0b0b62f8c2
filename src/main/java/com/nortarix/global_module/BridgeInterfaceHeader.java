package com.nortarix.global_module;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * What the shared modules need from the game that uses them; the game implements it and hands it
 * to the modules.
 */
public interface BridgeInterfaceHeader {

    /**
     * Queues a call of the static method methodName of the class objClass, to be run once the
     * game's native half is loaded.
     */
    void addToNativeMethodsQueue(String objClass, String methodName, Class[] parameterTypes, Object[] parameters);

    Activity getActivity();

    ViewGroup getActivityContentView();

    Drawable getBgDrawable();

    Context getContext();

    FirebaseAnalytics getFireBaseAnalyticsInstance();

    SharedPreferences getSharedPreferncesInstance();

    boolean hasVideoAd();

    boolean isCocosLoaded();

    void reportEventAdOpenTap();

    void reportEventBannerShown(String tagOfAfTrackWhenToReport);

    void reportEventBannerTap(String tagOfAfTrackWhenToReport);

    void reportEventInterstitialShown(String tagOfAfTrackWhenToReport);

    void reportEventInterstitialTap(String tagOfAfTrackWhenToReport);

    void reportVideoEnded(String tagOfAfTrackWhenToReport);

    void reportVideoStarted(String tagOfAfTrackWhenToReport);

    void reportVideoTap(String tagOfAfTrackWhenToReport);

    void trackEventAppsFlyerPaidEvent(String orderId, long currencyValue, String state, int quantity, String sku, String purchaseToken);
}
