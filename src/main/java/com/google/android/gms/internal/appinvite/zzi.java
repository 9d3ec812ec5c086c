/*
 * Runs one API call that passes its stored string, together with a zzl callback built around this
 * call object, to the zzb method of the client's service.
 */
package com.google.android.gms.internal.appinvite;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public final class zzi extends zzh {
    private final String zzj;

    public zzi(zzf impl, GoogleApiClient googleApiClient, String value) {
        super(googleApiClient);
        this.zzj = value;
    }

    @Override
    public final Result createFailedResult(Status status) {
        // A failure result is simply the Status itself, since Status implements Result.
        return status;
    }

    @Override
    public final void doExecute(Api.AnyClient anyClient) {
        try {
            ((zzq) ((zzm) anyClient).getService()).zzb(new zzl(this), this.zzj);
        } catch (RemoteException e) {
            // Remote call failures are ignored
        }
    }
}
