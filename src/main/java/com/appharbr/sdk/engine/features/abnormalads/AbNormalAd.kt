package com.appharbr.sdk.engine.features.abnormalads

/**
 * One full-screen ad's events, kept until they are sent to the backend. Field names are the
 * report's JSON keys; times are epoch milliseconds, 0 when the event has not happened.
 */
class AbNormalAd(var session_id: String = "") {
    var imp_id: String = ""
    var creative_id: String? = null
    var unit_id: String = ""
    var ad_format: Int = -1
    var ad_format_class: Int = -1
    var ad_network: Int = -1
    var ad_network_ver: String? = null
    var ad_type: Int = -1
    var display_time: Long = 0L
    var end_time: Long = 0L
    var closed: Boolean = false
    var clicks: Int = 0
    var clicked: Boolean = false
    var blocked: Boolean = false
    var block_time: Long = 0L
    var blocked_triggers: IntArray? = null
    var video_duration: Long = 0L
}
