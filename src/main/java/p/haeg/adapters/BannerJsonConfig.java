/*
 * Turns the "banner" section of a network's config JSON into three Gson-mapped settings objects:
 * "data", "wv" and "fview". The constructor fills all three through loadConfigs. Each loader reads
 * only bannerJson, and a missing section becomes an empty instance, so the getters return a value
 * once construction finishes.
 */
package p.haeg.adapters;

import androidx.annotation.NonNull;

import com.appharbr.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails;
import com.appharbr.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONObject;

public class BannerJsonConfig {
    /**
     * Use json logic to collect data
     * Use view logic to get webview/webdata
     */
    public final Gson gson = new GsonBuilder().create();
    /**
     * Starts as an empty object so that, with no "banner" section, every optJSONObject lookup
     * returns null and each loader takes its empty-instance branch.
     */
    public JSONObject bannerJson = new JSONObject();
    public RefJsonConfigAdNetworksDetails dataConfig;
    public RefGenericConfigAdNetworksDetails webViewConfig;
    public RefGenericConfigAdNetworksDetails fullViewConfig;

    /**
     * configJson may be null, or may lack a "banner" object; then all three configs are empty
     * instances.
     */
    public BannerJsonConfig(JSONObject configJson) {
        // The section is looked up twice; only a present JSONObject replaces the empty default, so
        // a "banner" key of another type is ignored.
        if (configJson != null && configJson.optJSONObject("banner") != null) {
            this.bannerJson = configJson.optJSONObject("banner");
        }
        loadConfigs();
    }

    @NonNull
    public RefGenericConfigAdNetworksDetails getFullViewConfig() {
        return fullViewConfig;
    }

    @NonNull
    public RefJsonConfigAdNetworksDetails getDataConfig() {
        return dataConfig;
    }

    @NonNull
    public RefGenericConfigAdNetworksDetails getWebViewConfig() {
        return webViewConfig;
    }

    /**
     * Gson maps the "data" object's text onto RefJsonConfigAdNetworksDetails; when the key is
     * absent or is not an object, a default instance is used.
     */
    public final void loadDataConfig() {
        JSONObject data = bannerJson.optJSONObject("data");
        if (data == null) {
            this.dataConfig = new RefJsonConfigAdNetworksDetails();
        } else {
            this.dataConfig = gson.fromJson(data.toString(), RefJsonConfigAdNetworksDetails.class);
        }
    }

    public final void loadFullViewConfig() {
        JSONObject fullViewJson = bannerJson.optJSONObject("fview");
        if (fullViewJson == null) {
            this.fullViewConfig = new RefGenericConfigAdNetworksDetails();
        } else {
            this.fullViewConfig = gson.fromJson(fullViewJson.toString(), RefGenericConfigAdNetworksDetails.class);
        }
    }

    /**
     * The three loaders do not depend on each other, so their order does not change the result.
     */
    public final void loadConfigs() {
        loadDataConfig();
        loadWebViewConfig();
        loadFullViewConfig();
    }

    /**
     * Same pattern as the other loaders, keyed on "wv".
     */
    public final void loadWebViewConfig() {
        JSONObject wvJson = bannerJson.optJSONObject("wv");
        if (wvJson == null) {
            this.webViewConfig = new RefGenericConfigAdNetworksDetails();
        } else {
            this.webViewConfig = gson.fromJson(wvJson.toString(), RefGenericConfigAdNetworksDetails.class);
        }
    }
}
