/*
 * Starts a lucky event draw when its button is pressed. It blocks a second press with the owner's
 * purchasing flag, then spends the ruby cost. It marks the scene not ready, refreshes every lucky
 * step page among the animated cards and picks a random price for the player's current step. That
 * price is stored, logged and folded into a new tracker held by the reward view. The lucky card is
 * then refreshed with that tracker, and the gacha animation starts with the price. A
 * ContextualException anywhere in this shows a network error.
 */
package app.gacha.event;

import app.ui.menu.popup.ButtonAction;
import app.config.GameConfig;
import app.controller.MainController;
import app.data.GameData;
import app.error.ContextualException;
import app.gacha.lucky.LuckyStepInfo;
import app.gacha.lucky.LuckyStepPage;
import app.gacha.lucky.LuckyStepTracker;
import f.b.util.NumberUtil;
import java.util.ArrayList;

public class LuckyEventAction extends ButtonAction {

  public final GachaScene owner;

  public LuckyEventAction(GachaScene scene, MainController mainController) {
    super(mainController);
    owner = scene;
  }

  @Override
  public void reset() {
    super.reset();
    try {
      // This is a re-entry guard. This method never sets purchasing back to false, on any path.
      if (owner.purchasing) {
        return;
      }
      owner.purchasing = true;
      LuckyStepPage card = (LuckyStepPage) params.get("card");
      long cost = (long) params.get("cost");
      LuckyStepTracker luckyUserInfo = (LuckyStepTracker) params.get("luckyUserInfo");
      // If spendRuby returns false, the method returns before any state below changes.
      if (!owner.spendRuby(cost, "행운이벤트 시작")) {
        return;
      }
      owner.ready = false;
      scene.startCharLoading(false);
      LuckyStepInfo info = GameConfig.gachaLuckyEvent;
      LuckyStepTracker tracker = owner.engine.rewardView.luckyStep;
      // refresh every lucky step page with the current tracker state
      for (int i = 0; i < owner.animCards.size(); i++) {
        GachaCard cardView = owner.animCards.get(i);
        if (cardView instanceof LuckyStepPage) {
          ((LuckyStepPage) cardView).refresh(info, tracker, i);
        }
      }
      // The step index comes from the tracker passed in params, not from the one held by
      // rewardView.
      int index = luckyUserInfo.getStepIndex(owner.gameContext);
      // The price is a random integer between the step's cost and its fake cost, as
      // NumberUtil.randomInt takes them.
      int realPrice = NumberUtil.randomInt(
          GameConfig.gachaLuckyEvent.getCost(index), GameConfig.gachaLuckyEvent.getCostFake(index));
      GameData.instance.storeStock(realPrice);
      scene.serverController.logValue("행운이벤트 결과:", realPrice);
      // The returned tracker replaces rewardView.luckyStep. The pages refreshed in the loop above
      // saw the old tracker, and only luckyCard, refreshed next, sees the new one.
      owner.engine.rewardView.luckyStep = owner.dataStore.updateLuckyInfo(
          luckyUserInfo, realPrice, owner.luckyChanceConfig, scene
      );
      owner.luckyCard.refresh(
          GameConfig.gachaLuckyEvent, owner.engine.rewardView.luckyStep, owner.luckyCard.cardIndex);
      // The list of new characters passed here is empty.
      owner.startGachaAnimation(card, new ArrayList<>(), realPrice);
      scene.stopSceneRender();
      owner.dataStore.logEvent("행운 이벤트:" + cost + ":" + realPrice);
    } catch (ContextualException e) {
      owner.engine.showNetworkError(true, e.getMessage());
    }
  }
}
