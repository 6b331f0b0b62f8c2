package p.haeg.adapters

import com.appharbr.sdk.engine.adformat.AdFormat

/**
 * What a banner reports about itself: format, ad unit, placement and size.
 */
class AdViewDetails(
    val adFormat: AdFormat,
    val adUnitId: String?,
    val placementId: String?,
    val size: AdSizeInfo
)
