package p.haeg.adapters

/**
 * The network-specific part a session's data is enriched from (the handler or config that reads
 * the ad's data), kept on [AdViewSession.adapter].
 */
interface DataEnricherBridge<T>
