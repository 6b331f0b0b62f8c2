package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

/**
 * Follows an IronSource banner while it shows: [setAdRef] hands it the banner, [pause] and
 * [release] let go of it. Its data is the banner object itself.
 */
class IronSourceBannerHandler(
    private val adProvider: BannerAdProvider,
    val mediatorSdk: AdSdk?,
    val adFormat: AdFormat,
    val adUnitId: String?
) : DataHolder<Any> {

    private var adRef: WeakReference<Any>? = null

    fun setAdRef(adRef: WeakReference<Any>) {
        this.adRef = adRef
    }

    override fun getData(): Any? = adRef?.get()

    /** The network id the provider reads from the banner; null once the banner is let go. */
    fun getNetworkId(): String? = adRef?.get()?.let { adProvider.getNetworkId(it) }

    fun pause() {
        adRef = null
    }

    fun release() {
        adRef = null
    }
}
