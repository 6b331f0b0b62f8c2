package com.appharbr.sdk.configuration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The publisher's settings for the SDK, made with {@link Builder}. The builder takes the API key;
 * the other settings keep their defaults: no debug options, no interstitial time limit, no
 * auto-mute.
 */
public class AHSdkConfiguration {

    private final String apiKey;

    private AHSdkConfiguration(Builder builder) {
        this.apiKey = builder.apiKey;
    }

    @NonNull
    public String getApiKey() {
        return apiKey;
    }

    @Nullable
    public AHSdkDebug getSdkDebug() {
        return null;
    }

    /**
     * The interstitial display time limit in seconds; 0 means none.
     */
    public long getInterstitialTimeLimit() {
        return 0L;
    }

    public boolean isAutoMuteEnabled() {
        return false;
    }

    public static class Builder {
        private final String apiKey;

        public Builder(@NonNull String apiKey) {
            this.apiKey = apiKey;
        }

        @NonNull
        public AHSdkConfiguration build() {
            return new AHSdkConfiguration(this);
        }
    }
}
