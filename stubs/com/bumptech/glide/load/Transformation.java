// Stand-in for Glide's com.bumptech.glide.load.Transformation (Glide ships as an AAR only).
package com.bumptech.glide.load;

public interface Transformation<T> {
}
