package p.haeg.adapters

/**
 * Parameters for data enricher function.
 *
 * @param type The type of the enricher.
 * @param function The function that enriches the data.
 */
data class DataEnricherParams(val type: EnricherKey, val function: () -> Any?)
