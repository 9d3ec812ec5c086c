/*
 * Opens the cloud-spending popup on the persuade screen after checking that one more character
 * slot fits under the upgrade limit. If the slots are full, it only shows the full message.
 * Otherwise it replaces any open cloud popup with a new one. The new popup shows the cost, a title
 * and a description, and has an OK action and a second action. It is then added to the screen's
 * engine.
 */
package app.dragon.temple;

import android.graphics.Color;

import app.anim.base.AnimationBase;
import app.config.GameConfig;
import app.data.GameData;
import ralveren.popup.RalveRenPopup;
import app.text.MultiLineText;
import app.text.TextBlock;

import zennodex.mobile.eldorado.R;

public class SpendCloudPopupAction extends AnimationBase {
   public final PersuadeScreen screen;

   public SpendCloudPopupAction(PersuadeScreen screen) {
      this.screen = screen;
   }

   @Override
   public void reset() {
      int full;
      // Full when one more slot would exceed the limit from upgrades.getUpgradeValue(7). For example, a limit of
      // 50 with 50 slots is full, and 49 slots is not.
      if (GameData.instance.slots.units.size() + 1 <= GameData.instance.wallet.upgrades.getUpgradeValue(7)) {
         full = 0;
      } else {
         full = 1;
      }

      if (full != 0) {
         this.screen.activity.showMessage(R.string.gacha_msg_char_full);
      } else {
         PersuadeScreen screen = this.screen;
         RalveRenPopup oldPopup = screen.cloudPopup;
         // The old popup is released before a new one is stored in cloudPopup, so repeated taps do
         // not keep an earlier popup's resources held.
         if (oldPopup != null) {
            oldPopup.release();
         }

         RalveRenPopup popup = screen.cloudPopup = new RalveRenPopup("bdtemple_pop_bg.png", 339.0F, 145.0F, 602, 438, screen.gameContext);
         // The price on the title button is the configured cloud cost, printed as a plain number
         // in a fixed colour.
         long cost = GameConfig.ralveRenCloud;
         popup.titleButton.setTextColor(String.valueOf(cost), 35, "#fee92b");
         TextBlock title = new TextBlock(17.0F, 28.0F, 568, 61, screen.gameContext);
         title.setStroke(4, Color.parseColor("#5d261a"));
         title.setTextResourceColor(R.string.persuade_text, 40, "#fff595");
         screen.cloudPopup.insertChild(title);
         TextBlock description = new MultiLineText(17.0F, 108.0F, 568, 102, screen.gameContext);
         description.setTextResourceColor(R.string.spend_cloud_pop_des, 33, "#272727");
         screen.cloudPopup.insertChild(description);
         SafeRunTask okTask = new SafeRunTask(screen, screen.gameContext);
         screen.cloudPopup.okButton.setClickAction(okTask);
         screen.cloudPopup.setAction(new EmptyTask(screen, screen.gameContext));
         screen.engine.addView(screen.cloudPopup);
      }

   }
}
