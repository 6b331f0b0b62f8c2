/*
 * Holds the banner part of an ad-network configuration as five RefGenericConfigAdNetworksDetails
 * objects, each parsed from a named sub-object of configJson. The constructor narrows configJson
 * to the data's "banner" object when present and then calls reload, which re-runs every loader.
 * configJson and gson come from AdNetworkDetails, and configJson must be non-null before any
 * loader runs.
 */
package p.haeg.adapters;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appharbr.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails;

import org.json.JSONObject;

public class VungleBannerConfig extends AdNetworkDetails {

    public RefGenericConfigAdNetworksDetails vbvConfig;
    public RefGenericConfigAdNetworksDetails advConfig;
    public RefGenericConfigAdNetworksDetails advVgConfig;
    public RefGenericConfigAdNetworksDetails maxAdviewConfig;
    public RefGenericConfigAdNetworksDetails urlsConfig;

    public VungleBannerConfig(@Nullable JSONObject data) {
        super(ReflectionId.VUNGLE_BANNER_CID, null, null);
        // configJson is set only when data has a "banner" object. Otherwise it keeps the value
        // assigned by the superclass.
        if (data != null && data.optJSONObject("banner") != null) {
            this.configJson = data.optJSONObject("banner");
        }
        // Runs last so the five sub-configs are parsed from whichever configJson the constructor
        // settled on.
        reload();
    }

    /**
     * Calls super.reload() first, so the loaders read configJson and gson in whatever state the
     * superclass reload leaves them.
     */
    @Override
    public void reload() {
        super.reload();
        loadAdVgConfig();
        loadAdConfig();
        loadUrlsConfig();
        loadMaxAdviewConfig();
        loadVbvConfig();
    }

    /**
     * The getters return the fields as last set by reload; the loaders fill a missing key with a
     * default instance rather than null.
     */
    @NonNull
    public RefGenericConfigAdNetworksDetails getAdConfig() {
        return advConfig;
    }

    @NonNull
    public RefGenericConfigAdNetworksDetails getAdVgConfig() {
        return advVgConfig;
    }

    @NonNull
    public RefGenericConfigAdNetworksDetails getMaxAdviewConfig() {
        return maxAdviewConfig;
    }

    @NonNull
    public RefGenericConfigAdNetworksDetails getUrlsConfig() {
        return urlsConfig;
    }

    @NonNull
    public RefGenericConfigAdNetworksDetails getVbvConfig() {
        return vbvConfig;
    }

    /**
     * Each loader parses one named object of configJson with Gson by passing its JSON text;
     * optJSONObject gives null for a missing or non-object value, which yields a
     * default-constructed instance.
     */
    public final void loadAdConfig() {
        JSONObject adv = configJson.optJSONObject("adv");
        if (adv == null) {
            this.advConfig = new RefGenericConfigAdNetworksDetails();
            return;
        }
        this.advConfig = gson.fromJson(adv.toString(), RefGenericConfigAdNetworksDetails.class);
    }

    public final void loadAdVgConfig() {
        JSONObject adv_vg = configJson.optJSONObject("adv_vg");
        if (adv_vg == null) {
            this.advVgConfig = new RefGenericConfigAdNetworksDetails();
            return;
        }
        this.advVgConfig = gson.fromJson(adv_vg.toString(), RefGenericConfigAdNetworksDetails.class);
    }

    public final void loadMaxAdviewConfig() {
        JSONObject max_adview = configJson.optJSONObject("max_adview");
        if (max_adview == null) {
            this.maxAdviewConfig = new RefGenericConfigAdNetworksDetails();
            return;
        }
        this.maxAdviewConfig = gson.fromJson(max_adview.toString(), RefGenericConfigAdNetworksDetails.class);
    }

    public void loadUrlsConfig() {
        JSONObject urls = configJson.optJSONObject("urls");
        if (urls == null) {
            this.urlsConfig = new RefGenericConfigAdNetworksDetails();
            return;
        }
        this.urlsConfig = gson.fromJson(urls.toString(), RefGenericConfigAdNetworksDetails.class);
    }

    public final void loadVbvConfig() {
        JSONObject vbv = configJson.optJSONObject("vbv");
        if (vbv == null) {
            this.vbvConfig = new RefGenericConfigAdNetworksDetails();
            return;
        }
        this.vbvConfig = gson.fromJson(vbv.toString(), RefGenericConfigAdNetworksDetails.class);
    }
}
