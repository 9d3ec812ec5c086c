// Stand-in for an obfuscated Firebase App Invites internal (com.google.android.gms.internal.appinvite.zzl,
// AAR only): the service callback of zzi, which sets the call's result.
package com.google.android.gms.internal.appinvite;

import com.google.android.gms.common.api.Status;

class zzl {
    final zzh call;

    zzl(zzh call) {
        this.call = call;
    }

    public void zzb(Status status) {
        call.setResult(status);
    }
}
