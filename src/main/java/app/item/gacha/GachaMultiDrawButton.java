/*
 * On reset, asks the menu scene to move from the current scene to the team view, passing no extra
 * argument.
 */
package app.item.gacha;

import app.anim.base.AnimationBase;
import app.battle.ui.MenuScene;
import app.battle.ui.GameScreen;

public class GachaMultiDrawButton extends AnimationBase {
   public final ItemGachaScene scene;

   public GachaMultiDrawButton(ItemGachaScene scene, GameScreen gameScreen) {
      super(gameScreen);
      this.scene = scene;
   }

   @Override
   public void reset() {
      GameScreen current = this.scene;
      MenuScene menu = current.engine;
      menu.transitionScene(current.self, menu.teamView, null);
   }
}
