/*
 * Groups child transitions into one Transition that runs them all together or one after another.
 * start attaches a shared SetListener to each child and counts the unfinished children. It then
 * starts all of them, or chains each child's end to the next child's start. The set reports its
 * own start on the first child start, and its end when the count reaches zero. Duration,
 * interpolator, path motion, epicenter callback and propagation are pushed down to current
 * children. Through changeFlags they also reach children added later. Target changes, value
 * capture, animator creation, pause, resume and cloning are passed on to each child.
 */
package transition;

import android.animation.TimeInterpolator;
import android.util.AndroidRuntimeException;
import android.view.View;
import android.view.ViewGroup;

import app.util.StringHelper;

import java.util.ArrayList;

public class TransitionSet extends Transition {
    // bits for settings passed on to added children: 1 interpolator, 2 path motion, 4 epicenter callback, 8 propagation
    public int changeFlags;
    /**
     * Set to the child count in start and lowered once per child end.
     */
    public int unfinishedChildCount;
    public ArrayList<Transition> transitions = new ArrayList<Transition>();
    /**
     * true matches ordering 0 from setOrdering, false matches ordering 1.
     */
    public boolean playTogether = true;
    /**
     * Makes sure the set's start is reported only once per run.
     */
    public boolean started = false;

    public static class SetListener extends TransitionListenerAdapter
    {
        public TransitionSet transitionSet;

        public SetListener(TransitionSet transitionSet)
        {
            this.transitionSet = transitionSet;
        }

        // Transition.TransitionListener
        @Override
        public void onTransitionStart(Transition p1)
        {
            // Starts of later children are ignored once the set has reported its own start.
            if(transitionSet.started)
                return;
            TransitionSet transitionSet = this.transitionSet;
            transitionSet.notifyStart();
            transitionSet.started = true;
        }

        @Override
        public void onTransitionEnd(Transition p1)
        {
            TransitionSet transitionSet = this.transitionSet;
            // With three children the count goes 3, 2, 1, 0, so the set's end is reported once,
            // after the third child ends.
            transitionSet.unfinishedChildCount--;
            if(transitionSet.unfinishedChildCount == 0)
            {
                // Resetting started lets the next run report its start again.
                transitionSet.started = false;
                transitionSet.notifyEnd();
            }
            // Removing the shared listener means a later start, which adds it again, does not
            // register it twice.
            p1.removeListener(this);
        }
    }

    public TransitionSet()
    {
        changeFlags = 0;
    }

    @Override
    public void start()
    {
        // An empty set reports start and end at once and starts nothing.
        if(transitions.isEmpty())
        {
            notifyStart();
            notifyEnd();
            return;
        }
        SetListener listener = new SetListener(this);
        for(Transition item : transitions)
            item.addListener(listener);

        // The count must be set before any child starts, because a child can end and lower it.
        this.unfinishedChildCount = transitions.size();
        if(this.playTogether == false)
        {
            // For children A, B and C this adds two links: A's end starts B, and B's end starts C.
            // Each link removes itself after firing.
            int i = 1;
            while(i < this.transitions.size())
            {
                final Transition t = this.transitions.get(i-1);
                final Transition next = this.transitions.get(i);
                t.addListener(new TransitionListenerAdapter() {
                    @Override
                    public void onTransitionEnd(Transition p1)
                    {
                        next.start();
                        p1.removeListener(this);
                    }
                });
                ++i;
            }
            // Only the first child is started here; the rest follow through the chain.
            Transition first = this.transitions.get(0);
            if (first != null)
                first.start();
            return;
        }
        // In parallel mode every child is started in list order.
        for(Transition item : transitions)
        {
            item.start();
        }

    }

    public TransitionSet setOrdering(int i)
    {
        // Any value other than 0 or 1 throws AndroidRuntimeException, with the value added to the
        // message.
        switch(i)
        {
            case 0:
                this.playTogether = true;
                break;
            case 1:
                this.playTogether = false;
                break;
            default:
                throw new AndroidRuntimeException(StringHelper.concatInt("Invalid parameter for TransitionSet ordering: ", i));
        }
        return this;
    }

