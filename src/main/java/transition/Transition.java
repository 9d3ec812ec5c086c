package transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A change of the views under a scene root, played by animators: subclasses capture each target
 * view's values before and after the change and make the animators from them. start() runs the
 * animators made by createAnimators and reports start and end to the listeners.
 */
public abstract class Transition implements Cloneable {

    /** Stands in for a null epicenter callback: it gives no epicenter. */
    public static final EpicenterCallback NULL_EPICENTER_CALLBACK = new EpicenterCallback() {
        @Override
        public Rect onGetEpicenter(Transition transition) {
            return null;
        }
    };

    // -1 leaves the animators' own delay, duration and interpolator
    public long startDelay = -1;
    public long duration = -1;
    public TimeInterpolator mInterpolator;
    /** The views this transition animates; empty means every view. */
    public ArrayList<View> targets = new ArrayList<View>();
    public TransitionSet parent;
    /** The animators running now. */
    public ArrayList<Animator> currentAnimators = new ArrayList<Animator>();
    /** The animators made by createAnimators, run by the next start(). */
    public ArrayList<Animator> pendingAnimators = new ArrayList<Animator>();
    public ArrayList<TransitionListener> listeners;
    public TransitionPropagation propagation;
    public EpicenterCallback epicenterCallback;
    public CompletionCallback pathMotion = CompletionCallback.STRAIGHT_PATH_MOTION;
    public boolean paused;
    public boolean ended;

    /** Hears a transition's start, end, cancel, pause and resume. */
    public interface TransitionListener {
        void onTransitionStart(Transition transition);

        void onTransitionEnd(Transition transition);

        void onTransitionCancel(Transition transition);

        void onTransitionPause(Transition transition);

        void onTransitionResume(Transition transition);
    }

    /** Gives the point a transition's movement starts from. */
    public abstract static class EpicenterCallback {
        public abstract Rect onGetEpicenter(Transition transition);
    }

    public abstract void captureStartValues(TransitionValues transitionValues);

    public abstract void captureEndValues(TransitionValues transitionValues);

    /** Lets the propagation record the values it needs to compute delays. */
    public void capturePropagatedValues(TransitionValues transitionValues) {
        if (propagation != null && !transitionValues.values.isEmpty()) {
            propagation.captureValues(transitionValues);
        }
    }

