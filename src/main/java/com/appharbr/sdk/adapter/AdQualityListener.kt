package com.appharbr.sdk.adapter

/**
 * Handed in by a mediation adapter when it reports an ad's display or quality.
 */
interface AdQualityListener
