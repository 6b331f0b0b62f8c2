package p.haeg.adapters

import com.appharbr.sdk.engine.AdStateResult
import com.appharbr.sdk.engine.adformat.AdFormat

/**
 * A publisher's ad the SDK watches: its format, the publisher's ad object (the loaded ad, or the
 * view of a banner) and what the SDK decided about it.
 */
interface PublisherAd {
    val adFormat: AdFormat

    fun getAd(): Any?

    fun getAdState(): AdStateResult = AdStateResult.UNKNOWN

    /** Stops watching the ad. */
    fun release() {}
}
