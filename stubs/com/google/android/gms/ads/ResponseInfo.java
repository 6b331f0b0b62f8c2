/*
 * Stand-in for the Google Mobile Ads response info: which mediation adapter served the ad, and the
 * response of each adapter tried.
 */
package com.google.android.gms.ads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.ads.mediation.admob.AdMobAdapter;

import java.util.Collections;
import java.util.List;

public class ResponseInfo {

    @Nullable
    private final String mMediationAdapterClassName;
    @NonNull
    private final List<AdapterResponseInfo> mAdapterResponses;

    public ResponseInfo(@Nullable String mediationAdapterClassName, @NonNull List<AdapterResponseInfo> adapterResponses) {
        mMediationAdapterClassName = mediationAdapterClassName;
        mAdapterResponses = adapterResponses;
    }

    /** The response of an ad that the stand-in serves itself, through the AdMob adapter. */
    @NonNull
    static ResponseInfo servedByAdMob() {
        String adapterClassName = AdMobAdapter.class.getName();
        return new ResponseInfo(adapterClassName,
                Collections.singletonList(new AdapterResponseInfo(adapterClassName, null)));
    }

    @Nullable
    public String getMediationAdapterClassName() {
        return mMediationAdapterClassName;
    }

    @NonNull
    public List<AdapterResponseInfo> getAdapterResponses() {
        return mAdapterResponses;
    }
}
