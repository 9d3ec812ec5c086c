/*
 * Click action for the previous button; it calls the screen's reloadScene, which on StageMapScreen
 * transitions back to the engine's mainView.
 */
package app.stage;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

public class ReturnMapAction extends AnimationBase {
    public final StageMapScreen mapScreen;

    public ReturnMapAction(StageMapScreen mapScreen, GameScreen scene) {
        super(scene);
        this.mapScreen = mapScreen;
    }

    @Override
    public void reset() {
        mapScreen.reloadScene();
    }
}
