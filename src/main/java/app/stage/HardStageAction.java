/*
 * Handles a tap on a hard-mode stage button. It reads the stage design and map number from its
 * params and blocks stages at or past the tile count with a notice. Otherwise it builds a deferred
 * action that writes the stage into the scene's state data and moves to the map view. That action
 * either runs at once or, when the ad counter is due, is handed to the ad controller.
 */
package app.stage;

import zennodex.mobile.eldorado.R;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;
import app.cheat.ItemSnapshot;
import app.config.GameConfig;
import app.controller.MainController;
import app.data.GameData;

public class HardStageAction extends AnimationBase {

    public final HardStageScene parent;

    public HardStageAction(HardStageScene parent, GameScreen ss) {
        super(ss);
        this.parent = parent;
    }

    @Override
    public void reset() {
        int maxStage = GameData.instance.getTileCount();
        StageDesign sd = (StageDesign) this.params.get("stageDesign");
        int stageNum = ((Integer) this.params.get("mapNum")).intValue();
        // The limit is GameData's tile count, so a stage whose number equals or exceeds it is
        // refused; with 40 tiles, stage 40 shows the notice and stage 39 goes on.
        if (sd.stageNum >= maxStage) {
            this.parent.engine.showNotice(R.string.stage_hard_need_normal_clear);
        } else {
            // The anonymous action reads its own params, not this action's, so the design and map
            // number must be copied into it below before it runs or is handed to the ad
            // controller.
            AnimationBase goStage = new AnimationBase() {
                @Override
                public void reset() {
                    StageDesign sd = (StageDesign) this.params.get("design");
                    int stageNum = ((Integer) this.params.get("mapNum")).intValue();

                    HardStageScene HardScreen = HardStageAction.this.parent;
                    ItemSnapshot hardInfo = HardScreen.hardInfo;
                    // currentStage is what HardStageScene.initialize compares with each button's
                    // stage number to give that button focus when the scene is built again.
                    HardScreen.currentStage = sd.stageNum;
                    HardScreen.self.stateData.data.put("stageDesign", sd);
                    HardScreen.self.stateData.data.put("mapNum", Integer.valueOf(stageNum));
                    HardScreen.self.stateData.data.put("gameMode", Integer.valueOf(4));
                    HardScreen.self.stateData.data.put("hardInfo", hardInfo);

                    // The scene's own stateData is passed, so the four keys written just above
                    // reach the map view.
                    HardScreen.engine.transitionScene(HardScreen.self, HardScreen.engine.mapView, HardScreen.self.stateData);
                }
            };

            goStage.params.put("design", sd);
            goStage.params.put("mapNum", Integer.valueOf(stageNum));

            if (this.parent.dataStore.adMode.equals("no")) {
                if (!this.parent.canEnterStage(sd) &&
                        this.parent.gameContext.isSpecialUser()) {
                    MainController gameContext = this.parent.gameContext;
                    // every n-th entry goes through an interstitial first
                    if (++gameContext.pendingCount >=
                            GameConfig.adStageMax) {
                        gameContext.pendingCount = 0;
                        gameContext.adController.show(goStage, 6);
                        return;
                    }
                }
            }
            // Reached when no ad is due or the ad conditions do not hold; the stage opens at once.
            goStage.reset();
        }
    }
}
