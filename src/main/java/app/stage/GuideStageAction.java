/*
 * Click action for the guide-stage button; it marks the shared state as a guide run and then
 * enters GameConfig.guideStage on the current map.
 */
package app.stage;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;
import app.config.GameConfig;

public class GuideStageAction extends AnimationBase {
    public final StageMapScreen mapScreen;

    public GuideStageAction(StageMapScreen mapScreen, GameScreen scene) {
        super(scene);
        this.mapScreen = mapScreen;
    }

    @Override
    public void reset() {
        // The flag is written before enterStage, so it is still set if checkRunCount refuses
        // entry.
        mapScreen.stateData.data.put("bGuide", true);
        mapScreen.enterStage(GameConfig.guideStage, mapScreen.mapNum);
    }
}
