/*
 * Runs one API call that passes its stored string, together with a zzj callback built around this
 * call object, to the zza method of the client's service.
 */
package com.google.android.gms.internal.appinvite;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public final class zzg extends zzh {
    private final String zzj;

    public zzg(zzf impl, GoogleApiClient googleApiClient, String value) {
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
            ((zzq) ((zzm) anyClient).getService()).zza(new zzj(this), this.zzj);
        } catch (RemoteException e) {
            // Remote call failures are ignored
        }
    }
}
