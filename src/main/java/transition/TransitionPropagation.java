package transition;

import android.view.ViewGroup;

/**
 * Spreads a transition's animators over time: gives each view's animator its start delay.
 */
public abstract class TransitionPropagation {
    public abstract long getStartDelay(ViewGroup sceneRoot, Transition transition, TransitionValues startValues, TransitionValues endValues);

    /** Records in transitionValues what getStartDelay will need. */
    public abstract void captureValues(TransitionValues transitionValues);
}
