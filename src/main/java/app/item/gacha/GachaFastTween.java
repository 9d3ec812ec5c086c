/*
 * Describes a 250 ms animation translating X from 0 to 0.75; the card reveal attaches one to each
 * result box.
 */
package app.item.gacha;

import app.anim.engine.Animation;

public class GachaFastTween extends Animation {
   public GachaFastTween(ItemGachaScene scene) {
   }

   @Override
   public void apply() {
      this.duration = 250L;
      this.fromTranslateX = 0.0F;
      this.toTranslateX = 0.75F;
   }
}
