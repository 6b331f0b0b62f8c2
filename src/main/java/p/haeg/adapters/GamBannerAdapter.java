/*
 * Gives ad info for a GAM banner held through a weak reference, together with its
 * MediatorExtraData and a GamBannerConfig. onLoad clears the cached JSON value and reads it again
 * by reflection, then caches the placement id from adInfo as the ad id. getAdId returns that
 * cached id when it is non-empty. Otherwise it asks the config for a cid and keeps the text after
 * "=" in the regex match. release detaches the hierarchy listener when the view is a ViewGroup and
 * clears both caches and adInfo.
 */
package p.haeg.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class GamBannerAdapter extends BaseAdAdapter {

    /**
     * Written by onLoad and getAdId; an empty or null value makes getAdId fall back to the config
     * cid.
     */
    public String cachedAdUnitId;
    public String cachedJsonValue;
    public final WeakReference<Object> viewRef;
    public final MediatorExtraData adInfo;
    public final GamBannerConfig configProvider;

    public GamBannerAdapter(final Object ad, final MediatorExtraData adInfo, final GamBannerConfig provider) {
        this.viewRef = new WeakReference<>(ad);
        this.adInfo = adInfo;
        this.configProvider = provider;
        initState();
    }

    public final void initState() {
        // Nothing to initialise.
    }

    @Override
    public void onLoad(@Nullable final Object ad) {
        // Cleared first because loadJsonValue returns any non-empty cached value without
        // re-reading it.
        cachedJsonValue = null;
        loadJsonValue();
        cachedAdUnitId = adInfo.getPlacementId(getMediatorSdk(),getAdSdk());
    }

    @Override
    public void destroyAd() {
    }

    @Override
    public void onDetach() {
    }


    @NonNull
    @Override
    public String getAdId(@Nullable final Object mediatedAd) {
        if (!TextUtils.isEmpty(cachedAdUnitId)) {
            return cachedAdUnitId;
        }

        // A null cid leaves cachedAdUnitId as it was, which may be null or empty.
        String cid = configProvider.getCid(mediatedAd, getMediatorSdk(), AdFormat.BANNER);
        if (cid != null) {
            cachedAdUnitId = extractValue(cid);
        }
        return cachedAdUnitId;
    }

    /**
     * Takes the first match of the config regex and returns the text between its first and second
     * "=". For example, the match "k=v1" gives "v1", and "a=b=c" gives "b".
     */
    @Nullable
    public final String extractValue(@NonNull final String data) {
        final Pattern pattern = Pattern.compile(configProvider.getRegexConfig().getReg());
        final Matcher matcher = pattern.matcher(data);
        if (matcher.find() && matcher.group(0) != null) {
            return matcher.group(0).split("=")[1];
        }
        return null;
    }

    @Nullable
    @Override
    public String getPlacement() {
        return null;
    }

    @NonNull
    @Override
    public AdSdk getAdSdk() {
        return AdSdk.GAM;
    }


    @Override
    public void setActivity(Activity activity) {

    }

    @Nullable
    @Override
    public String loadJsonValue() {
        // An empty string counts as not cached, so it triggers a fresh reflective fetch.
        if (!TextUtils.isEmpty(cachedJsonValue)) {
            return cachedJsonValue;
        }
        // The lookup uses the GAM config's me value, its keys, and the md chosen for the current
        // mediator and banner format.
        JSONObject data = ReflectedJsonFinder.fetchJson(ReflectionId.GAM_BANNER_JSON,
                viewRef.get(),
                configProvider.getGamConfig().getMe(),
                configProvider.getGamConfig().getKeys(),
                configProvider.getGamConfig().getActualMd(getMediatorSdk(), AdFormat.BANNER));
        if (data == null) {
            return null;
        }
        // optString with a null fallback leaves the cache null when the configured key is absent.
        cachedJsonValue = data.optString(configProvider.getGamConfig().getValue(), null);
        return cachedJsonValue;
    }

    @NonNull
    @Override
    public String getAdUnitId() {
        return adInfo.getAdUnitId();
    }

    @Nullable
    @Override
    public Object getView() {
        return viewRef.get();
    }

    @Nullable
    @Override
    public String getMediatorName() {
        return adInfo.getMediatorName();
    }

    @Nullable
    @Override
    public DataHolder getDataHolder() {
        return null;
    }

    @Nullable
    @Override
    public ViewGroup getViewGroup() {
        // Uses adInfo's ad view, not viewRef, and returns null when that view is not a ViewGroup.
        return adInfo.getAdView() instanceof ViewGroup ? (ViewGroup) adInfo.getAdView() : null;
    }

    @NonNull
    @Override
    public AdSizeInfo getAdSize() {
        return adInfo.getSize(AdFormat.BANNER);
    }

    @Nullable
    @Override
    public AdSdk getMediatorSdk() {
        return adInfo.getAdSdk();
    }

    @Override
    public void release() {
        // The hierarchy listener and the weak reference are cleared only when the view is still
        // alive and is a ViewGroup; the caches and adInfo are cleared in every case.
        if (this.viewRef.get() != null && viewRef.get() instanceof ViewGroup) {
            ((ViewGroup) viewRef.get()).setOnHierarchyChangeListener(null);
            this.viewRef.clear();
        }
        cachedAdUnitId = null;
        cachedJsonValue = null;
        adInfo.clear();
    }
}
