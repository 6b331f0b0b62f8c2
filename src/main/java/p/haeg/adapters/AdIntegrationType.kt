package p.haeg.adapters

/**
 * The publisher integrations IntegrationFactory can wrap.
 */
internal enum class AdIntegrationType {
    ADMOB_REWARDED_INTERSTITIAL_AD,
    GAM_REWARDED_INTERSTITIAL_AD
}
