/*
 * Stand-in for the Google Mobile Ads load callback of full-screen ads: told the loaded ad, or the
 * error when none could be loaded. Each callback does nothing unless overridden.
 */
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

public abstract class AdLoadCallback<AdT> {

    public void onAdLoaded(@NonNull AdT ad) {
    }

    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
    }
}
