/*
 * Builds a fixed-width text table of the detected ad network adapters and logs it through
 * ErrorLogger. logAdapterDebugTable walks integratedAdapters, asks findCompatibleSupport for the
 * version range that matches the framework version, and marks each row as complete or as a version
 * mismatch. appendCentered pads each cell and closes it with a pipe.
 */
package p.haeg.adapters

import com.appharbr.sdk.configuration.model.AdapterStatus
import com.appharbr.sdk.configuration.model.SdkVersionSupport
import com.appharbr.sdk.engine.AdSdk
import java.util.Locale
import java.util.TreeMap

internal object AdapterDebugTable {

    fun logAdapterDebugTable(
        integratedAdapters: TreeMap<AdSdk, String>,
        adapterCompatibleInfo: Map<AdSdk, TreeMap<Int, SdkVersionSupport>>,
        adapterMismatchInfoMap: Map<AdSdk, AdapterMismatchInfo>,
        logDebugTable: Boolean
    ) {
        // Logged only when logDebugTable is set and the build is not release. setMismatchListener
        // always passes false.
        if (!logDebugTable || AdapterRegistry.isReleaseBuild()) return

        // This uses the same parseVerToInt scale as the keys of each per-SDK TreeMap, so it can
        // serve directly as a lookup key.
        val frameworkVersion = ViewUtils.parseVerToInt(DiagnosticReporter.SDK_VERSION).toInt()
        val sb = StringBuilder()

        val header = buildString {
            append(" \n")
            append("                  \n")
            append("                     +--------------------------------------------------------------------+\n")
            append("                     |##########             AD NETWORKS DEBUGGER               ##########|\n")
            append("                     |##########                    APPHARBR                    ##########|\n")
            append("                     |##########                SDK Version - 2.12.1             ##########|\n")
            append("                     |########## API KEY - ${SdkState.configuration?.getApiKey()} ##########|\n")
            append("                     +--------------------------------------------------------------------+\n")
            append("     +---------------------------------------------------------------------------------------------------+\n")
            append("     |      NETWORKS      |   Adapter Version   |   Adapter Supported Versions   |        Status         |\n")
            append("     -----------------------------------------------------------------------------------------------------")
        }
        sb.append(header)

        integratedAdapters.forEach { (adSdk, integratedSdkVer) ->
            sb.append("\n")
            sb.append("     |")
            sb.appendCentered(adSdk.getDisplayName().uppercase(Locale.ROOT), 20)
            sb.appendCentered(integratedSdkVer, 21)

            // With no support info, the row ends after the adapter version cell and has no range
            // or status.
            val support = findCompatibleSupport(adapterCompatibleInfo, adSdk, frameworkVersion)
            support?.let {
                sb.appendCentered("${it.minVersion} - ${it.maxVersion}", 32)

                // The status is version mismatch whenever the SDK has an entry in
                // adapterMismatchInfoMap.
                if (adapterMismatchInfoMap.containsKey(adSdk)) {
                    sb.appendCentered(AdapterStatus.VERSION_MISMATCH.name.lowercase(Locale.ROOT), 23)
                } else {
                    sb.appendCentered(AdapterStatus.COMPLETE.name.lowercase(Locale.ROOT), 23)
                }
            }
        }

        sb.append(
            "\n" +
                    "     +---------------------------------------------------------------------------------------------------+\n"
        )
        sb.append("  ")
        ErrorLogger.log(sb.toString())
    }

    private fun findCompatibleSupport(
        adapterCompatibleInfo: Map<AdSdk, TreeMap<Int, SdkVersionSupport>>,
        adSdk: AdSdk,
        frameworkVersion: Int
    ): SdkVersionSupport? {
        if (!adapterCompatibleInfo.containsKey(adSdk)) return null
        adapterCompatibleInfo[adSdk]?.let { versions ->
            if (versions.containsKey(frameworkVersion)) {
                return versions[frameworkVersion]
            }

            // If no key is at or below frameworkVersion, the lowest entry stays, and an empty map
            // yields null. For example, with keys 100, 200 and 300, a frameworkVersion of 250
            // gives 200, and 50 gives 100.
            var result: SdkVersionSupport? = versions.firstEntry()?.value

            // Iterate to find the highest key that is less than or equal to frameworkVersion
            for (entry in versions) {
                // A TreeMap iterates in ascending key order, so breaking at the first larger key
                // leaves the floor entry.
                if (entry.key <= frameworkVersion) {
                    result = entry.value
                } else {
                    break
                }
            }
            return result
        }
        return null

    }

    /**
     * With d = totalLength - text.length and d of at least 2, this writes totalLength + 1
     * characters: d/2 spaces on the left, d/2 + d%2 spaces on the right, then a pipe. For example,
     * "ADMOB" at width 20 gives 7 spaces, the text, 8 spaces and a pipe. For smaller d, no left
     * padding is written.
     */
    private fun StringBuilder.appendCentered(text: String, totalLength: Int) {
        val leftSpace = (totalLength - text.length) / 2
        appendSpaces(leftSpace - 1)
        append(text)
        appendSpaces(leftSpace - 2)
        append(" ")
        if ((totalLength - text.length) % 2 != 0) {
            append(" ")
        }
        append("|")
    }

    /**
     * The range 0..count is inclusive, so this writes count + 1 spaces, and a negative count
     * writes none.
     */
    private fun StringBuilder.appendSpaces(count: Int) {
        for (i in 0..count) {
            append(" ")
        }
    }
}
