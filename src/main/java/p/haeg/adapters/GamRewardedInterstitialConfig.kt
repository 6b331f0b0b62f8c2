package p.haeg.adapters

import org.json.JSONObject

/**
 * Rewarded-interstitial config bound to the GAM_REWARDED_INTERSTITIAL_CID reflection id.
 */
class GamRewardedInterstitialConfig(json: JSONObject?) :
    RewardedInterstitialConfig(json, ReflectionId.GAM_REWARDED_INTERSTITIAL_CID)
