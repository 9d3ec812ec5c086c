// Stand-in for an obfuscated Firebase App Invites internal (com.google.android.gms.internal.appinvite.zzq,
// AAR only): the App Invite service interface.
package com.google.android.gms.internal.appinvite;

import android.os.IInterface;
import android.os.RemoteException;

interface zzq extends IInterface {
    void zza(zzj callback, String invitationId) throws RemoteException;

    void zzb(zzl callback, String invitationId) throws RemoteException;
}
