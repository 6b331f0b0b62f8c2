package p.haeg.adapters

import com.appharbr.sdk.engine.adformat.AdFormat

/**
 * An ad's size in dp. A size built from a format alone is that format's default: 320x50 for a
 * banner, 0x0 (unknown, the ad fills its screen or container) otherwise.
 */
class AdSizeInfo(val adFormat: AdFormat?, val width: Int, val height: Int) {

    constructor(width: Int, height: Int) : this(null, width, height)

    constructor(adFormat: AdFormat) : this(
        adFormat,
        if (adFormat == AdFormat.BANNER) 320 else 0,
        if (adFormat == AdFormat.BANNER) 50 else 0
    )
}
