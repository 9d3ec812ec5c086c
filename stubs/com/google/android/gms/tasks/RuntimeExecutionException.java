// Stand-in for Google Play Services' com.google.android.gms.tasks.RuntimeExecutionException (AAR only).
package com.google.android.gms.tasks;

public class RuntimeExecutionException extends RuntimeException {
    public RuntimeExecutionException(Throwable cause) {
        super(cause);
    }
}
