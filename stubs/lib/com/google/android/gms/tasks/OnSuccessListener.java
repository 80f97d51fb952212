// Stand-in for com.google.android.gms.tasks.OnSuccessListener (Play services, not here).
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
