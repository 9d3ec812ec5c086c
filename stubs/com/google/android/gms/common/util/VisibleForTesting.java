// Stand-in for Google Play Services' com.google.android.gms.common.util.VisibleForTesting annotation (AAR only).
package com.google.android.gms.common.util;

public @interface VisibleForTesting {
}
