// Stand-in for IGAWorks AdPopcorn SSP's com.igaworks.ssp.AdPopcornSSP (not on Maven Central): the SDK's
// start and stop; the ads refuse to load until init has run.
package com.igaworks.ssp;

import android.content.Context;

public class AdPopcornSSP {
    private static volatile boolean initialized;

    public static void init(Context context) {
        initialized = true;
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static void destroy() {
        initialized = false;
    }
}
