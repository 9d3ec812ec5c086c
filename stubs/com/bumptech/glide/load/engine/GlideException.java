// Stand-in for Glide's com.bumptech.glide.load.engine.GlideException (Glide ships as an AAR only).
package com.bumptech.glide.load.engine;

public final class GlideException extends Exception {
    public GlideException(String message, Throwable cause) {
        super(message, cause);
    }
}
