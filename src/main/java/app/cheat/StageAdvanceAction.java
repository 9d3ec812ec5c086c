/*
 * Animation action that opens a stage from the map. Its reset reads the stage number from its
 * params, writes it to the map screen's state as mapNum, and then runs an inner action at once.
 * The inner action turns away stages 13, 14 and 15 for accounts whose server code is in that
 * stage's GameConfig list, showing that stage's toast. Otherwise it moves the engine to the stage
 * view, passing the map screen's state.
 */
package app.cheat;

import app.anim.base.AnimationBase;
import app.battle.ui.ExtraData;
import app.battle.ui.GameScreen;
import app.battle.ui.MenuScene;
import app.config.GameConfig;
import app.controller.MainController;
import app.invite.copy.InviteCodeInfo;
import app.login.SyncEndpoint;

import java.util.Objects;

public class StageAdvanceAction extends AnimationBase {
    public final MapScreen scene;

    public StageAdvanceAction(MapScreen scene, GameScreen self) {
        super(self);
        this.scene = scene;
    }

    @Override
    public void reset() {
        // "num" must be in params as an Integer; a missing entry throws NullPointerException on
        // unboxing, and another type throws ClassCastException.
        int stageNum = ((Integer) this.params.get("num")).intValue();
        // This is written before the checks, so a stage that is turned away still leaves mapNum
        // changed in stateData.
        this.scene.stateData.data.put("mapNum", Integer.valueOf(stageNum));
        // The inner action gets its own params, filled below, and reads the stage number from them
        // rather than from the outer action.
        AnimationBase confirmAction = new AnimationBase() {
            @Override
            public void reset() {
                int stageNum = ((Integer) this.params.get("num")).intValue();
                SyncEndpoint loginEndpoint;
                InviteCodeInfo service;
                String code;
                // Stages 13 to 15 show a message instead of opening when the account's code is in the stage's list
                MainController gameContext = StageAdvanceAction.this.scene.gameContext;
                Objects.requireNonNull(gameContext);
                // The && chain stops at the first false part, so any other stage number, or a null
                // serverInfo, service or code, leaves the stage open. For example, stage 12 skips
                // all three checks and goes straight to the transition.
                boolean blocked = stageNum == 13 && (loginEndpoint = gameContext.userController.serverInfo) != null
                        && (service = loginEndpoint.service) != null && (code = service.code) != null
                        && GameConfig.notAvailable13MapPlatforms.contains(code);
                if (blocked) {
                    StageAdvanceAction.this.scene.activity.showToast(GameConfig.notAvailable13MapToast);
                    return;
                }
                MainController nextContext = StageAdvanceAction.this.scene.gameContext;
                Objects.requireNonNull(nextContext);
                blocked = stageNum == 14 && (loginEndpoint = nextContext.userController.serverInfo) != null
                        && (service = loginEndpoint.service) != null && (code = service.code) != null
                        && GameConfig.notAvailable14MapPlatforms.contains(code);
                if (blocked) {
                    StageAdvanceAction.this.scene.activity.showToast(GameConfig.notAvailable14MapToast);
                    return;
                }
                MainController lastContext = StageAdvanceAction.this.scene.gameContext;
                Objects.requireNonNull(lastContext);
                blocked = stageNum == 15 && (loginEndpoint = lastContext.userController.serverInfo) != null
                        && (service = loginEndpoint.service) != null && (code = service.code) != null
                        && GameConfig.notAvailable15MapPlatforms.contains(code);
                if (blocked) {
                    StageAdvanceAction.this.scene.activity.showToast(GameConfig.notAvailable15MapToast);
                    return;
                }
                // nextParam is the same stateData object changed above, so the stage view sees the
                // new mapNum.
                ExtraData extraData = (ExtraData) this.params.get("nextParam");
                GameScreen gameScreen = StageAdvanceAction.this.scene;
                MenuScene menuScene = gameScreen.engine;
                menuScene.transitionScene(gameScreen.self, menuScene.stageView, extraData);
            }
        };
        confirmAction.params.put("nextParam", this.scene.stateData);
        confirmAction.params.put("num", Integer.valueOf(stageNum));
        // The inner action runs at once, inside this reset, rather than being posted.
        confirmAction.reset();
    }
}
