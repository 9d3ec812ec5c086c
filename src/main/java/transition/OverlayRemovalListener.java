/*
 * Keeps an overlay view in the scene root's overlay only while a transition runs. When the
 * transition ends, it clears the view's save_overlay_view tag, removes the overlay and unregisters
 * itself. A pause removes the overlay. A resume adds it back if it has no parent. If the overlay
 * still has a parent on resume, the transition manager is cancelled: its animators are cancelled
 * and its listeners get onTransitionCancel.
 */
package transition;

import android.view.View;
import android.view.ViewGroup;

import com.igaworks.ssp.R;

import java.util.ArrayList;

public class OverlayRemovalListener extends TransitionListenerAdapter {

    public final ViewGroup sceneRoot;
    public final View view;
    public final View overlayView;
    public final TransitionManager transitionManager;

    public OverlayRemovalListener(TransitionManager tm, ViewGroup sRoot, View ov, View v) {
        transitionManager = tm;
        this.sceneRoot = sRoot;
        this.overlayView = ov;
        this.view = v;
    }

    @Override
    public void onTransitionEnd(Transition transition) {
        // Clearing the tag drops the view's link to this overlay once the transition is over.
        view.setTag(R.id.save_overlay_view, null);
        sceneRoot.getOverlay().remove(overlayView);
        // Unregistering here means the listener runs only for one end.
        transition.removeListener(this);
    }

    @Override
    public void onTransitionPause(Transition transition) {
        sceneRoot.getOverlay().remove(overlayView);
    }

    @Override
    public void onTransitionResume(Transition transition) {
        // A view with no parent was removed by pause, so it can be re-added safely.
        if (overlayView.getParent() == null)
            sceneRoot.getOverlay().add(overlayView);
        else
        {
            // cancel the owning transition: stop its animators, then tell its listeners
            Transition owner = transitionManager;
            int size = owner.currentAnimators.size();
            // Goes from the last animator to the first.
            while (--size >= 0)
                owner.currentAnimators.get(size).cancel();
            ArrayList<Transition.TransitionListener> listeners = owner.listeners;
            if (listeners != null && listeners.size() > 0)
            {
                // A copy is iterated, so listeners that remove themselves in onTransitionCancel do
                // not change the loop.
                ArrayList<Transition.TransitionListener> copy = (ArrayList<Transition.TransitionListener>) owner.listeners.clone();
                int count = copy.size();
                for (int i = 0; i < count; i++)
                    copy.get(i).onTransitionCancel(owner);
            }
        }
    }
}
