package p.haeg.adapters;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appharbr.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails;
import com.appharbr.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONObject;

/**
 * Base of the configs read from one object of a network's config section: the web view search
 * ("wv") and the creative id data ("cid"). Subclasses set configJson, then call loadConfigs (or
 * reload), so their own fields are set by then.
 */
public class AdNetworkDetails {

    public final Gson gson = new GsonBuilder().create();
    public JSONObject configJson = new JSONObject();
    public RefGenericConfigAdNetworksDetails webViewConfig;
    public RefJsonConfigAdNetworksDetails tagConfig;

    public AdNetworkDetails(@NonNull ReflectionId reflectionId, @Nullable JSONObject apiJson, @Nullable String key) {
        if (apiJson != null && key != null && apiJson.has(key)) {
            configJson = apiJson.optJSONObject(key);
        }
    }

    public void loadConfigs() {
        JSONObject wvJson = configJson.optJSONObject("wv");
        webViewConfig = wvJson == null ? new RefGenericConfigAdNetworksDetails()
                : gson.fromJson(wvJson.toString(), RefGenericConfigAdNetworksDetails.class);
        JSONObject cidJson = configJson.optJSONObject("cid");
        tagConfig = cidJson == null ? new RefJsonConfigAdNetworksDetails()
                : gson.fromJson(cidJson.toString(), RefJsonConfigAdNetworksDetails.class);
    }

    /**
     * Parses every config again from configJson.
     */
    public void reload() {
        loadConfigs();
    }
}
