package p.haeg.adapters

/**
 * Thrown when a publisher's integration lacks what it needs (its ad holder or load callback) or
 * names an ad SDK that has no such integration.
 */
class IntegrationException(message: String) : Exception(message)
