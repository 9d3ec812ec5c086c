// Stand-in for Google Play Services' com.google.android.gms.common.GooglePlayServicesNotAvailableException (AAR only).
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {
    public final int errorCode;

    public GooglePlayServicesNotAvailableException(int errorCode) {
        this.errorCode = errorCode;
    }
}
