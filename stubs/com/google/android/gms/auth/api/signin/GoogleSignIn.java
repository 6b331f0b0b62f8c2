/*
 * Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignIn), a sign-in
 * service that can't be had here. Signing in gives a local account, valid for an hour, kept in the
 * app's preferences as the last signed-in account.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {

    static final String EXTRA_EXPIRES_AT = "expires_at";
    private static final String PREFERENCES = "google_sign_in";
    private static final long ACCOUNT_LIFETIME_MILLIS = 60 * 60 * 1000;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        long expiresAt = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getLong(EXTRA_EXPIRES_AT, -1);
        return expiresAt < 0 ? null : new GoogleSignInAccount(expiresAt);
    }

    /** The local account holds every permission a game asks for. */
    public static boolean hasPermissions(GoogleSignInAccount account) {
        return account != null;
    }

    /** Reads the account that the sign-in screen returned; none (cancelled) fails the task. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || !data.hasExtra(EXTRA_EXPIRES_AT)) {
            return Task.forException(new IllegalStateException("Sign-in cancelled"));
        }
        return Task.forResult(new GoogleSignInAccount(data.getLongExtra(EXTRA_EXPIRES_AT, 0)));
    }

    /** Signs the local account in afresh and keeps it as the last signed-in account. */
    static GoogleSignInAccount signIn(Context context) {
        GoogleSignInAccount account = new GoogleSignInAccount(SystemClock.elapsedRealtime() + ACCOUNT_LIFETIME_MILLIS);
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putLong(EXTRA_EXPIRES_AT, account.mExpiresAt).apply();
        return account;
    }
}
