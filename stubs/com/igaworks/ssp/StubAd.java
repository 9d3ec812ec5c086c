// Part of the stand-in for IGAWorks AdPopcorn SSP (not on Maven Central): what the stand-in's reward video
// and interstitial ads share. An ad loads when the SDK is initialized and a placement id is set; once shown,
// it opens and closes again after the play time in the system property adpopcorn.stub.playMillis (default
// 1000 ms). Every event reaches the code's listeners on the main thread, as the SDK's do.
package com.igaworks.ssp;

import android.os.Handler;
import android.os.Looper;

public abstract class StubAd {
    protected final Handler main = new Handler(Looper.getMainLooper());
    protected String placementId;
    protected boolean loaded;

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    /** Why this ad can't load now, or null when it can. */
    protected SSPErrorCode loadError(android.content.Context context) {
        if (!AdPopcornSSP.isInitialized(context))
            return new SSPErrorCode(SSPErrorCode.NOT_INITIALIZED, "AdPopcornSSP is not initialized");
        if (placementId == null || placementId.isEmpty())
            return new SSPErrorCode(SSPErrorCode.INVALID_PARAMETER, "placement id is empty");
        return null;
    }

    protected static long playMillis() {
        return Long.getLong("adpopcorn.stub.playMillis", 1000L);
    }
}
