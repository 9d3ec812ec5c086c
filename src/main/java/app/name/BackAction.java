/*
 * Click action for the settings scene's previous button; it calls reloadScene, which transitions
 * from this scene to the engine's main scene.
 */
package app.name;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

public class BackAction extends AnimationBase {
    public final SettingScene scene;

    public BackAction(SettingScene paramSettingScene, GameScreen paramGameScreen) {
        super(paramGameScreen);
        scene = paramSettingScene;
    }

    @Override
    public void reset() {
        scene.reloadScene();
    }
}
