package transition;

import android.util.ArrayMap;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.view.View;

/**
 * The captured values of a scene, by view, and its views by id, transition name and item id.
 */
public class TransitionValuesMaps {
    public final ArrayMap<View, TransitionValues> viewValues = new ArrayMap<View, TransitionValues>();
    public final SparseArray<View> idValues = new SparseArray<View>();
    public final LongSparseArray<View> itemIdValues = new LongSparseArray<View>();
    public final ArrayMap<String, View> nameValues = new ArrayMap<String, View>();
}
