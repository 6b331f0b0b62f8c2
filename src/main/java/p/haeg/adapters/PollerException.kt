/*
 * An exception that carries only a message string.
 */
package p.haeg.adapters

class PollerException(message: String) : Exception(message)
