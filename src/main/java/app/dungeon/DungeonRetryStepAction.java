/*
 * Action to be attached to a step reward panel. Reset reads that panel's bound step and asks the
 * dungeon screen to enter it through tryEnter.
 */
package app.dungeon;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

public class DungeonRetryStepAction extends AnimationBase {

    public final DungeonScreen scene;

    public DungeonRetryStepAction(DungeonScreen screen, GameScreen gameScreen) {
        super(gameScreen);
        this.scene = screen;
    }

    @Override
    public void reset() {
        // Throws ClassCastException if the target is any other kind of view.
        DungeonStep step = ((DungeonStepRewardPanel) this.target).stepData;
        scene.tryEnter(step);
    }
}
