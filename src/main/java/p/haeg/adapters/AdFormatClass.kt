package p.haeg.adapters

/**
 * The kind of creative an adapter tracks: the ad format together with how its content comes. The
 * id is what reports carry.
 */
enum class AdFormatClass(private val id: Int) {
    NATIVE_AD(1),
    INTERSTITIAL_AD_JSON(2),
    REWARDED_AD_JSON(3),
    REWARDED_AD_VAST(4),
    REWARDED_INTERSTITIAL_AD_HTML(5);

    fun getId(): Int = id
}
