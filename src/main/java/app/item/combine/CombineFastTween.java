/*
 * Describes a 500 ms animation whose X translation runs from 0 to 1.3; apply sets these values,
 * not the constructor.
 */
package app.item.combine;

import app.anim.engine.Animation;

public class CombineFastTween extends Animation {
   public CombineFastTween(ItemCombineScreen screen) {
   }

   @Override
   public void apply() {
      this.duration = 500L;
      this.fromTranslateX = 0.0F;
      this.toTranslateX = 1.3F;
   }
}
