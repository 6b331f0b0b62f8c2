/*
 * Stand-in for the AppLovin MAX banner view. The ad-quality engine reads its listener out of its
 * internals by reflection; the stand-in has no such internals, so that read finds nothing.
 */
package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class MaxAdView extends FrameLayout {

    public MaxAdView(@NonNull Context context) {
        super(context);
    }
}
