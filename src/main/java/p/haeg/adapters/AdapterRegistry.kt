package p.haeg.adapters

import com.appharbr.sdk.adapter.AdapterMismatchListener
import com.appharbr.sdk.configuration.AHSdkDebug
import com.appharbr.sdk.configuration.model.AdapterStatus
import com.appharbr.sdk.configuration.model.SdkVersionSupport
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.AppHarbr
import com.applovin.sdk.AppLovinSdk
import com.chartboost.sdk.Chartboost
import com.fyber.inneractive.sdk.external.InneractiveAdManager
import com.google.android.gms.ads.MobileAds
import com.inmobi.sdk.InMobiSdk
import com.ironsource.mediationsdk.utils.IronSourceUtils
import java.util.TreeMap
import org.json.JSONArray
import org.json.JSONObject

/**
 * Centralizes SDK version inspection, adapter detection, ad-support parsing
 * and mismatch reporting for the AppHarbr adapter pipeline.
 */
internal object AdapterRegistry {
    private var mismatchListener: AdapterMismatchListener? = null
    private var adSupportConfig: JSONObject? = null
    val integratedAdapters: TreeMap<AdSdk, String> = TreeMap<AdSdk, String>()

    /**
     * Updates the ad support configuration and parses it unless this is a release build
     * without direct mediation.
     */
    fun updateAdSupport(config: JSONObject?, logDebugTable: Boolean) {
        // A listener set before this call outlives the reset, so the parse below tells it of
        // mismatches. Any setIntegratedVersion override is wiped.
        val listener = mismatchListener
        reset()
        mismatchListener = listener
        adSupportConfig = config
        detectIntegratedAdapters()
        // Parsing is skipped only when the build is release and direct mediation is not
        // integrated.
        if (!isReleaseBuild() || isDirectMediationIntegrated()) {
            parseAdSupport(config, logDebugTable)
        }
    }

    /**
     * Collects version info for all integrated ad SDKs.
     */
    private fun detectIntegratedAdapters() {
        // ADMOB and GAM share one probe class, as do APPLOVIN and MAX, so one present class
        // records both entries. UNITY has no probe here, so it is not detected by this method.
        val knownAdapters = buildMap {
            put(AdSdk.ADCOLONY, "com.adcolony.sdk.AdColony")
            put(AdSdk.ADMOB, "com.google.android.gms.ads.MobileAds")
            put(AdSdk.APPODEAL, "com.appodeal.ads.Appodeal")
            put(AdSdk.APPLOVIN, "com.applovin.sdk.AppLovinSdk")
            put(AdSdk.CHARTBOOST, "com.chartboost.sdk.Chartboost")
            put(AdSdk.FACEBOOK, "com.facebook.ads.BuildConfig")
            put(AdSdk.FYBER, "com.fyber.inneractive.sdk.external.InneractiveAdManager")
            put(AdSdk.GAM, "com.google.android.gms.ads.MobileAds")
            put(AdSdk.INMOBI, "com.inmobi.sdk.InMobiSdk")
            put(AdSdk.IRONSOURCE, "com.ironsource.mediationsdk.utils.IronSourceUtils")
            put(AdSdk.MAX, "com.applovin.sdk.AppLovinSdk")
            put(AdSdk.MINTEGRAL, "com.mbridge.msdk.out.MBConfiguration")
            put(AdSdk.VUNGLE, "com.vungle.warren.BuildConfig")
            put(AdSdk.XMEDIATOR, "com.etermax.xmediator.core.BuildConfig")
        }
        knownAdapters.forEach { (sdk, className) ->
            if (ViewUtils.isClassPresent(className)) {
                // TreeMap with enum keys keeps entries in AdSdk declaration order, which is the
                // row order of the debug table.
                integratedAdapters[sdk] = getSdkVersion(sdk)
            }
        }
    }

