/*
 * Animation step for a failed macro check: on reset it shows an error toast, removes the macro
 * panel, then transitions from the result scene to the engine's main scene.
 */
package app.dungeon.popup;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;
import zennodex.mobile.eldorado.R;

public class MacroErrorHandler extends AnimationBase {
    public final StageResultScene screen;

    public MacroErrorHandler(StageResultScene sender) {
        super();
        screen = sender;
    }

    @Override
    public void reset() {
        GameScreen gameScreen = screen;
        gameScreen.gameContext.activity.showToastResource(R.string.macro_wrong);
        screen.removeMacroPanel();
        gameScreen.gameContext.sceneManager.transitionScene(gameScreen.self, gameScreen.engine.mainScene, null);
    }
}
