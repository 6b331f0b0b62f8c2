package com.appharbr.sdk.configuration.model.adnetworks.player;

import androidx.annotation.Nullable;

import java.util.EnumMap;
import java.util.Map;

import p.haeg.adapters.AdDataType;

/**
 * A format's "player" section: one player config per ad data type ("vast", "json"). Filled by
 * Gson; {@link #setup()} then indexes the configs by type.
 */
public class RefPlayerConfigAdNetworksDetails {

    @Nullable
    private RefPlayerConfigBase vast;
    @Nullable
    private RefPlayerConfigBase json;
    private transient Map<AdDataType, RefPlayerConfigBase> configs = new EnumMap<>(AdDataType.class);

    public void setup() {
        configs = new EnumMap<>(AdDataType.class);
        if (vast != null) configs.put(AdDataType.VAST, vast);
        if (json != null) configs.put(AdDataType.JSON, json);
    }

    /**
     * Null when the section has no config for this type.
     */
    @Nullable
    public RefPlayerConfigBase getPlayerConfig(AdDataType adDataType) {
        return configs.get(adDataType);
    }
}
