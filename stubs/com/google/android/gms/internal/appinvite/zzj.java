// Stand-in for an obfuscated Firebase App Invites internal (com.google.android.gms.internal.appinvite.zzj,
// AAR only): the service callback of zzg, which sets the call's result.
package com.google.android.gms.internal.appinvite;

import com.google.android.gms.common.api.Status;

class zzj {
    final zzh call;

    zzj(zzh call) {
        this.call = call;
    }

    public void zza(Status status) {
        call.setResult(status);
    }
}
