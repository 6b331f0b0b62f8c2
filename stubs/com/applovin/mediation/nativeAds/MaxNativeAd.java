/*
 * Stand-in for the content of an AppLovin MAX native ad: its texts, icon and media view. The media
 * aspect ratio is the media view's, 0 before it is laid out.
 */
package com.applovin.mediation.nativeAds;

import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Holds the constructor's texts, icon and media view and returns them unchanged; the aspect ratio
 * is recomputed on each call from the view's current size, so a 1200 by 600 pixel view gives 2.
 */
public class MaxNativeAd {

    @Nullable
    private final String mTitle;
    @Nullable
    private final String mAdvertiser;
    @Nullable
    private final String mBody;
    @Nullable
    private final String mCallToAction;
    @Nullable
    private final Image mIcon;
    @Nullable
    private final View mMediaView;

    public MaxNativeAd(@Nullable String title, @Nullable String advertiser, @Nullable String body,
                       @Nullable String callToAction, @Nullable Image icon, @Nullable View mediaView) {
        mTitle = title;
        mAdvertiser = advertiser;
        mBody = body;
        mCallToAction = callToAction;
        mIcon = icon;
        mMediaView = mediaView;
    }

    @Nullable
    public String getTitle() {
        return mTitle;
    }

    @Nullable
    public String getAdvertiser() {
        return mAdvertiser;
    }

    @Nullable
    public String getBody() {
        return mBody;
    }

    @Nullable
    public String getCallToAction() {
        return mCallToAction;
    }

    @Nullable
    public Image getIcon() {
        return mIcon;
    }

    @Nullable
    public View getMediaView() {
        return mMediaView;
    }

    public float getMediaContentAspectRatio() {
        if (mMediaView == null || mMediaView.getHeight() == 0) {
            return 0f;
        }
        return (float) mMediaView.getWidth() / mMediaView.getHeight();
    }

    public static class Image {

        @NonNull
        private final Uri mUri;

        public Image(@NonNull Uri uri) {
            mUri = uri;
        }

        @NonNull
        public Uri getUri() {
            return mUri;
        }
    }
}
