package app.dungeon;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

public class DungeonEnterStepAction extends AnimationBase {

    public final DungeonScreen scene;

    public DungeonEnterStepAction(DungeonScreen screen, GameScreen gameScreen) {
        super(gameScreen);
        this.scene = screen;
    }

    @Override
    public void reset() {
        // the target is the step panel this action is attached to
        DungeonStep step = ((DungeonStepRewardPanel) this.target).stepData;
        // The step is passed as is; it is null if the panel was never populated.
        scene.tryEnter(step);
    }
}