    @Override
    public Transition addListener(TransitionListener listener) {
        // Overridden so a chained call returns this set.
        super.addListener(listener);
        return this;
    }

    @Override
    public Transition setDuration(long duration)
    {
        this.duration = duration;
        // A negative duration is stored on the set but not passed to the children.
        if(duration >= 0L)
        {
            ArrayList<Transition> transitions = this.transitions;
            if(transitions != null)
            {
                int i = 0;
                int count = transitions.size();
                while(i < count)
                {
                    this.transitions.get(i).setDuration(duration);
                    i++;
                }
            }
        }
        return this;
    }

    @Override
    public Transition setStartDelay(long startDelay)
    {
        // The delay is only stored here. createAnimators applies it to the children.
        this.startDelay = startDelay;
        return this;
    }

    @Override
    public void setPropagation(TransitionPropagation propagation)
    {
        this.propagation = propagation;
        // Bit 8 makes addTransition give the propagation to later children too.
        this.changeFlags |= 8;
        int i = 0;
        int c = this.transitions.size();
        while(i < c)
        {
            this.transitions.get(i).setPropagation(propagation);
            ++i;
        }
    }

    @Override
    public void setEpicenterCallback(EpicenterCallback epicenterCallback)
    {
        // A null argument is stored on the set as NULL_EPICENTER_CALLBACK. Children get the
        // argument as given.
        if(epicenterCallback == null)
        {
            this.epicenterCallback = NULL_EPICENTER_CALLBACK;
        }
        else
        {
            this.epicenterCallback = epicenterCallback;
        }
        this.changeFlags |= 4;
        if(transitions != null)
        {
            int i = 0;
            int c = this.transitions.size();
            while(i < c)
            {
                transitions.get(i).setEpicenterCallback(epicenterCallback);
                ++i;
            }
        }
    }

    @Override
    public void setPathMotion(CompletionCallback pathMotion)
    {
        // super stores the value in pathMotion, and addTransition reads that field when bit 2 is
        // set.
        super.setPathMotion(pathMotion);
        this.changeFlags |= 2;
        int i = 0;
        int c = this.transitions.size();
        while(i < c)
        {
            this.transitions.get(i).setPathMotion(pathMotion);
            ++i;
        }
    }

    @Override
    public Transition setInterpolator(TimeInterpolator interpolator) {
        // Bit 1 makes later children inherit the interpolator stored below.
        changeFlags |= 1;
        int i = 0;
        ArrayList<Transition> transitions = this.transitions;
        if(transitions != null)
        {
            int c = transitions.size();
            while(i < c)
            {
                transitions.get(i).setInterpolator(interpolator);
                ++i;
            }
        }
        this.mInterpolator = interpolator;
        return this;
    }

    @Override
    public Transition addTarget(View view)
    {
        int i = 0;
        int c = transitions.size();
        while(i < c)
        {
            transitions.get(i).addTarget(view);
            ++i;
        }
        // The view is added to the set's own targets as well as to each child's, so the set's
        // isValidTarget check accepts it.
        targets.add(view);
        return this;
    }

    @Override
    public void captureStartValues(TransitionValues transValues)
    {
        // Values are captured only when the set accepts the view. Each child that also accepts it
        // writes into the same TransitionValues and is recorded in targetedTransitions.
        if(isValidTarget(transValues.view))
        {
            for(Transition item : transitions)
            {
                if(item.isValidTarget(transValues.view))
                {
                    item.captureStartValues(transValues);
                    transValues.targetedTransitions.add(item);
                }
            }
        }
    }

    @Override
    public void capturePropagatedValues(TransitionValues p1)
    {
        // Propagated values go to every child with no target check.
        int i = 0;
        for(int count = this.transitions.size(); i < count; ++i)
            this.transitions.get(i).capturePropagatedValues(p1);
    }

