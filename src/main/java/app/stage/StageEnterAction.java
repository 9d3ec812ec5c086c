/*
 * Click action given to each stage button. It reads the button's StageDesign from params and runs
 * a fixed series of gates, each of which can stop entry: the global stage limit, an 8-star unit
 * count for map 15, and an 8-star unit count for stage 300. A counter then decides whether this
 * click shows an ad first. Entry itself is wrapped in an inner action, so the ad controller can
 * run it later or reset() can run it directly. Stage 281 is routed to the engine's battleMenu, and
 * every other stage goes through StageMapScreen.enterStage.
 */
package app.stage;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;
import app.config.GameConfig;
import app.data.GameData;
import app.util.StringHelper;

// 스테이지 버튼 클릭 처리


public class StageEnterAction extends AnimationBase {
    public final StageMapScreen mapScreen;

    public StageEnterAction(StageMapScreen mapScreen, GameScreen scene) {
        super(scene);
        this.mapScreen = mapScreen;
    }

    @Override
    public void reset() {
        // The key "stageDesign" is put by StageMapScreen.initialize when the button is built; a
        // missing key gives null and the field reads below throw.
        StageDesign stageDesign = (StageDesign) params.get("stageDesign");
        AnimationBase enterAction = new AnimationBase() {
            @Override
            public void reset() {
                StageDesign sd = (StageDesign)params.get("design");
                if (sd.stageNum == 281) {
                    mapScreen.engine.battleMenu.stageDesign = sd;
                    mapScreen.engine.transitionScene(mapScreen.self, mapScreen.engine.battleMenu, null);
                    return;
                }
                mapScreen.enterStage(sd, mapScreen.mapNum);
            }
        };

        enterAction.params.put("design", stageDesign);
        enterAction.params.put("mapNum", mapScreen.mapNum);

        // 스테이지 레벨 제한 체크
        if (stageDesign.stageNum > GameConfig.stageLimit) {
            String format = GameConfig.isKorean() ?
                    "%n 스테이지는 아직 입장 불가능합니다." :
                    "Stage %n is not yet accessible.";
            String message = StringHelper.replaceWithAppendedInt(StringHelper.newBuilderFrom(""), stageDesign.stageNum, format, "%n");
            mapScreen.engine.sceneHolder.showMessage(message);
            return;
        }

        // 8성 캐릭터 개수 확인
        int eightStarCount = 0;
        // Counts the owned units whose star level is at least 8; this count is used for both the
        // map 15 gate and the stage 300 gate.
        for (int i = 0; i < GameData.instance.slots.units.size(); i++) {
            if (GameData.instance.slots.units.get(i).unitData.star >= 8) eightStarCount++;
        }

        // 15 맵 제한 조건

        if (mapScreen.mapNum == 15 && eightStarCount < GameConfig.stageChaosCharHave) {
            String format = GameConfig.isKorean() ?
                    "8성 캐릭터를 %n개 이상 보유해야 입장 가능합니다." : "You must have at least %n 8-star characters.";
            String message = StringHelper.replaceWithAppendedInt(StringHelper.newBuilderFrom(""), GameConfig.stageChaosCharHave, format, "%n");
            mapScreen.engine.sceneHolder.showMessage(message);
            return;
        }

        // 300 스테이지 제한 조건
        else if (stageDesign.stageNum == 300 && eightStarCount < GameConfig.stage300CharHave) {
            String format = GameConfig.isKorean() ?
                    "300 스테이지는 8성 캐릭터를 %n개 이상 보유해야 입장 가능합니다." :
                    "You must have %n or more 8-star characters to enter Stage 300.";
            String message = StringHelper.replaceWithAppendedInt(StringHelper.newBuilderFrom(""), GameConfig.stage300CharHave, format, "%n");
            mapScreen.engine.sceneHolder.showMessage(message);
            return;
        }

        // 일반 광고 처리
        if (mapScreen.dataStore.adState.equals("no") &&
                !mapScreen.canEnterStage(stageDesign) &&
                mapScreen.gameContext.isSpecialUser()) {

            // The counter lives on gameContext and is not tied to this screen. With adStageMax 3,
            // the first two qualifying clicks enter normally and the third resets the counter to 0
            // and hands entry to the ad controller.
            mapScreen.gameContext.pendingCount++;
            if (mapScreen.gameContext.pendingCount >= GameConfig.adStageMax) {
                mapScreen.gameContext.pendingCount = 0;
                mapScreen.gameContext.adController.showAd(enterAction, 6);
                return;
            }
        }

        // 특별 스테이지 처리
        if (stageDesign.stageNum == 281) {
            mapScreen.engine.battleMenu.stageDesign = stageDesign;
            mapScreen.engine.transitionScene(mapScreen.self, mapScreen.engine.battleMenu, null);
            return;
        }

        enterAction.reset();
    }
}
