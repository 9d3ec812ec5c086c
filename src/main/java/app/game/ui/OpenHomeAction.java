/*
 * Moves from this scene to the engine's teamView with no state data.
 */
package app.game.ui;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

public class OpenHomeAction extends AnimationBase {

    public final MainScene scene;

    public OpenHomeAction(MainScene screen, GameScreen parent) {
        super(parent);

        scene = screen;
    }

    @Override
    public void reset() {
        scene.engine.transitionScene(scene.self, scene.engine.teamView, null);
    }

}