    /**
     * Determines if the current AppHarbr SDK configuration is a release build.
     */
    fun isReleaseBuild(): Boolean {
        val debugOptions: AHSdkDebug? = SdkState.configuration?.getSdkDebug()
        // A missing configuration or missing debug options counts as non-release, so parsing runs.
        return (debugOptions != null) && !debugOptions.isDebug()
    }

    private fun isDirectMediationIntegrated(): Boolean {
        // A null direct-mediation object counts as not integrated.
        return AppHarbr.useAsDirectMediation()?.isMediationIntegrated() ?: false
    }

    /**
     * Resets the current ad support settings and listeners.
     */
    private fun reset() {
        mismatchListener = null
        adSupportConfig = null
        integratedAdapters.clear()
    }

    /**
     * Parses the adSupport JSON to determine compatibility and mismatch information
     * between detected integrated adapters and the supported versions.
     */
    private fun parseAdSupport(adSupport: JSONObject?, logDebugTable: Boolean) {
        // Returning here skips collectMismatches, so a pending listener is neither notified nor
        // cleared.
        if (adSupport == null || adSupport.length() < 1) {
            return
        }
        val adapterCompatibleInfo: MutableMap<AdSdk, TreeMap<Int, SdkVersionSupport>> =
            LinkedHashMap<AdSdk, TreeMap<Int, SdkVersionSupport>>()
        for (adSdkName in adSupport.keys()) {
            // Keys that do not map to a known AdSdk are ignored.
            val adSdk: AdSdk = AdSdk.valueFrom(adSdkName)
            if (adSdk == AdSdk.NONE) {
                continue
            }
            // Every known key gets a map, even with no versions. An empty map yields no lastEntry,
            // so no mismatch is recorded for it.
            adapterCompatibleInfo[adSdk] = TreeMap<Int, SdkVersionSupport>()
            val versions: JSONArray? = adSupport.optJSONArray(adSdkName)
            // isNull(0) is also true for an empty array, so empty lists are skipped.
            if (versions == null || versions.isNull(0)) {
                continue
            }
            // The first element's ad_ver becomes the minimum version shared by every sdk_ver group
            // of this SDK.
            val minVersion: String = versions.optJSONObject(0).optString("ad_ver", "")
            for (i in 0..<versions.length()) {
                // Stops at the first non-object element, so later elements are ignored.
                val verSupport = versions.optJSONObject(i) ?: break
                val adVer: String = verSupport.optString("ad_ver", "")
                val sdkVer: String = verSupport.optString("sdk_ver", "")
                // Entries with the same sdk_ver fold into one SdkVersionSupport keyed by that
                // number.
                val sdkVerNum: Int = ViewUtils.parseVerToInt(sdkVer).toInt()
                if (adapterCompatibleInfo[adSdk]?.containsKey(sdkVerNum) == false) {
                    val integratedVersion: String? = integratedAdapters[adSdk]
                    // Adapters that are not integrated get no entries, so their map stays empty.
                    if (integratedVersion != null) {
                        adapterCompatibleInfo[adSdk]?.put(
                            sdkVerNum, SdkVersionSupport(
                                adSdk,
                                integratedVersion,
                                sdkVer,
                                minVersion
                            )
                        )
                    }
                }
                // Runs for the entry that created the group as well, so every element widens its
                // range.
                adapterCompatibleInfo[adSdk]?.get(sdkVerNum)?.updateMinMaxVersions(sdkVer, adVer)
            }
        }
        // Also notifies and clears the listener.
        val adapterMismatches = collectMismatches(adapterCompatibleInfo)
        AdapterDebugTable.logAdapterDebugTable(
            integratedAdapters,
            adapterCompatibleInfo,
            adapterMismatches,
            logDebugTable
        )
    }

