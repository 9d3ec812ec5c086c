// Stand-in for Glide's com.bumptech.glide.request.target.Target (Glide ships as an AAR only): where a loaded
// resource goes.
package com.bumptech.glide.request.target;

public interface Target<R> {
    void onResourceReady(R resource);

    void onLoadFailed(android.graphics.drawable.Drawable errorDrawable);
}
