package com.appharbr.sdk.adapter

import android.view.ViewGroup
import com.appharbr.sdk.engine.adformat.AdFormat
import p.haeg.adapters.PublisherAd
import p.haeg.adapters.PublisherAds

/**
 * The ads watched through direct mediation (the SDK's mediation adapters). Mediation counts as
 * integrated while such ads are held.
 */
class AdQualityAdapterManager {
    val directMediationAdReferences = PublisherAds<PublisherAd>()

    fun isMediationIntegrated(): Boolean = !directMediationAdReferences.isEmpty()

    fun removeAd(adFormat: AdFormat, ad: Any) = directMediationAdReferences.removeAd(adFormat, ad)

    fun removeBannerViews(views: List<ViewGroup>) = directMediationAdReferences.removeBannerViews(views)

    fun removeAllViews() = directMediationAdReferences.removeAllViews()
}
