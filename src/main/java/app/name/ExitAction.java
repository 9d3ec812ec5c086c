/*
 * Click action for the settings scene's next button: it asks the menu scene to transition from
 * this screen to the menu's mainView, passing no extra data.
 */
package app.name;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;
import app.battle.ui.MenuScene;

public class ExitAction extends AnimationBase {
    public final SettingScene scene;

    public ExitAction(SettingScene paramSettingScene, GameScreen paramGameScreen) {
        super(paramGameScreen);
        scene = paramSettingScene;
    }

    @Override
    public void reset() {
        GameScreen localGameScreen = scene;
        MenuScene localMenuScene = localGameScreen.engine;
        localMenuScene.transitionScene(localGameScreen.self, localMenuScene.mainView, null);
    }
}
