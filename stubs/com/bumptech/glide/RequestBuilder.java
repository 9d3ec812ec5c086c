// Stand-in for Glide's com.bumptech.glide.RequestBuilder (Glide ships as an AAR only). into() shows the
// placeholder, then loads the image (a URL on a background thread, or a drawable resource), applies the
// transformation, tells the listener on the main thread and, unless the listener handled it, sets the image.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestBuilder<T> extends BaseRequestOptions<RequestBuilder<T>> {
    private static final ExecutorService loader = Executors.newFixedThreadPool(2);

    private final Context context;
    private final Object model;
    private RequestListener<T> listener;
    /**
     * Stored but never read, so a loaded image appears at once, without the cross fade Glide draws
     * for withCrossFade().
     */
    private DrawableTransitionOptions transition;

    RequestBuilder(Context context, Object model) {
        this.context = context;
        this.model = model;
    }

    public RequestBuilder<T> listener(RequestListener<T> listener) {
        this.listener = listener;
        return this;
    }

    public RequestBuilder<T> transition(DrawableTransitionOptions transition) {
        this.transition = transition;
        return this;
    }

    /** Loads the image without showing it; the listener still hears the result. */
    public Target<T> preload() {
        return load(new Target<T>() {
            @Override
            public void onResourceReady(T resource) {
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
            }
        });
    }

    public Target<T> into(final ImageView view) {
        final Target<T> target = new Target<T>() {
            @Override
            public void onResourceReady(T resource) {
                view.setImageDrawable((Drawable) resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (errorDrawable != null) view.setImageDrawable(errorDrawable);
            }
        };
        // Glide leaves the view's scale type alone and crops the bitmap itself; this stub instead
        // overwrites whatever scale type the view had.
        view.setScaleType(centerCrop ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
        if (placeholder != null) view.setImageDrawable(placeholder);
        return load(target);
    }

    /**
     * There is no memory or disk cache, so every load fetches and decodes again, preloads
     * included, and the source is only LOCAL or REMOTE.
     */
    private Target<T> load(final Target<T> target) {
        final Handler main = new Handler(Looper.getMainLooper());
        // A resource id is decoded and delivered on the calling thread before into() returns,
        // where Glide loads in the background.
        if (model instanceof Integer) {
            deliver(target, context.getResources().getDrawable((Integer) model, context.getTheme()), null, DataSource.LOCAL);
            return target;
        }
        loader.execute(() -> {
            Drawable drawable = null;
            Exception error = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL((String) model).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap == null) throw new IllegalStateException("not an image");
                    if (transformation != null) bitmap = transformation.apply(bitmap);
                    drawable = new BitmapDrawable(context.getResources(), bitmap);
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                error = e;
            }
            final Drawable loaded = drawable;
            final Exception failure = error;
            main.post(() -> deliver(target, loaded, failure, DataSource.REMOTE));
        });
        return target;
    }

    @SuppressWarnings("unchecked")
    private void deliver(Target<T> target, Drawable drawable, Exception error, DataSource source) {
        if (drawable == null) {
            GlideException e = new GlideException("Failed to load resource " + model, error);
            if (listener == null || !listener.onLoadFailed(e, model, target, true)) target.onLoadFailed(placeholder);
            return;
        }
        if (listener == null || !listener.onResourceReady((T) drawable, model, target, source, true)) {
            target.onResourceReady((T) drawable);
        }
    }
}
