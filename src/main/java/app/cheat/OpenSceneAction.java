/*
 * Animation action whose reset moves the engine from the map screen's self to the settings view.
 */
package app.cheat;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;
import app.battle.ui.MenuScene;

public class OpenSceneAction extends AnimationBase {
    public final MapScreen scene;

    public OpenSceneAction(MapScreen scene, GameScreen self) {
        super(self);
        this.scene = scene;
    }

    @Override
    public void reset() {
        GameScreen screen = this.scene;
        GameScreen gameScreen = screen.self;
        MenuScene menuScene = screen.engine;
        // The map screen's stateData is passed on, so the settings view receives the map's current
        // state.
        menuScene.transitionScene(gameScreen, menuScene.settingsView, screen.stateData);
    }
}
