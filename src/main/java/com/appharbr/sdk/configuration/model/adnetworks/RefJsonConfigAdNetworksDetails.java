package com.appharbr.sdk.configuration.model.adnetworks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;

/**
 * Where an ad's JSON data is found: the member that holds it ("me"), the keys that mark it
 * ("keys") and the key of the wanted value ("value"), with the search depths of
 * {@link RefGenericConfigAdNetworksDetails}.
 */
public class RefJsonConfigAdNetworksDetails extends RefGenericConfigAdNetworksDetails {

    @Nullable
    private String me;
    @Nullable
    private List<String> keys;
    @Nullable
    private String value;

    @Nullable
    public String getMe() {
        return me;
    }

    @NonNull
    public List<String> getKeys() {
        return keys == null ? Collections.emptyList() : keys;
    }

    @Nullable
    public String getValue() {
        return value;
    }
}
