package com.appharbr.sdk.configuration.model.adnetworks;

import androidx.annotation.Nullable;

import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;

import java.util.Locale;
import java.util.Map;

/**
 * How deep reflection searches an ad network's objects ("md"), with depths of its own for JSON and
 * VAST ads ("jmd", "vmd") and per mediator ("amd", keyed "sdk" or "sdk_format", e.g.
 * "admob_rewarded"). Filled by Gson from a network's config section; a default instance holds the
 * defaults.
 */
public class RefGenericConfigAdNetworksDetails {

    private int md = 3;
    private int jmd = 3;
    private int vmd = 3;
    @Nullable
    private Map<String, Integer> amd;

    public int getMd() {
        return md;
    }

    public int getJsonMD() {
        return jmd;
    }

    public int getVastMD() {
        return vmd;
    }

    /**
     * The depth for ads of this format mediated by this network, else for this network, else md.
     */
    public int getActualMd(@Nullable AdSdk adSdk, @Nullable AdFormat adFormat) {
        if (amd != null && adSdk != null) {
            String sdkKey = adSdk.getLowerCaseName();
            Integer depth = adFormat == null ? null : amd.get(sdkKey + "_" + adFormat.name().toLowerCase(Locale.ROOT));
            if (depth == null) {
                depth = amd.get(sdkKey);
            }
            if (depth != null) {
                return depth;
            }
        }
        return md;
    }
}
