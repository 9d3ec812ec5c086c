/*
 * On reset, clears the gacha scene's cards through resetCards.
 */
package app.item.gacha;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

public class GachaBackButton extends AnimationBase {
   public final ItemGachaScene scene;

   public GachaBackButton(ItemGachaScene scene, GameScreen gameScreen) {
      super(gameScreen);
      this.scene = scene;
   }

   @Override
   public void reset() {
      this.scene.resetCards();
   }
}
