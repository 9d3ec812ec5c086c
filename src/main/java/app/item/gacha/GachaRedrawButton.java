/*
 * On reset, reloads the whole gacha scene through reloadScene.
 */
package app.item.gacha;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

public class GachaRedrawButton extends AnimationBase {
   public final ItemGachaScene scene;

   public GachaRedrawButton(ItemGachaScene scene, GameScreen gameScreen) {
      super(gameScreen);
      this.scene = scene;
   }

   @Override
   public void reset() {
      this.scene.reloadScene();
   }
}
