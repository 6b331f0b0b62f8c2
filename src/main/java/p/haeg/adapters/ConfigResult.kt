package p.haeg.adapters

/**
 * A value found in an ad network's objects; null when the search found none.
 */
class ConfigResult<T>(val value: T?)
