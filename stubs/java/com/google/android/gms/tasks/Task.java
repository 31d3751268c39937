/*
 * Stand-in for the Task of Google Play services, which can't be had here: the stand-in services
 * answer at once, so every Task is already complete when it is handed out, and a listener added
 * to it is told straight away, on the caller's thread.
 */
package com.google.android.gms.tasks;

public abstract class Task<TResult> {

    public abstract boolean isSuccessful();

    /** The result of a successful task; a failed one throws its cause wrapped. */
    public abstract TResult getResult();

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);
}
