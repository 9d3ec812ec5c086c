// Stand-in for an obfuscated Firebase App Invites internal (com.google.android.gms.internal.appinvite.zzm,
// AAR only): the client connection that hands out the service.
package com.google.android.gms.internal.appinvite;

import android.os.IInterface;

import com.google.android.gms.common.api.Api;

class zzm implements Api.AnyClient {
    private final IInterface service;

    zzm(IInterface service) {
        this.service = service;
    }

    public IInterface getService() {
        return service;
    }
}
