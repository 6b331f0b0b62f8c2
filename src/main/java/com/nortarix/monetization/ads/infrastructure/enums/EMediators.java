package com.nortarix.monetization.ads.infrastructure.enums;

/**
 * The mediators an ad can be served through.
 */
public enum EMediators {
    NONE,
    ADMOB,
    APPLOVIN
}
