// Stand-in for Google Play Services' com.google.android.gms.common.GooglePlayServicesRepairableException (AAR only).
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
    public GooglePlayServicesRepairableException(int connectionStatusCode, String msg) {
        super(msg);
    }
}
