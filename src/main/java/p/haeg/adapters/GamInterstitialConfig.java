/*
 * Loads the GAM interstitial reflection settings. The "interstitial" object of the API JSON
 * becomes configJson, and loadConfigs parses the base settings before tagConfig and objConfig.
 * When "tag" or "obj" is missing, an empty default object is stored, so both fields hold a value
 * after construction.
 */
package p.haeg.adapters;

import androidx.annotation.Nullable;

import com.appharbr.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails;
import com.appharbr.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails;

import org.json.JSONObject;

public class GamInterstitialConfig extends AdNetworkDetails {

    public RefGenericConfigAdNetworksDetails objConfig;

    public GamInterstitialConfig(@Nullable JSONObject apiJson) {
        super(ReflectionId.GAM_INTERSTITIAL_CID, null, null );
        // A null apiJson or a non-object "interstitial" value leaves the existing configJson in
        // place.
        if (apiJson != null && apiJson.optJSONObject("interstitial") != null) {
            this.configJson = apiJson.optJSONObject("interstitial");
        }
        loadConfigs();
    }

    @Override
    public void loadConfigs() {
        super.loadConfigs();
        parseTagConfig();
        parseObjConfig();
    }

    public RefGenericConfigAdNetworksDetails getObjConfig() {
        return objConfig;
    }


    public final void parseObjConfig() {
        JSONObject objJson = configJson.optJSONObject("obj");
        if (objJson == null) {
            objConfig = new RefGenericConfigAdNetworksDetails();
        } else {
            objConfig = gson.fromJson(objJson.toString(), RefGenericConfigAdNetworksDetails.class);
        }
    }

    /**
     * tagConfig uses the JSON-flavoured details type, while objConfig uses the generic one.
     */
    public final void parseTagConfig() {
        JSONObject tagJson = configJson.optJSONObject("tag");
        if (tagJson == null) {
            tagConfig = new RefJsonConfigAdNetworksDetails();
        } else {
            tagConfig = gson.fromJson(tagJson.toString(), RefJsonConfigAdNetworksDetails.class);
        }
    }

}
