/*
 * Chooses one TransitionImpl by the running API level when the class loads, and routes view
 * property calls through it. The levels are checked in order: 29 and up, 23 and up, 22 and up,
 * then a base version for older devices. TRANSLATION_ALPHA wraps impl's get and set for
 * translation alpha in a Property that animators can drive. The static helpers pass translation
 * alpha reads and layout bound changes on to the same impl.
 */
package transition;

import android.graphics.Rect;
import android.os.Build;
import android.util.Property;
import android.view.View;

import androidx.core.view.ViewCompat;



public class TransitionUtils {
    public static final Property<View, Float> TRANSLATION_ALPHA;
    public static TransitionImpl impl;

    static {
        // Thresholds are checked newest first, so a device gets the impl for the highest level it
        // meets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            impl = new TransitionImplApi29();
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            impl = new TransitionImplApi23();
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
        {
            impl = new TransitionImplApi22();
        }
        else
        {
            impl = new TransitionImplBase();
        }

        // Animators can use this Property to read the value through getTranslationAlpha and write
        // it through impl.
        TRANSLATION_ALPHA =   new Property<View, Float>(Float.class, "translationAlpha") {
            @Override
            public Float get(View view) {
                return TransitionUtils.getTranslationAlpha(view);
            }
            @Override
            public void set(View view, Float alpha) {
                impl.setTranslationAlpha(view, alpha);
            }
        };
        // This property reads and writes clip bounds through ViewCompat.
        new Property<View, Rect>(Rect.class, "clipBounds") {
            @Override
            public Rect get(View view) {
                return ViewCompat.getClipBounds(view);
            }
            @Override
            public void set(View view, Rect clipBounds) {
                ViewCompat.setClipBounds(view, clipBounds);
            }
        };
    }

    public static float getTranslationAlpha(View view)
    {
        return impl.getTranslationAlpha(view);
    }

    /**
     * Sets all four edges in a single call through impl.
     */
    public static void setLeftTopRightBottom(View view, int left, int top, int right, int bottom)
    {
        impl.setLeftTopRightBottom(view, left, top, right, bottom);
    }
}
