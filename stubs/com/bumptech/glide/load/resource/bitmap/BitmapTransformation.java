// Stand-in for Glide's com.bumptech.glide.load.resource.bitmap.BitmapTransformation (Glide ships as an AAR
// only): changes a decoded bitmap before it is shown (without Glide's bitmap pool).
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;

public abstract class BitmapTransformation implements Transformation<Bitmap> {
    protected abstract Bitmap transform(Bitmap toTransform, int outWidth, int outHeight);

    /** Applies the transformation to a whole bitmap. */
    public Bitmap apply(Bitmap bitmap) {
        return transform(bitmap, bitmap.getWidth(), bitmap.getHeight());
    }
}
