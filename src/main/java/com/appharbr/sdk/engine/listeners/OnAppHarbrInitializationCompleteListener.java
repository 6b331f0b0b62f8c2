package com.appharbr.sdk.engine.listeners;

import androidx.annotation.NonNull;

import com.appharbr.sdk.engine.InitializationFailureReason;

/**
 * Told once when the SDK's initialization ends.
 */
public interface OnAppHarbrInitializationCompleteListener {

    void onSuccess();

    void onFailure(@NonNull InitializationFailureReason reason);
}
