// Stand-in for Google Mobile Ads' com.google.android.gms.ads.VideoController (AAR only): the type only.
package com.google.android.gms.ads;

public final class VideoController {
}
