// Stand-in for Glide's com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions (Glide ships as an
// AAR only): how a loaded drawable appears (a cross fade).
package com.bumptech.glide.load.resource.drawable;

public final class DrawableTransitionOptions {
    public static final int DEFAULT_DURATION_MS = 300;

    final int crossFadeMillis;

    private DrawableTransitionOptions(int crossFadeMillis) {
        this.crossFadeMillis = crossFadeMillis;
    }

    public static DrawableTransitionOptions withCrossFade() {
        return new DrawableTransitionOptions(DEFAULT_DURATION_MS);
    }

    public int getCrossFadeMillis() {
        return crossFadeMillis;
    }
}
