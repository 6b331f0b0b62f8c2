package p.haeg.adapters

/**
 * A failure after which the SDK stops working.
 */
class FatalSdkException(message: String) : Exception(message)
