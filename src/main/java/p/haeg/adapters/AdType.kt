package p.haeg.adapters

/**
 * The kind of creative found in an ad.
 */
enum class AdType(private val id: Int) {
    UNKNOWN(0),
    DISPLAY(1),
    VIDEO(2);

    fun getId(): Int = id
}
