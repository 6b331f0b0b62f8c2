/*
 * Stand-in for a Meta Audience Network (Facebook) native ad. Nothing loads ads here, so it holds
 * no assets: each getter gives null.
 */
package com.facebook.ads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Every getter returns null for any instance, so code reading these assets always takes its null
 * branch; only the nested Image carries a value, the URL it was built with.
 */
public class NativeAdBase {

    @Nullable
    public Image getAdIcon() {
        return null;
    }

    @Nullable
    public Image getAdChoicesIcon() {
        return null;
    }

    @Nullable
    public Image getAdCoverImage() {
        return null;
    }

    @Nullable
    public String getAdvertiserName() {
        return null;
    }

    @Nullable
    public String getAdBodyText() {
        return null;
    }

    @Nullable
    public String getAdUntrimmedBodyText() {
        return null;
    }

    @Nullable
    public String getAdCallToAction() {
        return null;
    }

    @Nullable
    public String getAdHeadline() {
        return null;
    }

    @Nullable
    public Double getAdStarRating() {
        return null;
    }

    @Nullable
    public String getAdChoicesImageUrl() {
        return null;
    }

    @Nullable
    public String getAdChoicesLinkUrl() {
        return null;
    }

    @Nullable
    public String getAdChoicesText() {
        return null;
    }

    @Nullable
    public String getAdLinkDescription() {
        return null;
    }

    @Nullable
    public String getAdSocialContext() {
        return null;
    }

    @Nullable
    public String getAdTranslation() {
        return null;
    }

    @Nullable
    public String getPromotedTranslation() {
        return null;
    }

    @Nullable
    public String getSponsoredTranslation() {
        return null;
    }

    /** An image of the ad, by URL. */
    public static class Image {

        @NonNull
        private final String mUrl;

        public Image(@NonNull String url) {
            mUrl = url;
        }

        @NonNull
        public String getUrl() {
            return mUrl;
        }
    }
}
