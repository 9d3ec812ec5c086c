// Stand-in for Glide's com.bumptech.glide.Glide (Glide ships as an AAR only).
package com.bumptech.glide;

import android.content.Context;

public class Glide {
    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }
}
