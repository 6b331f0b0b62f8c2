/*
 * Stand-in for androidx.multidex (an AAR that Maven Central serves only for Gradle builds). On this
 * host every class is on one class path, so there are no secondary dex files to install.
 */
package androidx.multidex;

import android.content.Context;

public final class MultiDex {

    private MultiDex() {
    }

    public static void install(Context context) {
    }
}
