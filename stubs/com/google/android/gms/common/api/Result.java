// Stand-in for Google Play Services' com.google.android.gms.common.api.Result (AAR only).
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
