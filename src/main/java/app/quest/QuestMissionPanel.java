/*
 * A clickable card that shows one quest mission and lets the player claim its reward. The
 * constructor lays out title, detail, gold and ruby rows, three reward buttons stacked at the same
 * spot, and a double-reward badge shown when the controller reports a subscription; clicks go to
 * QuestRewardAction. updateButtons shows the button matching mission.status, and claimReward pays
 * this single mission, marks it claimed and saves the whole quest list through the engine's
 * eventController.
 */
package app.quest;

import zennodex.mobile.eldorado.R;

import app.config.GameConfig;
import app.controller.MainController;
import app.error.ContextualException;
import app.scene.sprite.Sprite;
import app.data.GameData;
import app.text.TextBlock;
import f.b.util.NumberUtil;
import app.util.StringHelper;

public class QuestMissionPanel extends Sprite {
   public float baseRowY = 119.0F;
   public float rubyRowY = 162.0F;
   /**
    * Vertical positions of the gold and ruby rows; the ruby row starts hidden.
    */
   public float goldRowY = 141.0F;
   public TextBlock titleText;
   public TextBlock detailText;
   public TextBlock goldText;
   public Sprite goldIcon;
   public Sprite rubyIcon;
   public TextBlock rubyText;
   public TextBlock completeButton;
   public TextBlock getButton;
   public TextBlock lockedButton;
   public Sprite doubleBadge;
   public QuestEntry.Mission mission;

   public QuestMissionPanel(float x, float y, int width, int height, MainController controller) {
      super("ac_smbt.png", x, y, width, height, controller);
      this.setOverlay("ac_smbt_line.png");
      this.titleText = new TextBlock(81.0F, 10.0F, 63, 30, controller);
      this.titleText.setTextColorRgb(255, 210, 0);
      this.insertChild(this.titleText);
      this.detailText = new TextBlock(17.0F, 60.0F, 189, 39, controller);
      this.insertChild(this.detailText);
      this.goldText = new TextBlock(80.0F, this.goldRowY, 94, 40, controller);
      this.goldText.setTextColorRgb(103, 43, 14);
      this.insertChild(this.goldText);
      this.goldIcon = new Sprite("ac_goldicon.png", 40.0F, this.goldRowY, 40, 40, controller);
      this.insertChild(this.goldIcon);
      this.rubyText = new TextBlock(89.0F, this.rubyRowY, 94, 40, controller);
      this.rubyText.setTextColorRgb(103, 43, 14);
      this.rubyText.visible = false;
      this.insertChild(this.rubyText);
      this.rubyIcon = new Sprite("ac_rubyicon.png", 40.0F, this.rubyRowY, 40, 40, controller);
      this.rubyIcon.setVisible(false);
      this.insertChild(this.rubyIcon);
      // getButton, completeButton and lockedButton share position (15, 250) and size, and all
      // start hidden until updateButtons picks one.
      this.getButton = new TextBlock("ac_smbt_reward_ac.png", 15.0F, 250.0F, 195, 50, controller);
      this.getButton.visible = false;
      this.insertChild(this.getButton);
      TextBlock getLabel = new TextBlock(55.0F, 0.0F, 119, 50, controller);
      getLabel.setTextColorRgb(103, 43, 14);
      getLabel.setTextResource(R.string.quest_mission_get, 22);
      this.getButton.insertChild(getLabel);
      this.completeButton = new TextBlock("ac_smbt_reward_re.png", 15.0F, 250.0F, 195, 50, controller);
      this.completeButton.visible = false;
      this.completeButton.setTextColorRgb(103, 43, 14);
      this.completeButton.setTextResource(R.string.quest_mission_complete, 23);
      this.insertChild(this.completeButton);
      this.lockedButton = new TextBlock("ac_smbt_reward_dim.png", 15.0F, 250.0F, 195, 50, controller);
      this.lockedButton.visible = false;
      this.lockedButton.setTextColorRgb(103, 43, 14);
      this.lockedButton.setTextResource(R.string.quest_mission_not_arrive, 23);
      this.insertChild(this.lockedButton);
      this.setClickAction(new QuestRewardAction(this, this.renderer));
      String badgeImage;
      if(GameConfig.isKorean()) {
         badgeImage = "ac_twice.png";
      } else {
         badgeImage = "ac_twice_eng.png";
      }

      this.doubleBadge = new Sprite(badgeImage, 160.0F, -16.0F, 64, 71, controller);
      // The badge reflects the subscription as of construction; nothing in this class updates it
      // later.
      this.doubleBadge.setVisible(controller.checkSubscription());
      this.insertChild(this.doubleBadge);
   }

