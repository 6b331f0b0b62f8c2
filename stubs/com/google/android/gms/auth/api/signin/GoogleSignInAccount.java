/*
 * Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignInAccount): the
 * local account that the stand-in's sign-in gives, valid until its expiry (SystemClock uptime).
 */
package com.google.android.gms.auth.api.signin;

import android.os.SystemClock;

public final class GoogleSignInAccount {

    final long mExpiresAt;

    GoogleSignInAccount(long expiresAt) {
        mExpiresAt = expiresAt;
    }

    public boolean isExpired() {
        return SystemClock.elapsedRealtime() >= mExpiresAt;
    }
}
