// Stand-in for Glide's com.bumptech.glide.request.BaseRequestOptions (Glide ships as an AAR only): the options
// of an image request.
package com.bumptech.glide.request;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public abstract class BaseRequestOptions<T extends BaseRequestOptions<T>> {
    protected boolean animate = true;
    protected boolean centerCrop;
    protected boolean allowHardwareConfig = true;
    protected BitmapTransformation transformation;
    protected Drawable placeholder;

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T dontAnimate() {
        animate = false;
        return self();
    }

    public T centerCrop() {
        centerCrop = true;
        return self();
    }

    /** Scales the image to fit inside the view, keeping its aspect ratio. */
    public T fitCenter() {
        centerCrop = false;
        return self();
    }

    public T disallowHardwareConfig() {
        allowHardwareConfig = false;
        return self();
    }

    public T transform(BitmapTransformation transformation) {
        this.transformation = transformation;
        return self();
    }

    public T placeholder(Drawable drawable) {
        this.placeholder = drawable;
        return self();
    }
}
