/*
 * Reads the ad-type settings stored under the "banner" key of the API JSON.
 */
package p.haeg.adapters;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public class BannerConfig extends AdTypeBaseConfig {

    public BannerConfig(@Nullable JSONObject apiJson) {
        super(apiJson, "banner" );
    }
}
