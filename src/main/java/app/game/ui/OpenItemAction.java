/*
 * Moves from this scene to the engine's rewardView with no state data.
 */
package app.game.ui;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

public class OpenItemAction extends AnimationBase {

    public final MainScene scene;

    public OpenItemAction(MainScene screen, GameScreen parent) {
        super(parent);

        scene = screen;
    }

    @Override
    public void reset() {
        scene.engine.transitionScene(scene.self, scene.engine.rewardView, null);
    }

}
