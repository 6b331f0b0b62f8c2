/*
 * Names why SDK initialization failed, each reason carrying a readable message, as handed to the
 * initialization listener's onFailure.
 */
package com.appharbr.sdk.engine;

import androidx.annotation.NonNull;

/**
 * Why the SDK could not initialize.
 */
public enum InitializationFailureReason {
    /**
     * The only constant, so every reported failure carries this reason.
     */
    INTERNAL_ERROR("The SDK failed to initialize because of an internal error");

    private final String readableHumanReason;

    InitializationFailureReason(String readableHumanReason) {
        this.readableHumanReason = readableHumanReason;
    }

    @NonNull
    public String getReadableHumanReason() {
        return readableHumanReason;
    }
}