    /**
     * Gets the SDK-specific version string.
     */
    private fun getSdkVersion(adSdk: AdSdk): String {
        return when (adSdk) {
            AdSdk.ADCOLONY -> "4.8.0"
            AdSdk.ADMOB -> getAdMobVersion()
            AdSdk.APPLOVIN -> AppLovinSdk.VERSION
            AdSdk.CHARTBOOST -> Chartboost.getSDKVersion()
            AdSdk.FACEBOOK -> "6.14.0"
            AdSdk.FYBER -> InneractiveAdManager.getVersion()
            AdSdk.GAM -> getAdMobVersion()
            AdSdk.INMOBI -> InMobiSdk.getVersion()
            AdSdk.IRONSOURCE -> IronSourceUtils.getSDKVersion()
            AdSdk.MAX -> AppLovinSdk.VERSION
            AdSdk.MINTEGRAL -> getMalVersion()
            AdSdk.VUNGLE -> "6.12.1"
            AdSdk.XMEDIATOR -> "1.3.0"
            AdSdk.UNITY -> "3.7.5"
            else -> ""
        }
    }

    /**
     * Retrieves the AdMob SDK version, falling back to a default when VersionInfo is absent.
     */
    private fun getAdMobVersion(): String {
        return if (ViewUtils.isClassPresent("com.google.android.gms.ads.VersionInfo")) {
            MobileAds.getVersion().toString()
        } else {
            "22.1.0"
        }
    }

    /**
     * Retrieves the MAL (MBridge) SDK version from the part after the underscore.
     */
    private fun getMalVersion(): String =
        try {
            // With this value, the result is "16.4.61".
            val malVersion = "MAL_16.4.61"
            if (malVersion.contains("_")) {
                malVersion.split("_").toTypedArray()[1]
            } else {
                malVersion
            }
        } catch (e: Exception) {
            "0"
        }

    /**
     * Gathers adapters with mismatches between the detected version and supported range.
     */
    private fun collectMismatches(adapterCompatibleInfo: MutableMap<AdSdk, TreeMap<Int, SdkVersionSupport>>): Map<AdSdk, AdapterMismatchInfo> {
        val mismatches: MutableMap<AdSdk, AdapterMismatchInfo> = LinkedHashMap<AdSdk, AdapterMismatchInfo>()

        for (entry in adapterCompatibleInfo.entries) {
            // A mismatch is reported only when no sdk_ver group is COMPLETE. The highest sdk_ver
            // group then supplies the info.
            val completeVersions: Map<Int, SdkVersionSupport> =
                entry.value.filterValues { it.adapterStatus == AdapterStatus.COMPLETE }
            if (completeVersions.isEmpty()) {
                val lastEntry = entry.value.lastEntry()
                lastEntry?.value?.adapterMismatchInfo?.let { mismatches[entry.key] = it }
            }
        }

        // The listener fires at most once, even for an empty map, and must be set again to be
        // called again.
        mismatchListener?.onAdapterMismatchDone(mismatches)
        mismatchListener = null
        return mismatches
    }

    /**
     * Sets a listener for adapter mismatch info and re-evaluates compatibility.
     */
    fun setMismatchListener(listener: AdapterMismatchListener) {
        this.mismatchListener = listener
        // logDebugTable is false here, so no debug table is logged. This call bypasses the
        // release/direct-mediation gate.
        parseAdSupport(adSupportConfig, false)
    }


    fun getApplovinVersion(): String {
        return if (ViewUtils.isClassPresent("com.applovin.sdk.AppLovinSdk")) {
            AppLovinSdk.VERSION
        } else
            "11.10.1"
    }

    /**
     * Returns the integrated version of the given SDK, or its known default version.
     */
    fun getIntegratedVersion(adSdk: AdSdk): String {
        // Falls back to the enum's own version when nothing was detected or set.
        return integratedAdapters[adSdk] ?: adSdk.version
    }

    /**
     * Overrides this integrated ad SDK version.
     */
    fun setIntegratedVersion(adSdk: AdSdk, version: String) {
        integratedAdapters[adSdk] = version
    }

}
