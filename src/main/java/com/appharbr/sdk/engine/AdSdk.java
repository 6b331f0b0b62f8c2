package com.appharbr.sdk.engine;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * The ad networks and mediators the SDK knows. The declaration order is the row order of the
 * adapter debug table. The version is the known default, used when the network's SDK is not
 * detected.
 */
public enum AdSdk {
    NONE(0, "None", ""),
    ADCOLONY(1, "AdColony", "4.8.0"),
    ADMOB(2, "AdMob", "22.1.0"),
    APPODEAL(3, "Appodeal", "3.0.2"),
    APPLOVIN(4, "AppLovin", "11.10.1"),
    CHARTBOOST(5, "Chartboost", "9.3.1"),
    FACEBOOK(6, "Facebook", "6.14.0"),
    FYBER(7, "Fyber", "8.2.3"),
    GAM(8, "GAM", "22.1.0"),
    INMOBI(9, "InMobi", "10.5.4"),
    IRONSOURCE(10, "IronSource", "7.3.1"),
    MAX(11, "Max", "11.10.1"),
    MINTEGRAL(12, "Mintegral", "16.4.61"),
    UNITY(13, "Unity", "3.7.5"),
    VUNGLE(14, "Vungle", "6.12.1"),
    XMEDIATOR(15, "XMediator", "1.3.0");

    private final int id;
    private final String displayName;
    private final String version;

    AdSdk(int id, String displayName, String version) {
        this.id = id;
        this.displayName = displayName;
        this.version = version;
    }

    public int getId() {
        return id;
    }

    /**
     * The network's name as reports and adapter lookups use it, e.g. "AdMob".
     */
    @NonNull
    public String getName() {
        return displayName;
    }

    @NonNull
    public String getDisplayName() {
        return displayName;
    }

    /**
     * The key of this network in the sdk config's "adSdks", "mediations" and "adSupport" sections.
     */
    @NonNull
    public String getLowerCaseName() {
        return name().toLowerCase(Locale.ROOT);
    }

    @NonNull
    public String getVersion() {
        return version;
    }

    /**
     * Maps a constant name, key or display name, in any letter case, to its network; anything else
     * gives NONE.
     */
    @NonNull
    public static AdSdk valueFrom(@Nullable String name) {
        if (name != null) {
            for (AdSdk adSdk : values()) {
                if (adSdk.name().equalsIgnoreCase(name) || adSdk.displayName.equalsIgnoreCase(name)) {
                    return adSdk;
                }
            }
        }
        return NONE;
    }
}
