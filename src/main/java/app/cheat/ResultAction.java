/*
 * Animation action whose reset sends the engine from the stored map screen to the engine's main
 * scene.
 */
package app.cheat;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;
import app.battle.ui.MenuScene;

public class ResultAction extends AnimationBase {
    public final MapScreen scene;

    public ResultAction(MapScreen scene, GameScreen self) {
        super(self);
        this.scene = scene;
    }

    @Override
    public void reset() {
        // Holding the map screen as a GameScreen gives access to its engine and self fields.
        GameScreen screen = this.scene;
        MenuScene menuScene = screen.engine;
        menuScene.transitionScene(screen.self, menuScene.mainScene, null);
    }
}
