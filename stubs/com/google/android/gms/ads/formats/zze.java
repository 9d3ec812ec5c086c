// Stand-in for an obfuscated Google Mobile Ads internal (com.google.android.gms.ads.formats.zze, AAR only)
// named by the bundled mapper: the registry of native ad view holders by view.
package com.google.android.gms.ads.formats;

import android.view.View;

import java.util.WeakHashMap;

public final class zze {
    public static final WeakHashMap<View, zze> zza = new WeakHashMap<>();
}
