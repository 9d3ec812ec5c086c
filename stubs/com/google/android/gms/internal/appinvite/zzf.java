// Stand-in for an obfuscated Firebase App Invites internal (com.google.android.gms.internal.appinvite.zzf,
// AAR only) named by the bundled copies zzg/zzi: the App Invite API implementation, a type only.
package com.google.android.gms.internal.appinvite;

public class zzf {
}
