/*
 * Binds the shared rewarded-interstitial config parsing to the AdMob rewarded-interstitial
 * reflection id.
 */
package p.haeg.adapters;

import org.json.JSONObject;

public final class AdMobRewardedInterstitialConfig extends RewardedInterstitialConfig {

    public AdMobRewardedInterstitialConfig(JSONObject apiJson) {
        super(apiJson, ReflectionId.ADMOB_REWARDED_INTERSTITIAL_CID);
    }
}
