/*
 * Gives each player muter a playerConfig that starts as defaults and, during construction, is
 * replaced by the registry's config for its ad SDK, format and data type when one exists; lookup
 * errors are logged and keep the defaults.
 */
package p.haeg.adapters

import com.appharbr.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase

abstract class PlayerMuterBase(playerMuterParams: PlayerMuterParams) {

    internal var playerConfig = RefPlayerConfigBase()

    init {
        try {
            val config = AdNetworkRegistry.getInstance().getConfig(
                playerMuterParams.adSdk,
                playerMuterParams.adFormat
            ) as? PlayerConfigHolder

            config?.getPlayerConfig(playerMuterParams.adDataType)?.let {
                playerConfig = it
            }
        } catch (e: Exception) {
            ErrorLogger.logException(e)
        }
    }
}
