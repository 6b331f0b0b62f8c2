/*
 * Stand-in for the Vungle banner view, which the ad-quality engine looks for inside a mediated
 * AdMob banner.
 */
package com.vungle.warren.ui.view;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class VungleBannerView extends FrameLayout {

    public VungleBannerView(@NonNull Context context) {
        super(context);
    }
}
