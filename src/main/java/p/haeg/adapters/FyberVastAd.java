package p.haeg.adapters;

import androidx.annotation.NonNull;

/**
 * Follows a Fyber interstitial that plays a VAST video: it has no WebView to look for; once shown,
 * the ad is handed to the group's AudioTrack muter to find its player.
 */
public class FyberVastAd extends FyberMraidAd {

    public FyberVastAd(@NonNull AdViewSession adSession) {
        super(adSession, true);
    }
}
