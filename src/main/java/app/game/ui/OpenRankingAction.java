/*
 * Moves from this scene to the engine's dailyView with no state data.
 */
package app.game.ui;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

public class OpenRankingAction extends AnimationBase {

    public final MainScene scene;

    public OpenRankingAction(MainScene screen, GameScreen parent) {
        super(parent);

        scene = screen;
    }

    @Override
    public void reset() {
        scene.engine.transitionScene(scene.self, scene.engine.dailyView, null);
    }

}
