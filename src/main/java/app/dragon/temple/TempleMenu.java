/*
 * A popup menu with two buttons, each added as a child and to the buttons list. The close button's
 * action only runs the ButtonAction default. The info button opens GameConfig.probInfoUrl with the
 * #p9 fragment through an ACTION_VIEW intent, then posts a fixed message through the server
 * controller.
 */
package app.dragon.temple;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import app.anim.base.AnimationBase;
import app.ui.menu.popup.ButtonAction;
import app.config.GameConfig;
import app.controller.MainController;
import app.data.GameData;
import app.error.ContextualException;
import app.scene.sprite.PopupView;
import app.text.TextBlock;

import zennodex.mobile.eldorado.R;

public class TempleMenu extends PopupView {
   public GameData api;

   public TempleMenu(String texture, float x, float y, int width, int height, MainController controller) {
      super(texture, x, y, width, height, controller);
      this.api = controller.serverController;
      TextBlock closeButton = new TextBlock(
         controller.inputController.getTextureId("image/menu/32_dragon_temple/bdtemple_okbt.png"), 550.0F, 623.0F, 180, 80, controller
      );
      closeButton.setStroke(4, Color.parseColor("#5d261a"));
      closeButton.setTextResourceColor(R.string.team_menu_close, 35, "#fff595");
      closeButton.setClickAction(new ButtonAction(controller) {
         @Override
         public void reset() {
            super.reset();
         }
      });
      this.insertChild(closeButton);
      this.buttons.add(closeButton);
      TextBlock infoButton = new TextBlock("ac_keyguide_skb.png", 1043.0F, 657.0F, 187, 32, controller);
      infoButton.setTextResource(R.string.prob_info, 18);
      infoButton.setClickAction(new AnimationBase() {
         @Override
         public void reset() {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(GameConfig.probInfoUrl + "#p9"));
            TempleMenu.this.activity.startActivity(intent);

            // The page is opened before the post, so a ContextualException from postMessage only
            // prints its stack trace and does not stop the page from opening.
            try {
               TempleMenu.this.api.postMessage("개인정보처리 확인");
            } catch (ContextualException e) {
               e.printStackTrace();
            }
         }
      });
      this.insertChild(infoButton);
      this.buttons.add(infoButton);
   }
}
