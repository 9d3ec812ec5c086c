/*
 * A click action for the lucky-step gacha card. If the tracker says the final step is reached, it
 * shows a completion toast. Otherwise, when no popup is open, it replaces the scene's rate info
 * popup with a LuckyChanceBoxPopup. That popup shows the card's finalCost, a min/max description
 * for the current step and a ruby icon, and its OK button starts a LuckyEventAction carrying the
 * card, the cost and the tracker.
 */
package app.gacha.event;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;
import app.config.GameConfig;
import app.gacha.lucky.LuckyChanceBoxPopup;
import app.gacha.lucky.LuckyStepPage;
import app.gacha.lucky.LuckyStepTracker;
import app.team.card.DetailPanel;
import f.b.util.NumberUtil;

import zennodex.mobile.eldorado.R;

public class LuckyCardAction extends AnimationBase {

    public final GachaScene owner;

    public LuckyCardAction(GachaScene owner, GameScreen engine) {
        super(engine);
        this.owner = owner;
    }

    @Override
    public void reset() {
        // The card must be a LuckyStepPage, or a ClassCastException is thrown.
        GachaCard card = (LuckyStepPage) this.params.get("card");

        if (this.owner.luckyStep.hasReachedStep(this.owner.gameContext)) {
            this.owner.engine.showToast(R.string.gacha_lucky_complete_msg);
        } else {
            GachaScene scene = this.owner;

            long cost = card.item.finalCost;

            LuckyStepTracker stepInfo = scene.luckyStep;

            // If a popup is already showing, the click does nothing.
            if (!scene.engine.popupScene.hasPopups()) {
                DetailPanel previous = scene.rateInfo;
                // The old panel is released before the field is reassigned, so only one rate info
                // panel is held at a time.
                if (previous != null) previous.release();

                scene.rateInfo = new LuckyChanceBoxPopup(359.0F, 185.0F, 563, 350, scene.gameContext);
                scene.rateInfo.priceLabel.setTextFitted(NumberUtil.formatNumber(cost), 25, true);

                // 현재 단계의 최소/최대값을 설명 문구에 채움
                LuckyChanceBoxPopup popup = scene.rateInfo;
                // The event table is indexed with the verified step minus one; for example, step 3
                // reads entry 2. The maximum comes from getCostFake at the same index.
                int minValue = GameConfig.gachaLuckyEvent.getCost(stepInfo.verifiedStep(scene.gameContext) - 1);
                int maxValue = GameConfig.gachaLuckyEvent.getCostFake(stepInfo.verifiedStep(scene.gameContext) - 1);
                String desc = popup.resources.getString(R.string.gacha_lucky_pop_des)
                        .replace("$min", "" + minValue)
                        .replace("$max", "" + maxValue);
                popup.descText.setTextFitted(desc, 30, true);
                scene.rateInfo.setCountText(R.string.pop_need_ruby);
                scene.rateInfo.setIconByKey("po_rubybar.png");
                // The purchasing flag is cleared before the popup opens.
                scene.purchasing = false;

                AnimationBase okAction = new LuckyEventAction(scene, scene.gameContext);
                okAction.params.put("card", card);
                okAction.params.put("cost", cost);
                okAction.params.put("luckyUserInfo", stepInfo);
                scene.rateInfo.okButton.setClickAction(okAction);
                scene.rateInfo.setAction(new EmptyAction(scene, scene.gameContext));
                scene.engine.showPopup(scene.rateInfo);
            }
        }
    }
}
