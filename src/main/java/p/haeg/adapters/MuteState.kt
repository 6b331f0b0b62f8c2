package p.haeg.adapters

/**
 * A player's volume as a muter found it, before muting it.
 */
enum class MuteState {
    Muted,
    UnMuted,
    Unknown
}
