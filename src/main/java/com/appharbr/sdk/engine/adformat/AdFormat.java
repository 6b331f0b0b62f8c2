package com.appharbr.sdk.engine.adformat;

/**
 * The ad formats the SDK monitors; the id is what reports carry.
 */
public enum AdFormat {
    BANNER(1),
    INTERSTITIAL(2),
    REWARDED(3),
    NATIVE(4),
    REWARDED_INTERSTITIAL(5);

    private final int id;

    AdFormat(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
