/*
 * Describes a 600 ms animation whose X translation runs back from 1 to 0; apply sets these values.
 */
package app.item.combine;

import app.anim.engine.Animation;

public class CombineSlowTween extends Animation {
   public CombineSlowTween(ItemCombineScreen screen) {
   }

   @Override
   public void apply() {
      this.duration = 600L;
      this.fromTranslateX = 1.0F;
      this.toTranslateX = 0.0F;
   }
}
