/*
 * Implements the bridge interface that shared modules use to reach the game's host app. Most
 * getters read the static main activity BubbleShooterOriginal._activity, and those that
 * dereference it need it to be set. The context and the preferences fallback come from Cocos2d-x
 * instead. Native calls are handed to the executor queue by class name, method name and paired
 * type and value arrays. The report and tracking hooks have empty bodies.
 */
package craft.witch.bubbles.main;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.ViewGroup;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortarix.global_module.BridgeInterfaceHeader;
import com.nortarix.global_module.utils.SharedPreferncesManager;
import com.nortarix.monetization.ads.AdsModule;

import craft.witch.bubbles.R;
import craft.witch.bubbles.tools.NativeMethodsExecutorManager;

import org.cocos2dx.lib.Cocos2dxActivity;

@SuppressWarnings("unused")
public class BridgeInterfaceMethods implements BridgeInterfaceHeader {

    @Override
    public void addToNativeMethodsQueue(String objClass, String methodName, Class[] parameterTypes, Object[] parameters) {

        // Only logs and forwards; the type and value arrays are passed on unchanged as a pair.
        Log.i("CallBackExecutorManager", "addToNativeMethodsQueue !");
        NativeMethodsExecutorManager.addToQueue(objClass, methodName, parameterTypes, parameters);
    }

    @Override
    public Activity getActivity() {

        return BubbleShooterOriginal._activity;
    }

    @Override
    public ViewGroup getActivityContentView() {

        return BubbleShooterOriginal._activity.mActivityContentView;
    }

    @Override
    public Drawable getBgDrawable() {

        // Resources.getDrawable(int) loads the bg resource on each call without applying a theme.
        return BubbleShooterOriginal._activity.getResources().getDrawable(R.drawable.bg);
    }

    @Override
    public Context getContext() {

        // Taken from the Cocos2d-x static context rather than from the main activity like the
        // other getters.
        return Cocos2dxActivity.getContext();
    }

    @Override
    public FirebaseAnalytics getFireBaseAnalyticsInstance() {

        return FirebaseAnalytics.getInstance(BubbleShooterOriginal._activity);
    }

    @Override
    public SharedPreferences getSharedPreferncesInstance() {

        // Initialises the preferences manager lazily with the Cocos2d-x context if no earlier init
        // has run, so this getter works regardless of startup order.
        if (!SharedPreferncesManager.isInitialised())
            SharedPreferncesManager.init(getContext());

        return SharedPreferncesManager.getInstance();
    }

    @Override
    public boolean hasVideoAd() {

        return AdsModule.hasVideoAd();
    }

    @Override
    public boolean isCocosLoaded() {

        return BubbleShooterOriginal.isCocos2dxLoaded;
    }

    /**
     * This and the report and tracking hooks that follow do nothing, so calls from shared modules
     * have no effect here.
     */
    @Override
    public void reportEventAdOpenTap() {
    }

    @Override
    public void reportEventBannerShown(String tagOfAfTrackWhenToReport) {
    }

    @Override
    public void reportEventBannerTap(String tagOfAfTrackWhenToReport) {
    }

    @Override
    public void reportEventInterstitialShown(String tagOfAfTrackWhenToReport) {
    }

    @Override
    public void reportEventInterstitialTap(String tagOfAfTrackWhenToReport) {
    }

    @Override
    public void reportVideoEnded(String tagOfAfTrackWhenToReport) {
    }

    @Override
    public void reportVideoStarted(String tagOfAfTrackWhenToReport) {
    }

    @Override
    public void reportVideoTap(String tagOfAfTrackWhenToReport) {
    }

    @Override
    public void trackEventAppsFlyerPaidEvent(String orderId, long currencyValue, String state, int quantity, String sku, String purchaseToken) {
    }
}
