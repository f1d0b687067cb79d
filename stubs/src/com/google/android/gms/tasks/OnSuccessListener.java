// Stand-in for Google Play services' Tasks API (com.google.android.gms.tasks; shipped with the Firebase
// SDK, which only talks to Google's servers): the callback that receives a task's result on success.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
