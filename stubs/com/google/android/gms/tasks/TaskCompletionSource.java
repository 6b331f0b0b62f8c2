/*
 * Stand-in for Google Play services Tasks (com.google.android.gms.tasks.TaskCompletionSource):
 * makes a task that completes when the service's answer comes.
 */
package com.google.android.gms.tasks;

public final class TaskCompletionSource<TResult> {

    private final Task<TResult> mTask = new Task<>();

    public Task<TResult> getTask() {
        return mTask;
    }

    public void setResult(TResult result) {
        mTask.setResult(result);
    }
}
