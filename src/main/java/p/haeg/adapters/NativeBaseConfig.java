package p.haeg.adapters;

import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * Network config of native ads, read from the given key of the API JSON.
 */
public class NativeBaseConfig extends AdNetworkConfig {

    public NativeBaseConfig(@Nullable JSONObject apiJson, String key) {
        super(apiJson, key);
    }
}
