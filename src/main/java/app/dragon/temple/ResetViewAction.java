/*
 * When dispatched for an animation, this sets the screen's dragon sprite back to a 1280 by 720
 * size and sets both its width and height scale values to zero.
 */
package app.dragon.temple;

import app.anim.engine.Animation;
import app.anim.engine.AnimationSink;
import app.scene.sprite.Sprite;

public class ResetViewAction extends AnimationSink {
   public final PersuadeScreen screen;

   public ResetViewAction(PersuadeScreen screen) {
      this.screen = screen;
   }

   @Override
   public void dispatch(Animation animation) {
      this.screen.dragonSprite.setSizeUnits(1280, 720);
      Sprite sprite = this.screen.dragonSprite;
      sprite.setWidthScale(0.0F);
      sprite.setHeightScale(0.0F);
   }
}
