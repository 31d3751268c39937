/*
 * Stand-in for the task listener of Google Play services, which can't be had here.
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