    /** Makes the animator of one view from its start and end values; null when nothing changes. */
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
        return null;
    }

    /**
     * Makes an animator for each pair of start and end values (the lists hold the pairs at the same
     * index) and keeps them for start(). The propagation, if any, adds each one's delay.
     */
    public void createAnimators(ViewGroup sceneRoot, TransitionValuesMaps startValues, TransitionValuesMaps endValues, ArrayList<TransitionValues> startValuesList, ArrayList<TransitionValues> endValuesList) {
        int count = Math.min(startValuesList.size(), endValuesList.size());
        for (int i = 0; i < count; i++) {
            TransitionValues start = startValuesList.get(i);
            TransitionValues end = endValuesList.get(i);
            if (start == null && end == null)
                continue;
            Animator animator = createAnimator(sceneRoot, start, end);
            if (animator == null)
                continue;
            if (propagation != null) {
                long delay = propagation.getStartDelay(sceneRoot, this, start, end);
                animator.setStartDelay(Math.max(0L, startDelay) + delay);
            }
            pendingAnimators.add(animator);
        }
    }

    /** Runs the pending animators; the end is reported when the last one finishes, at once if there are none. */
    public void start() {
        ended = false;
        notifyStart();
        ArrayList<Animator> animators = new ArrayList<Animator>(pendingAnimators);
        pendingAnimators.clear();
        if (animators.isEmpty()) {
            ended = true;
            notifyEnd();
            return;
        }
        for (final Animator animator : animators) {
            if (duration >= 0L)
                animator.setDuration(duration);
            if (startDelay >= 0L && propagation == null)
                animator.setStartDelay(startDelay + animator.getStartDelay());
            if (mInterpolator != null)
                animator.setInterpolator(mInterpolator);
            currentAnimators.add(animator);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    currentAnimators.remove(animation);
                    if (currentAnimators.isEmpty() && !ended) {
                        ended = true;
                        notifyEnd();
                    }
                    animation.removeListener(this);
                }
            });
            animator.start();
        }
    }

    public void notifyStart() {
        if (listeners != null && listeners.size() > 0) {
            ArrayList<TransitionListener> copy = new ArrayList<TransitionListener>(listeners);
            for (TransitionListener listener : copy)
                listener.onTransitionStart(this);
        }
    }

    public void notifyEnd() {
        if (listeners != null && listeners.size() > 0) {
            ArrayList<TransitionListener> copy = new ArrayList<TransitionListener>(listeners);
            for (TransitionListener listener : copy)
                listener.onTransitionEnd(this);
        }
    }

    /** Pauses the running animators and tells the listeners. */
    public void pause(View sceneRoot) {
        if (ended || paused)
            return;
        for (int i = currentAnimators.size() - 1; i >= 0; i--)
            currentAnimators.get(i).pause();
        if (listeners != null && listeners.size() > 0) {
            ArrayList<TransitionListener> copy = new ArrayList<TransitionListener>(listeners);
            for (TransitionListener listener : copy)
                listener.onTransitionPause(this);
        }
        paused = true;
    }

    /** Resumes what pause stopped and tells the listeners. */
    public void resume(View sceneRoot) {
        if (!paused)
            return;
        if (!ended) {
            for (int i = currentAnimators.size() - 1; i >= 0; i--)
                currentAnimators.get(i).resume();
            if (listeners != null && listeners.size() > 0) {
                ArrayList<TransitionListener> copy = new ArrayList<TransitionListener>(listeners);
                for (TransitionListener listener : copy)
                    listener.onTransitionResume(this);
            }
        }
        paused = false;
    }

    public Transition addListener(TransitionListener listener) {
        if (listeners == null)
            listeners = new ArrayList<TransitionListener>();
        listeners.add(listener);
        return this;
    }

    public Transition removeListener(TransitionListener listener) {
        if (listeners == null)
            return this;
        listeners.remove(listener);
        if (listeners.size() == 0)
            listeners = null;
        return this;
    }

    public Transition setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public Transition setStartDelay(long startDelay) {
        this.startDelay = startDelay;
        return this;
    }

    public Transition setInterpolator(TimeInterpolator interpolator) {
        this.mInterpolator = interpolator;
        return this;
    }

    public void setPropagation(TransitionPropagation propagation) {
        this.propagation = propagation;
    }

    public void setEpicenterCallback(EpicenterCallback epicenterCallback) {
        this.epicenterCallback = epicenterCallback;
    }

    /** Null restores the straight path. */
    public void setPathMotion(CompletionCallback pathMotion) {
        this.pathMotion = pathMotion == null ? CompletionCallback.STRAIGHT_PATH_MOTION : pathMotion;
    }

    public Transition addTarget(View view) {
        targets.add(view);
        return this;
    }

    public Transition removeTarget(View view) {
        targets.remove(view);
        return this;
    }

    /** With no targets every view is one. */
    public boolean isValidTarget(View view) {
        return targets.isEmpty() || targets.contains(view);
    }

    /** A copy with no listeners and no animators of its own yet. */
    @Override
    public Transition clone() {
        try {
            Transition copy = (Transition) super.clone();
            copy.currentAnimators = new ArrayList<Animator>();
            copy.pendingAnimators = new ArrayList<Animator>();
            copy.listeners = null;
            copy.targets = new ArrayList<View>(targets);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** Describes this transition on one line, after indent. */
    public String toString(String indent) {
        StringBuilder result = new StringBuilder(indent).append(getClass().getSimpleName()).append('@')
                .append(Integer.toHexString(hashCode())).append(": ");
        if (duration != -1)
            result.append("dur(").append(duration).append(") ");
        if (startDelay != -1)
            result.append("dly(").append(startDelay).append(") ");
        if (mInterpolator != null)
            result.append("interp(").append(mInterpolator).append(") ");
        if (!targets.isEmpty())
            result.append("tgts(").append(targets.size()).append(')');
        return result.toString();
    }

    @Override
    public String toString() {
        return toString("");
    }
}
