// Stand-in for Google Play Services' com.google.android.gms.tasks.OnCompleteListener (AAR only).
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