    @Override
    public void captureEndValues(TransitionValues transValues)
    {
        if(isValidTarget(transValues.view))
        {
            for(Transition item : transitions)
            {
                if(item.isValidTarget(transValues.view))
                {
                    item.captureEndValues(transValues);
                    transValues.targetedTransitions.add(item);
                }
            }
        }
    }

    @Override
    public void createAnimators(ViewGroup sceneRoot, TransitionValuesMaps startValues, TransitionValuesMaps endValues, ArrayList<TransitionValues> startValuesList, ArrayList<TransitionValues> endValuesList)
    {
        long startDelay = this.startDelay;
        int i = 0;
        int c = transitions.size();
        while(i < c)
        {
            Transition t = transitions.get(i);
            // With a set delay of 100 in parallel mode, a child with delay 50 gets 150 and a child
            // with 0 gets 100. In sequential mode only the first child gets the delay, because the
            // others start after the previous child ends.
            if(startDelay > 0L && (this.playTogether || i == 0))
            {
                long startDly = t.startDelay;
                if(startDly > 0L)
                    t.setStartDelay(startDly + startDelay);
                else
                    t.setStartDelay(startDelay);
            }
            t.createAnimators(sceneRoot, startValues, endValues, startValuesList, endValuesList);
            ++i;
        }
    }

    @Override
    public void pause(View sceneRoot)
    {
        // The set pauses first, then each child. resume uses the same order.
        super.pause(sceneRoot);
        int i = 0;
        int c = transitions.size();
        while(i < c)
        {
            transitions.get(i).pause(sceneRoot);
            ++i;
        }
    }

    @Override
    public void resume(View sceneRoot)
    {
        super.resume(sceneRoot);
        int i = 0;
        int c = transitions.size();
        while(i < c)
        {
            transitions.get(i).resume(sceneRoot);
            ++i;
        }
    }

    public TransitionSet addTransition(Transition transition)
    {
        transitions.add(transition);
        // The parent link ties the child to this set. clone rebuilds the same link for its copies.
        transition.parent = this;
        // Example: after setInterpolator(x) has set bit 1, a child added later is given x here
        // along with the current duration.
        if(duration >= 0L)
        {
            transition.setDuration(duration);
        }
        if((changeFlags & 1) != 0)
        {
            transition.setInterpolator(mInterpolator);
        }
        if((changeFlags & 2) != 0)
        {
            transition.setPathMotion(pathMotion);
        }
        if((changeFlags & 4) != 0)
        {
            transition.setEpicenterCallback(epicenterCallback);
        }
    	if((changeFlags & 8) != 0)
    	{
    		transition.setPropagation(propagation);
    	}
        return this;
    }

    public Transition getTransitionAt(int index)
    {
        // An index out of range returns null instead of throwing.
        if(index < 0)
            return null;
        if(index >= transitions.size())
            return null;
        return transitions.get(index);
    }

    @Override
    public Transition removeListener(TransitionListener listener)
    {
        super.removeListener(listener);
        return this;
    }

    @Override
    public Transition removeTarget(View view)
    {
        for(int i = 0; i < transitions.size(); ++i)
        {
            transitions.get(i).removeTarget(view);
        }
        targets.remove(view);
        return this;
    }

    @Override
    public Transition clone() {
        TransitionSet copy = (TransitionSet) super.clone();
        // The clone gets its own list of cloned children. Changing the copy's children then leaves
        // the original's children alone, and each cloned child's parent is the copy.
        copy.transitions = new ArrayList<Transition>();
        int numTransitions = transitions.size();
        for (int i = 0; i < numTransitions; ++i) {
            Transition tClone = transitions.get(i).clone();
            copy.transitions.add(tClone);
            tClone.parent = copy;
        }
        return copy;
    }

    @Override
    public String toString(String indent)
    {
        // Each child's text is added after the set's text, indented two more spaces, so nested
        // sets indent by level.
        String result = super.toString(indent);
        for (int i = 0; i < transitions.size(); ++i) {
            result = StringHelper.newBuilderWithTwo(result, "\n")
                    .append(transitions.get(i).toString(indent + "  "))
                    .toString();
        }
        return result;
    }
}
