/*
 * Converts Facebook Audience Network native ads into JSONObject snapshots of their text and image
 * fields. toJson dispatches on the runtime type, and both paths share baseAdToJson, with NativeAd
 * also adding its creative type. toJsonFromData skips the ad object and returns the holder's
 * payload when it is already a JSONObject.
 */
package p.haeg.adapters;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookNativeAdParser implements NativeAdMapper {

    @Nullable
    @Override
    public JSONObject toJson(@NonNull Object adInstance) throws JSONException {
        // NativeAd is itself a NativeAdBase, so it must be checked first or its creative type
        // would never be written.
        if (adInstance instanceof NativeAd) {
            return nativeAdToJson((NativeAd) adInstance);
        } else if (adInstance instanceof NativeAdBase) {
            return baseAdToJson((NativeAdBase) adInstance);
        }
        // Objects of unrelated types produce null rather than an exception.
        return null;
    }

    public final JSONObject nativeAdToJson(@NonNull NativeAd adInstance) throws JSONException {
        JSONObject json = baseAdToJson(adInstance);
        json.put("creativeType", adInstance.getAdCreativeType());
        return json;
    }

    public final JSONObject baseAdToJson(NativeAdBase adInstance) throws JSONException {
        JSONObject json = new JSONObject();
        // Image fields store only the URL, null-guarded; on Android, putting a null value removes
        // the key, so missing assets are simply absent from the result.
        json.put("icon", adInstance.getAdIcon() != null ? adInstance.getAdIcon().getUrl() : null);
        json.put("advertiser", adInstance.getAdvertiserName());
        json.put("body", adInstance.getAdBodyText());
        json.put("untrimmedBodyText", adInstance.getAdUntrimmedBodyText());
        json.put("callToActionText", adInstance.getAdCallToAction());
        json.put("headline", adInstance.getAdHeadline());
        json.put("starRating", adInstance.getAdStarRating());
        json.put("choicesIcon", adInstance.getAdChoicesIcon() != null ? adInstance.getAdChoicesIcon().getUrl() : null);
        json.put("choicesImageUrl", adInstance.getAdChoicesImageUrl());
        json.put("choicesLinkUrl", adInstance.getAdChoicesLinkUrl());
        json.put("choicesText", adInstance.getAdChoicesText());
        json.put("coverImage", adInstance.getAdCoverImage() != null ? adInstance.getAdCoverImage().getUrl() : null);
        json.put("linkDescription", adInstance.getAdLinkDescription());
        json.put("socialContext", adInstance.getAdSocialContext());
        json.put("translation", adInstance.getAdTranslation());
        json.put("promotedTranslation", adInstance.getPromotedTranslation());
        json.put("sponsoredTranslation", adInstance.getSponsoredTranslation());
        return json;
    }

    @Nullable
    @Override
    public JSONObject toJsonFromData(@NonNull Object object, DataHolder data) {
        // Any other payload type, including null, yields null; the object argument is ignored.
        if (data.getData() instanceof JSONObject) {
            return (JSONObject) data.getData();
        }
        return null;
    }

}