   /**
    * Gold is read through Mission.gold() before any gold is stored, and ruby through ruby(), so an
    * inconsistent pair ends the process. Example: gold 100, ruby 0 and a multiplier of 2 bank 200
    * gold, skip the ruby branch and leave rubyLabel empty, so the message holds only the gold
    * text.
    */
   public void claimReward() throws ContextualException {
      // The multiplier is GameConfig.subQuestMul for subscribers and 1 otherwise, the same rule
      // collectRewards uses.
      int multiplier = this.engine.checkSubscription() ? GameConfig.subQuestMul : 1;
      long gold = this.mission.gold();
      long factor = multiplier;
      long goldReward = gold * factor;
      String rubyLabel = "";
      String goldLabel;
      if(goldReward != 0L) {
         goldLabel = this.resources.getString(R.string.gold) + " " + NumberUtil.formatNumber(goldReward);
         GameData.instance.storeBank(goldReward);
      } else {
         goldLabel = "";
      }

      long rubyReward = this.mission.ruby() * factor;
      if(rubyReward != 0L) {
         StringBuilder rubyBuilder = new StringBuilder().append(this.resources.getString(R.string.ruby))
                 .append(" ").append(NumberUtil.formatNumber(rubyReward));
         rubyLabel = StringHelper.appendResourceString(this.resources, R.string.kr_count, rubyBuilder);
         GameData.instance.storeStock(rubyReward);
         // Ruby grants are also recorded on the server with a label built from the quest title and
         // mission detail.
         this.engine.serverController.recordRuby(StringHelper.newBuilderFrom("\uc5c5\uc801:").append(this.mission.quest.title).append(":").append(this.mission.detail).toString(), rubyReward);
      }

      StringBuilder builder = StringHelper.newBuilderWithThree(goldLabel, " ", rubyLabel);
      String message = StringHelper.appendResourceString(this.resources, R.string.quest_mission_msg_get, builder);
      this.scene.sceneHolder.showMessage(message);
      // The status change comes after the rewards are stored and before the save; a save error
      // only shows the manager's network-error dialog and leaves reward and status as they are.
      this.mission.status = 2;
      this.updateButtons();
      QuestManager manager = this.engine.eventController;

      try {
         manager.server.saveQuests(manager.serialize());
      } catch (ContextualException e) {
         manager.dialog.showNetworkError(true, e.getMessage());
      }

      // The log call runs even if the save failed; its own error is only printed.
      try {
         this.engine.serverController.sendLog("\uc5c5\uc801:" + this.mission.quest.title + ":" + this.mission.detail + ":" + goldReward + "," + rubyReward);
      } catch (ContextualException e) {
         e.printStackTrace();
      }
   }

   /**
    * Status 1 shows the claim button, 0 the not-reached button and 2 the completed button; any
    * other value leaves visibility unchanged.
    */
   public void updateButtons() {
      int status = this.mission.status;
      if(status == 1) {
         this.getButton.visible = true;
         this.completeButton.visible = false;
         this.lockedButton.visible = false;
      } else if(status == 0) {
         this.getButton.visible = false;
         this.completeButton.visible = false;
         this.lockedButton.visible = true;
      } else if(status == 2) {
         this.getButton.visible = false;
         this.completeButton.visible = true;
         this.lockedButton.visible = false;
      }

   }

   @Override
   public void release() {
      this.titleText.releaseTexture();
      this.detailText.releaseTexture();
      this.goldText.releaseTexture();
      this.rubyText.releaseTexture();
   }
}
