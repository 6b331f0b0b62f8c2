/*
 * Reads the rewarded-ad settings stored under the "rewarded" key of the API JSON.
 */
package p.haeg.adapters;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public class RewardedConfig extends RewardedBaseConfig {

    public RewardedConfig(@Nullable JSONObject apiJson) {
        super(apiJson, "rewarded" );
    }
}
