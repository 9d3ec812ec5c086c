// Stand-in for an obfuscated Google Mobile Ads internal (com.google.android.gms.ads.formats.zzg, AAR only)
// named by the bundled mapper: the unified native ad view type.
package com.google.android.gms.ads.formats;

public interface zzg {
}
