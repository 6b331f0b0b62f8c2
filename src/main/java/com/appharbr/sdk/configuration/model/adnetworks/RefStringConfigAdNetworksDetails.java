package com.appharbr.sdk.configuration.model.adnetworks;

import androidx.annotation.NonNull;

/**
 * A string value to find in an ad network's objects: the key to look for ("key"), how many levels
 * to search ("ml") and the pattern that cuts the wanted part out of it ("reg").
 */
public class RefStringConfigAdNetworksDetails {

    @NonNull
    private String key = "";
    private int ml = 3;
    @NonNull
    private String reg = "";

    @NonNull
    public String getKey() {
        return key;
    }

    public int getMl() {
        return ml;
    }

    @NonNull
    public String getReg() {
        return reg;
    }
}
