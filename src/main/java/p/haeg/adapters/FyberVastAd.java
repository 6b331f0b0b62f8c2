package p.haeg.adapters;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;

/**
 * Follows a Fyber interstitial that plays a VAST video: it has no WebView to look for; once shown,
 * the ad is handed to the group's AudioTrack muter to find its player.
 */
public class FyberVastAd extends FyberMraidAd {

    public FyberVastAd(@NonNull AdViewSession adSession) {
        super(adSession, new AudioTrackMuter(createMuterParams(adSession.getScope())));
    }

    @NonNull
    private static PlayerMuterParams createMuterParams(@NonNull CoroutineScope scope) {
        return new PlayerMuterParams(AdSdk.FYBER, AdFormat.INTERSTITIAL, AdDataType.VAST, scope,
                ReflectionId.UNCACHEABLE, Dispatchers.getDefault(), Dispatchers.getMain(), null);
    }

    @Nullable
    @Override
    public Object startTracking(@Nullable Object networksClass, @Nullable String classNameForFullscreenActivityState) {
        return networksClass;
    }

    @Override
    public void onAdDisplayed(@Nullable Object ad) {
        super.onAdDisplayed(ad);
        Object adObject = ad != null ? ad : getAdViewSession().getAdView();
        getAdapterGroup().getEventBus().post(AdEvent.AdPlayerDataReady, adObject);
    }
}
