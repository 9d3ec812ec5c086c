// Stand-in for Google Play Services' com.google.android.gms.common.api.GoogleApiClient (AAR only): only the
// type the bundled App Invite internals name.
package com.google.android.gms.common.api;

public abstract class GoogleApiClient {
}
