/*
 * Builds a Fyber interstitial handler from the registered config, the mediator's placement value
 * and a fixed set of Fyber reflection ids. It registers the handler on the session, then returns a
 * VAST or MRAID ad depending on the handler's content check.
 */
package p.haeg.adapters;

import androidx.annotation.NonNull;

import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

public class FyberInterstitialFactory implements AdNetworkFactory {

    @NonNull
    @Override
    public AdNetworkHandler createAd(@NonNull AdViewSession adSession) {
        AdNetworkConfig config = (AdNetworkConfig) AdNetworkRegistry.getInstance().getConfig(AdSdk.FYBER, AdFormat.INTERSTITIAL);
        // The placement value is looked up in the mediator's extra data under a key that depends
        // on the mediator SDK; see getPlacementKey.
        FyberInterstitialHandler handler = new FyberInterstitialHandler(
                config,
                adSession.getMediatorData().getMediatorSdk(),
                AdFormat.INTERSTITIAL,
                adSession.getMediatorData().getExtraValue(getPlacementKey(adSession.getMediatorData().getMediatorSdk())),
                new FyberReflectionIds(
                        ReflectionId.FYBER_INTERSTITIAL_OBJECT_INNER_ACTIVE_AD_SPOT_MANAGER,
                        ReflectionId.FYBER_INTERSTITIAL_CID,
                        ReflectionId.FYBER_INTERSTITIAL_OBJECT_INNER_ACTIVE_FULL_SCREEN_UNIT_CONTROLLER,
                        ReflectionId.FYBER_INTERSTITIAL_FULL_SCREEN_UNIT_CONTROLLER,
                        ReflectionId.FYBER_INTERSTITIAL_INNER_ACTIVE_AD_SPOT,
                        ReflectionId.FYBER_INTERSTITIAL_VAST_TAG,
                        ReflectionId.FYBER_INTERSTITIAL_VAST_ESCAPED_TAG,
                        ReflectionId.FYBER_INTERSTITIAL_HTML_VIEW_TAG
                )
        );
        // A weak reference keeps the handler from holding the ad view alive.
        handler.setViewRef(new WeakReference<>(adSession.getAdView()));
        adSession.setAdapter(handler);
        // Only VAST is singled out here; every other result goes to the MRAID ad.
        if (handler.isVastAd()) {
            ErrorLogger.log("Fyber Interstitial Vast Ad Network", true);
            return new FyberVastAd(adSession);
        } else {
            ErrorLogger.log("Fyber Interstitial Mraid Ad Network", true);
            return new FyberMraidAd(adSession);
        }
    }

    /**
     * Example: with MAX as mediator the key is "placement_id"; any other mediator SDK uses
     * "spotId".
     */
    public final String getPlacementKey(AdSdk adSdk) {
        switch (adSdk) {
            case MAX:
                return "placement_id";
            default:
                return "spotId";
        }
    }

}
