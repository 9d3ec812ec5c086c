/*
 * Moves from this scene to the engine's cardView with no state data.
 */
package app.game.ui;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

public class OpenEventAction extends AnimationBase {

    public final MainScene scene;

    public OpenEventAction(MainScene screen, GameScreen parent) {
        super(parent);

        scene = screen;
    }

    @Override
    public void reset() {
        scene.engine.transitionScene(scene.self, scene.engine.cardView, null);
    }

}
