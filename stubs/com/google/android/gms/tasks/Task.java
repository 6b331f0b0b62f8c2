/*
 * Stand-in for Google Play services Tasks (com.google.android.gms.tasks.Task): the outcome of a
 * service call. A task is complete when made, or, when made by a TaskCompletionSource, once that
 * source sets its result; such a task only succeeds. A listener added to a complete task runs at
 * once; a success listener added before runs when the task completes.
 */
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;

public final class Task<TResult> {

    private TResult mResult;
    private Exception mException;
    private boolean mComplete;
    private final List<OnSuccessListener<? super TResult>> mSuccessListeners = new ArrayList<>();

    Task() {
    }

    private Task(TResult result, Exception exception) {
        mResult = result;
        mException = exception;
        mComplete = true;
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception exception) {
        return new Task<>(null, exception);
    }

    public boolean isComplete() {
        return mComplete;
    }

    public boolean isSuccessful() {
        return mComplete && mException == null;
    }

    public TResult getResult() {
        return mResult;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        if (!mComplete) {
            mSuccessListeners.add(listener);
        } else if (isSuccessful()) {
            listener.onSuccess(mResult);
        }
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        if (mComplete && mException != null) {
            listener.onFailure(mException);
        }
        return this;
    }

    void setResult(TResult result) {
        mResult = result;
        mComplete = true;
        for (OnSuccessListener<? super TResult> listener : mSuccessListeners) {
            listener.onSuccess(result);
        }
    }
}
