/*
 * Describes a 500 ms animation translating X back from 1 to 0; apply sets these values.
 */
package app.item.gacha;

import app.anim.engine.Animation;

public class GachaSlowTween extends Animation {
   public GachaSlowTween(ItemGachaScene scene) {
   }

   @Override
   public void apply() {
      this.duration = 500L;
      this.fromTranslateX = 1.0F;
      this.toTranslateX = 0.0F;
   }
}
