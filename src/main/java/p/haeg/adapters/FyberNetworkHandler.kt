package p.haeg.adapters

import com.appharbr.sdk.engine.adformat.AdFormat

/**
 * Handles a Fyber banner; it is attached to the banner's container.
 */
class FyberNetworkHandler(session: AdViewSession) : AdNetworkHandler(session, AdFormat.BANNER)
