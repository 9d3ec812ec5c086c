package transition;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The values captured for one view, by property name, and the transitions that captured them.
 */
public class TransitionValues {
    public View view;
    public final Map<String, Object> values = new HashMap<String, Object>();
    public final ArrayList<Transition> targetedTransitions = new ArrayList<Transition>();

    public TransitionValues() {
    }

    public TransitionValues(View view) {
        this.view = view;
    }
}
