/*
 * Click handler for a mission card that acts on the mission's status: 1 claims, while 0 and 2 only
 * show a notice.
 */
package app.quest;

import zennodex.mobile.eldorado.R;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;
import app.error.ContextualException;

public class QuestRewardAction extends AnimationBase {
   public final QuestMissionPanel panel;

   public QuestRewardAction(QuestMissionPanel panel, GameScreen screen) {
      super(screen);
      this.panel = panel;
   }

   @Override
   public void reset() {
      QuestMissionPanel panel = this.panel;
      int status = panel.mission.status;
      if(status == 1) {
         try {
            StringBuilder builder = new StringBuilder("");
            // If the server reports a reset, every claimable reward is collected from the current
            // local list before deserialize replaces it with the server data, then paid through
            // the promo view; otherwise only this mission is claimed.
            if(panel.engine.eventController.loadQuests(builder)) {
               panel.scene.showNotice(R.string.quest_reward_init);
               long[] rewards = panel.engine.eventController.collectRewards();
               panel.engine.eventController.deserialize(builder.toString());
               panel.scene.promoView.setRewardMode(false);
               panel.scene.promoView.refreshItems();
               panel.scene.promoView.claimRewards(rewards);
            } else {
               panel.claimReward();
            }
         } catch (ContextualException e) {
            panel.scene.showNotice(R.string.str_network_error_body);
         }
      } else if(status == 0) {
         panel.scene.showNotice(R.string.quest_mission_msg_not_arrive);
      } else if(status == 2) {
         panel.scene.showNotice(R.string.quest_mission_msg_complete);
      }
   }
}
