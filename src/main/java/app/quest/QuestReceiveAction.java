/*
 * Click action that collects all claimable quest rewards, leaves reward mode, refreshes the promo
 * view's items, saves the quest list and hands the amounts to claimRewards.
 */
package app.quest;

import zennodex.mobile.eldorado.R;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;
import app.error.ContextualException;

public class QuestReceiveAction extends AnimationBase {
   public final QuestScene scene;

   public QuestReceiveAction(QuestScene scene, GameScreen screen) {
      super(screen);
      this.scene = scene;
   }

   @Override
   public void reset() {
      QuestScene scene = this.scene;
      // pendingRefresh is set before the work and not cleared here, so a repeated reset on the
      // same scene does nothing, even after a network error.
      if(!scene.pendingRefresh) {
         scene.pendingRefresh = true;

         try {
            long[] rewards = scene.gameContext.eventController.collectRewards();
            if(scene.rewardMode) {
               scene.setRewardMode(false);
            }

            scene.engine.promoView.refreshItems();
            scene.dataStore.saveQuests(scene.questManager.serialize());
            scene.claimRewards(rewards);
         } catch (ContextualException e) {
            scene.activity.showToast(R.string.str_network_error_body);
         }
      }

   }
}
