/*
 * Over 400 ms, this moves the dragon sprite's X value to -67, starting from wherever the sprite is
 * when apply runs.
 */
package app.dragon.temple;

import app.anim.engine.Animation;

public class ShiftInTween extends Animation {
   public final PersuadeScreen screen;

   public ShiftInTween(PersuadeScreen screen) {
      this.screen = screen;
   }

   @Override
   public void apply() {
      this.duration = 400L;
      this.fromX = this.screen.dragonSprite.widthUnits;
      this.toX = -67.0F;
   }
}
