/*
 * Handles a click on an upgrade card by checking the card's type and the player's level, then
 * either showing a message or opening the purchase popup through UpgradeScreen.showUpgradePopup.
 * Maxed type-4 cards go to tower awakening instead of a level-up. If the server info carries a
 * platform code listed in GameConfig, a toast blocks awakening. Otherwise the popup offers
 * awakening, unless the game context is already at max awakening.
 */
package app.upgrade;

import zennodex.mobile.eldorado.R;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;
import app.config.GameConfig;
import app.data.GameData;
import app.invite.copy.InviteCodeInfo;
import app.login.SyncEndpoint;
import f.b.util.NumberUtil;

public class UpgradeClickAction extends AnimationBase {

   public final UpgradeScreen screen;


   public UpgradeClickAction(UpgradeScreen scene, GameScreen owner) {
      super(owner);
      screen = scene;
   }

   @Override
   public void reset() {
      // The clicked view is the action's target and is cast to UpgradeCard, so this action must
      // only be attached to upgrade cards.
      UpgradeCard card = (UpgradeCard)this.target;
      // type 5 needs player level 80 unless the level check is bypassed
      if(card.level != 5 || screen.requireLevel80 || GameData.instance.wallet.getLevel() >= 80) {
         int level = card.currentLevel;
         // these item types are not limited by the player level
         if (card.level == 8 || card.level == 7) {
            level = 0;
         }

         if(card.level == 4 && card.isMaxed()) {
            // Awakening is offered unless the server info names a platform code found in
            // disableTowerAwakeningPlatforms; a null link, service or code leaves it offered.
            boolean illegal = true;
            SyncEndpoint link = screen.gameContext.userController.serverInfo;
            if(link != null && link.service != null) {
               InviteCodeInfo ocuser = link.service;
               if(ocuser.code != null && GameConfig.disableTowerAwakeningPlatforms.contains(ocuser.code)) {
                  illegal = false;
               }
            }

            if(illegal) {
               if(screen.gameContext.isMaxAwakening()) {
                  screen.engine.showMessage(R.string.msg_already_max);
               } else {
                  // The price replacing "$n" is towerAwakeningCost, one price for every awakening.
                  screen.showUpgradePopup((UpgradeCard)this.target, screen.resources.getString(R.string.tower_awakening_pop_title), screen.resources.getString(R.string.tower_awakening_pop_title2).replace("$n", NumberUtil.formatNumber(GameConfig.towerAwakeningCost)));
               }
            } else {
               screen.activity.showToast(GameConfig.disableTowerAwakeningToast);
            }
         } else if(card.isMaxed()) {
            screen.engine.showMessage(R.string.msg_already_max);
         } else {
            // Example: a card at currentLevel 10 with a wallet level of 10 shows the need-level
            // message, while a wallet level of 11 opens the popup; requireLevel80 skips this
            // check.
            if(level >= GameData.instance.wallet.getLevel() && !screen.requireLevel80) {
               screen.engine.showMessage(R.string.upgrade_need_level);
            } else {
               screen.showUpgradePopup((UpgradeCard)this.target, screen.resources.getString(R.string.upgrade_pop_title), null);
            }

         }
      } else {
         screen.engine.showMessage(R.string.upgrade_need_level_80);
      }
   }

}
