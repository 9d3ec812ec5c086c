/*
 * Click action for the medal button; it records the current map in the shared state data and
 * switches to the engine's chatView scene with that data.
 */
package app.stage;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

public class MedalShowAction extends AnimationBase {
    public final StageMapScreen mapScreen;

    public MedalShowAction(StageMapScreen mapScreen, GameScreen scene) {
        super(scene);
        this.mapScreen = mapScreen;
    }

    @Override
    public void reset() {
        mapScreen.stateData.data.put("mapNum", mapScreen.mapNum);
        mapScreen.engine.transitionScene(mapScreen.self, mapScreen.engine.chatView, mapScreen.stateData);
    }
}
