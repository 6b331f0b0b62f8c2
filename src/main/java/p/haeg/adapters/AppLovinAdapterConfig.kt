package p.haeg.adapters

/**
 * The AppLovin part a mediation layer puts on a session ([AdViewSession.adapter]) for AppLovin's
 * full-screen ads; handed on to the ad's handler.
 */
interface AppLovinAdapterConfig : DataEnricherBridge<Any>
