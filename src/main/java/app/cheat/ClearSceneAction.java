/*
 * Animation action whose reset moves the engine from the map screen's self to the trophy view.
 */
package app.cheat;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;
import app.battle.ui.MenuScene;

public class ClearSceneAction extends AnimationBase {
    public final MapScreen scene;

    public ClearSceneAction(MapScreen scene) {
        this.scene = scene;
    }

    @Override
    public void reset() {
        GameScreen screen = this.scene;
        MenuScene menuScene = screen.engine;
        // Passing null means the trophy view gets no ExtraData from the map.
        menuScene.transitionScene(screen.self, menuScene.trophyView, null);
    }
}
