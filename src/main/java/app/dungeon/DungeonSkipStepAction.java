/*
 * Action whose reset takes the DungeonStep bound to its target reward panel and hands it to the
 * dungeon screen's tryEnter, the same path the retry action takes.
 */
package app.dungeon;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

public class DungeonSkipStepAction extends AnimationBase {

    public final DungeonScreen scene;

    public DungeonSkipStepAction(DungeonScreen screen, GameScreen gameScreen) {
        super(gameScreen);
        this.scene = screen;
    }

    @Override
    public void reset() {
        DungeonStep step = ((DungeonStepRewardPanel) this.target).stepData;
        scene.tryEnter(step);
    }
}
