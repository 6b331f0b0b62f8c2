package p.haeg.adapters;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appharbr.sdk.engine.AdSdk;

/**
 * The handler of one network's ad: it holds the ad weakly (a {@link WeakViewHolder}), is told the
 * activity the ad shows in, and tells what it knows of the ad. What a handler does not know is
 * answered by the defaults here (nothing).
 */
public interface AdInfoProvider {

    void setActivity(@Nullable Activity activity);

    void release();

    /** The data read from the ad, or null. */
    @Nullable
    default DataHolder<?> getDataHolder() {
        return null;
    }

    /** The ad was closed. */
    default void onAdClosed() {
    }

    default void onLoad(@Nullable Object ad) {
    }

    @Nullable
    default String getAdId(@Nullable Object mediatedAd) {
        return null;
    }

    default void destroyAd() {
    }

    @Nullable
    default AdFormatClass getAdFormatClass() {
        return null;
    }

    @Nullable
    default AdSdk getAdSdk() {
        return null;
    }

    @Nullable
    default String loadJsonValue() {
        return null;
    }

    @NonNull
    default AdType getAdType() {
        return AdType.UNKNOWN;
    }

    @Nullable
    default String getAdUnitId() {
        return null;
    }

    @Nullable
    default String getSubId() {
        return null;
    }

    @Nullable
    default String getPlacement() {
        return null;
    }

    @Nullable
    default String getMediatorName() {
        return null;
    }

    @Nullable
    default AdSizeInfo getAdSize() {
        return null;
    }

    @Nullable
    default AdSdk getMediatorSdk() {
        return null;
    }
}
