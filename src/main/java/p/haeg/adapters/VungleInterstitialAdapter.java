/*
 * Supplies ad info for a Vungle interstitial, keeping the ad weakly through WeakViewHolder and
 * delegating most values to the MediatorExtraData or the AdController. onLoad points the
 * controller at the holder's current activity. The controller then serves the ad type and
 * placement, resolves a fallback ad id, and acts as the data holder. destroyAd releases the
 * controller, while release detaches it and clears adInfo after the base release.
 */
package p.haeg.adapters;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

public class VungleInterstitialAdapter extends WeakViewHolder implements AdInfoProvider {

    public final MediatorExtraData adInfo;
    public final AdController adController;

    /**
     * Adapter implementing {@link AdInfoProvider} for a Vungle interstitial ad.
     *
     * @param ad           mediated ad object.
     * @param adInfo       wrapped ad relevant objects.
     * @param adController controller that resolves the ad data.
     */
    public VungleInterstitialAdapter(@NonNull final Object ad, @NonNull final MediatorExtraData adInfo,
                              @NonNull final AdController adController) {
        setViewRef(new WeakReference<>(ad));
        this.adInfo = adInfo;
        this.adController = adController;
    }

    @Override
    public void onLoad(@Nullable final Object ad) {
        // With no activity, the controller keeps whatever view reference it already had.
        if (null == getActivity()) {
            return;
        }
        adController.setViewRef(new WeakReference<>(getActivity()));
    }


    @NonNull
    @Override
    public String getAdId(@Nullable final Object mediatedAd) {
        // The placement id from adInfo wins when non-empty. For example, an empty placement id
        // makes the controller resolve the id from the activity.
        return !TextUtils.isEmpty(adInfo.getPlacementId(getMediatorSdk(), getAdSdk())) ? adInfo.getPlacementId(getMediatorSdk(), getAdSdk()) : adController.resolveId(getActivity());
    }

    @Override
    public void destroyAd() {
        // Only the controller is released here; adInfo and the weak view are left for release.
        adController.release();
    }

    @Nullable
    @Override
    public AdFormatClass getAdFormatClass() {
        return AdFormatClass.INTERSTITIAL_AD_JSON;
    }

    @NonNull
    @Override
    public AdSdk getAdSdk() {
        return AdSdk.VUNGLE;
    }

    @Nullable
    @Override
    public String loadJsonValue() {
        return null;
    }

    @NonNull
    @Override
    public AdType getAdType() {
        return adController.getAdType();
    }


    @NonNull
    @Override
    public String getAdUnitId() {
        return adInfo.getAdUnitId();
    }

    @Nullable
    @Override
    public String getSubId() {
        return null;
    }

    @Nullable
    @Override
    public String getPlacement() {
        return adController.getPlacement(getActivity());
    }


    @Nullable
    @Override
    public String getMediatorName() {
        return adInfo.getMediatorName();
    }

    @NonNull
    @Override
    public AdSizeInfo getAdSize() {
        // The size is requested for the interstitial format, unlike the banner adapters.
        return adInfo.getSize(AdFormat.INTERSTITIAL);
    }

    @Nullable
    @Override
    public AdSdk getMediatorSdk() {
        return adInfo.getAdSdk();
    }

    @Override
    public void release() {
        // The base release runs first, then the controller is detached and adInfo is cleared.
        super.release();
        adController.onDetach();
        adInfo.clear();
    }


    @Nullable
    @Override
    public DataHolder getDataHolder() {
        // The controller doubles as the data holder, so callers read ad data straight from it.
        return adController;
    }
}
