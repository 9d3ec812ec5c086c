package app.anim.view;

import app.battle.ui.GameScreen;
import app.controller.MainController;

import java.util.ArrayList;

public class AnimationQueue {
    public ArrayList<FrameAnimation> active;
    public ArrayList<FrameAnimation> pending;
    public GameScreen host;
    public MainController context;

    public AnimationQueue(MainController context) {
        this.context = context;
        this.active = new ArrayList<>();
        this.pending = new ArrayList<>();
    }

    /**
     * Resets {@code anim}, adds it to the active list and, if a host screen
     * is set, to that screen's views.
     */
    public void enqueue(FrameAnimation anim) {
        // Resetting lets a finished animation be enqueued again and replay from its first frame.
        // The same object can be added more than once.
        anim.frameIndex = 0;
        anim.finished = Boolean.FALSE;
        this.active.add(anim);
        if (this.host != null) {
            this.host.allViews.add(anim);
        }
    }
}
