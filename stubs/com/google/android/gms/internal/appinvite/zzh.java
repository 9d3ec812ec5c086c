// Stand-in for an obfuscated Firebase App Invites internal (com.google.android.gms.internal.appinvite.zzh,
// AAR only): the pending API call that zzg and zzi extend.
package com.google.android.gms.internal.appinvite;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

abstract class zzh {
    final GoogleApiClient client;
    Result result;

    zzh(GoogleApiClient client) {
        this.client = client;
    }

    public abstract Result createFailedResult(Status status);

    public abstract void doExecute(Api.AnyClient anyClient);

    /** Sets the call's result; the service callbacks zzj and zzl report through it. */
    final void setResult(Result result) {
        this.result = result;
    }
}
