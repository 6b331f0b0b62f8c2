/*
 * Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignInOptions): what a
 * sign-in asks for. The local account of the stand-in grants everything, so the options hold nothing.
 */
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }

    public static final class Builder {

        private final GoogleSignInOptions mOptions;

        public Builder(GoogleSignInOptions options) {
            mOptions = options;
        }

        public GoogleSignInOptions build() {
            return mOptions;
        }
    }
}
