/*
 * On reset, clears the gacha scene's cards through resetCards, exactly as the back button does.
 */
package app.item.gacha;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

public class GachaCloseButton extends AnimationBase {
   public final ItemGachaScene scene;

   public GachaCloseButton(ItemGachaScene scene, GameScreen gameScreen) {
      super(gameScreen);
      this.scene = scene;
   }

   @Override
   public void reset() {
      this.scene.resetCards();
   }
}
