package p.haeg.adapters;

import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * Network config of an ad type, read from the given key of the API JSON.
 */
public class AdTypeBaseConfig extends AdNetworkConfig {

    public AdTypeBaseConfig(@Nullable JSONObject apiJson, String key) {
        super(apiJson, key);
    }
}
