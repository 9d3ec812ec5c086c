// Stand-in for Google Play Services' com.google.android.gms.common.api.Api (AAR only): only the client type
// the bundled App Invite internals name.
package com.google.android.gms.common.api;

public final class Api {
    public interface AnyClient {
    }
}
