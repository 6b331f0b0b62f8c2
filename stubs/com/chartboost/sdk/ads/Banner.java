/*
 * Stand-in for the Chartboost banner view, which the ad-quality engine looks for inside a mediated
 * AdMob banner.
 */
package com.chartboost.sdk.ads;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class Banner extends FrameLayout {

    public Banner(@NonNull Context context) {
        super(context);
    }
}
