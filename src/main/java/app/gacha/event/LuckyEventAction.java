package app.gacha.event;

import app.battle.ui.action.ButtonAction;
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
      if (owner.inputBlocked) {
        return;
      }
      // Set before the spend, so a repeated press returns at the check above. Nothing in this
      // method clears it.
      owner.inputBlocked = true;
      LuckyStepPage card = (LuckyStepPage) params.get("card");
      long cost = (long) params.get("cost");
      LuckyStepTracker luckyUserInfo = (LuckyStepTracker) params.get("luckyUserInfo");
      // A failed spend returns before loading starts, so no reward is drawn or stored.
      if (!owner.trySpendCash(cost, "행운이벤트 시작")) {
        return;
      }
      owner.ready = false;
      mainController.startCharLoading(false);
      LuckyStepInfo info = GameConfig.luckyStepInfo;
      LuckyStepTracker tracker = owner.engine.rewardView.luckyTracker;
      // refresh every lucky step page with the current tracker state
      for (int i = 0; i < owner.cardViews.size(); i++) {
        GachaCard cardView = owner.cardViews.get(i);
        if (cardView instanceof LuckyStepPage) {
          ((LuckyStepPage) cardView).refresh(info, tracker, i);
        }
      }
      // The step index comes from the tracker passed in params. It is read before updateLuckyInfo
      // replaces the scene's tracker.
      int index = luckyUserInfo.getStepIndex(owner.gameContext);
      int realPrice = NumberUtil.randomInt(
          GameConfig.luckyStepInfo.getMinReward(index), GameConfig.luckyStepInfo.getMaxReward(index));
      GameData.userInfo.storeStock(realPrice);
      mainController.serverController.logValue("행운이벤트 결과:", realPrice);
      owner.engine.rewardView.luckyTracker = owner.dataStore.updateLuckyInfo(
          luckyUserInfo, realPrice, owner.luckyChanceInfo, mainController
      );
      // Must follow the assignment above so the ad card refreshes from the updated tracker.
      owner.adCard.refresh(
          GameConfig.luckyStepInfo, owner.engine.rewardView.luckyTracker, owner.adCard.cardIndex);
      owner.animateCardSelect(card, new ArrayList<>(), realPrice);
      mainController.stopSceneRender();
      owner.dataStore.logEvent("행운 이벤트:" + cost + ":" + realPrice);
    } catch (ContextualException e) {
      // Any ContextualException above ends here, after the steps that already ran.
      owner.engine.showNetworkError(true, e.getMessage());
    }
  }
}
