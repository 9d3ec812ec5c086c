/*
 * Describes a full rotation from 0 to 360 degrees lasting 5000 ms, with animation type 2.
 */
package app.item.gacha;

import app.anim.engine.Animation;

public class GachaShakeTween extends Animation {
   public GachaShakeTween(ItemGachaScene scene) {
   }

   @Override
   public void apply() {
      this.fromRotation = 0.0F;
      this.toRotation = 360.0F;
      this.duration = 5000L;
      this.type = 2;
   }
}
