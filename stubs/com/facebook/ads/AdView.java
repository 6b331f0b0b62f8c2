/*
 * Stand-in for the Meta Audience Network (Facebook) banner view, which the ad-quality engine looks
 * for inside a mediated AdMob banner.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class AdView extends FrameLayout {

    public AdView(@NonNull Context context) {
        super(context);
    }
}
