/*
 * Stand-in for the Google Sign-In screen: it signs the local account in at once and returns it as
 * its result.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleSignInAccount account = GoogleSignIn.signIn(this);
        setResult(RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_EXPIRES_AT, account.mExpiresAt));
        finish();
    }
}
