/*
 * Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignInClient): gives
 * the sign-in screen's intent, and signs in silently a player who has signed in before, renewing
 * the account as a server would: the answer comes later, on the main looper.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class GoogleSignInClient {

    private final Activity mActivity;

    GoogleSignInClient(Activity activity) {
        mActivity = activity;
    }

    public Intent getSignInIntent() {
        return new Intent(mActivity, SignInActivity.class);
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        if (GoogleSignIn.getLastSignedInAccount(mActivity) == null) {
            return Task.forException(new IllegalStateException("Sign-in required"));
        }
        TaskCompletionSource<GoogleSignInAccount> renewal = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> renewal.setResult(GoogleSignIn.signIn(mActivity)));
        return renewal.getTask();
    }
}
