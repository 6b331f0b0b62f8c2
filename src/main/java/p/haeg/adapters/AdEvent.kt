package p.haeg.adapters

/**
 * The events posted on an ad's [EventBus]. Each comment names the data posted with the event.
 */
enum class AdEvent {
    /** The ad object. */
    onAdDisplayed,
    /** No data. */
    onAdClicked,
    /** No data. */
    onAdClosed,
    /** true when the engine closed the ad. */
    onAdForceClosed,
    /** The activity the full-screen ad shows in, or null. */
    onAdActivityDisplayed,
    /** The player (or the object holding it). */
    AdPlayerDataReady,
    /** The [AdType] found in the ad. */
    onAdTypeExtracted,
    /** The Array<AdBlockReason> the ad was blocked for. */
    onAdBlocked,
    /** The [AdParams] of the ad. */
    onParamsReady,
    /** The player's duration. */
    onPlayerDurationReady,
    /** The time (ms) a full-screen ad has been shown, once past its configured limit. */
    onFullScreenAdExceededLimitDuration
}
