// Stand-in for Google Play services' Tasks API (com.google.android.gms.tasks; shipped with the Firebase
// SDK, which only talks to Google's servers): the outcome of a piece of work. The stand-in's work runs
// when the task is made (the Firebase stand-ins' work is local and quick); it ends with a result or with
// the exception it threw. Success listeners are called on the main thread, after the call that adds
// them has returned, and only when the work succeeded.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Callable;

public class Task<TResult> {
    private static final String TAG = "Task";

    private final TResult result;
    private final Exception exception;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public Task(Callable<TResult> work) {
        TResult value = null;
        Exception failure = null;
        try {
            value = work.call();
        } catch (Exception e) {
            failure = e;
            Log.w(TAG, "task failed", e);
        }
        result = value;
        exception = failure;
    }

    /** Scoped to the activity: a listener whose activity is destroyed by then is not called. */
    public Task<TResult> addOnSuccessListener(final Activity activity, final OnSuccessListener<? super TResult> listener) {
        if (exception == null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!activity.isDestroyed()) {
                        listener.onSuccess(result);
                    }
                }
            });
        }
        return this;
    }
}
