/*
 * Click action for the synopsis skip button. The first time it runs, it marks the screen finished
 * and queues the date check; later runs, or runs after the timer has already ended the synopsis,
 * do nothing.
 */
package app.synopsis;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

public class SynopsisAdvanceTask extends AnimationBase {
    public final SynopsisScreen screen;

    public SynopsisAdvanceTask(SynopsisScreen screen, GameScreen gameScreen) {
        super(gameScreen);
        this.screen = screen;
    }

    @Override
    public void reset() {
        if (!this.screen.finished) {
            this.screen.finished = true;
            this.screen.postAction(new SynopsisDateCheck(this.screen, this.screen.self));
        }
    }
}
