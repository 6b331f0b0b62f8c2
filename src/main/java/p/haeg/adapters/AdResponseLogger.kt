/*
 * Writes debug log lines about mediated full-screen loads: one overload summarizes a load's
 * response info, the other names the loaded ad's class and the adapter it came through, both
 * tagged with the holder's ad unit id.
 */
package p.haeg.adapters

import com.google.android.gms.ads.ResponseInfo

/**
 * Logs what a mediated full-screen load answered: the adapters tried, and the network that won.
 */
internal object AdResponseLogger {

    fun log(responseInfo: ResponseInfo?, adHolder: MediatorExtraData) {
        if (responseInfo == null) {
            ErrorLogger.logDebug("Ad unit [${adHolder.adUnitId}] has no response info", true)
            return
        }
        // Joined with ", ", and an adapter that reported an error is suffixed, e.g. "A,
        // B(failed)".
        val adapters = responseInfo.adapterResponses.joinToString {
            it.adapterClassName + if (it.adError == null) "" else "(failed)"
        }
        ErrorLogger.logDebug(
            "Ad unit [${adHolder.adUnitId}] was served by [${responseInfo.mediationAdapterClassName}], adapters tried: [$adapters]",
            true
        )
    }

    fun log(ad: Any, adHolder: MediatorExtraData, adapterName: String?) {
        ErrorLogger.logDebug("${ad.javaClass.simpleName} loaded for ad unit [${adHolder.adUnitId}] through [$adapterName]", true)
    }
}
