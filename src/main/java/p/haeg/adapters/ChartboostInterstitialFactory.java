/*
 * Builds a Chartboost interstitial handler from the registered config and picks the ad class to
 * return from the handler's content checks.
 */
package p.haeg.adapters;

import androidx.annotation.NonNull;

import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

public class ChartboostInterstitialFactory implements AdNetworkFactory {

    @NonNull
    @Override
    public AdNetworkHandler createAd(@NonNull AdViewSession adSession) {
        // The registry entry for this pair must be an AdNetworkConfig, or the cast throws.
        AdNetworkConfig config = (AdNetworkConfig) AdNetworkRegistry.getInstance().getConfig(AdSdk.CHARTBOOST, AdFormat.INTERSTITIAL);
        ChartboostInterstitialHandler handler = new ChartboostInterstitialHandler(
                config,
                adSession.getMediatorData().getMediatorSdk(),
                AdFormat.INTERSTITIAL,
                ReflectionId.CHARTBOOST_INTERSTITIAL_JSON);
        // The handler gets a weak view reference and is stored on the session before any of the
        // three ad types is constructed.
        handler.setViewRef(new WeakReference<>(adSession.getAdView()));
        adSession.setAdapter(handler);
        // VAST is tested before JSON; anything that is neither falls back to the MRAID ad.
        if (handler.isVastAd()) {
            ErrorLogger.log("Chartboost Interstitial Vast Ad Network", true);
            return new ChartboostVastAd(adSession);
        } else if (handler.isJsonAd()) {
            ErrorLogger.log("Chartboost Interstitial Json Ad Network", true);
            return new ChartboostJsonAd(adSession);
        } else {
            ErrorLogger.log("Chartboost Interstitial Mraid Ad Network", true);
            return new ChartboostMraidAd(adSession);
        }
    }

}
