/*
 * Moves from this scene to the engine's promoView, but only once the scene is ready.
 */
package app.game.ui;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

public class OpenInboxAction extends AnimationBase {

    public final MainScene scene;

    public OpenInboxAction(MainScene screen, GameScreen parent) {
        super(parent);

        scene = screen;
    }

    @Override
    public void reset() {
        // Before the scene is ready, the tap is ignored without any message.
        if (scene.ready) {
            scene.engine.transitionScene(scene.self, scene.engine.promoView, null);
        }
    }

}
