package p.haeg.adapters;

import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * Network config of rewarded ads, read from the given key of the API JSON.
 */
public class RewardedBaseConfig extends AdNetworkConfig {

    public RewardedBaseConfig(@Nullable JSONObject apiJson, String key) {
        super(apiJson, key);
    }
}
