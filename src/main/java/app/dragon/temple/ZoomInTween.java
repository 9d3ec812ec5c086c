/*
 * Over 400 ms, this moves the dragon sprite's X and Y values from their current positions to zero,
 * while the translate value goes from 1.4 down to 1.0.
 */
package app.dragon.temple;

import app.anim.engine.Animation;
import app.scene.sprite.Sprite;

public class ZoomInTween extends Animation {
   public final PersuadeScreen screen;

   public ZoomInTween(PersuadeScreen screen) {
      this.screen = screen;
   }

   @Override
   public void apply() {
      this.duration = 400L;
      Sprite sprite = this.screen.dragonSprite;
      this.fromX = sprite.widthUnits;
      this.toX = 0.0F;
      this.fromY = sprite.heightUnits;
      this.toY = 0.0F;
      this.fromTranslateX = 1.4F;
      this.toTranslateX = 1.0F;
   }
}
