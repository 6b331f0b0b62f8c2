package com.appharbr.sdk.configuration.model.adnetworks.player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;

/**
 * How an ad's player is found and muted: the search depth ("md"), the audio track poller's first
 * delay in ms, timeout in seconds and delay factor, the audio track's search depth and whether the
 * search goes through superclasses ("deepSearch"), and the packages of player views. Filled by Gson;
 * a default instance holds the defaults.
 */
public class RefPlayerConfigBase {

    private int md = 3;
    private long audioTrackInitialDelay = 100L;
    private long audioTrackTimeout = 10L;
    private int audioTrackDelayMultiplayer = 2;
    private int audioTrackMD = 3;
    private boolean deepSearch = false;
    @Nullable
    private List<String> playerViewPackageKeys;

    public int getMd() {
        return md;
    }

    public long getAudioTrackInitialDelay() {
        return audioTrackInitialDelay;
    }

    public long getAudioTrackTimeout() {
        return audioTrackTimeout;
    }

    public int getAudioTrackDelayMultiplayer() {
        return audioTrackDelayMultiplayer;
    }

    public int getAudioTrackMD() {
        return audioTrackMD;
    }

    public boolean getDeepSearch() {
        return deepSearch;
    }

    @NonNull
    public List<String> getPlayerViewPackageKeys() {
        return playerViewPackageKeys == null ? Collections.emptyList() : playerViewPackageKeys;
    }
}
