// Stand-in for AndroidX Core's androidx.core.view.ViewCompat (AAR only): the clip-bounds calls.
package androidx.core.view;

import android.graphics.Rect;
import android.view.View;

public class ViewCompat {
    public static Rect getClipBounds(View view) {
        return view.getClipBounds();
    }

    public static void setClipBounds(View view, Rect clipBounds) {
        view.setClipBounds(clipBounds);
    }
}
