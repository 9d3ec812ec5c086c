/*
 * Spins the upgrade screen's effect sprite a full 360 degrees over 5000 ms, repeat count 2.
 */
package app.upgrade;

import app.anim.engine.Animation;

public class SpinAnimation extends Animation {

   public SpinAnimation(UpgradeScreen scene) {}

   @Override
   public void apply() {
      this.fromRotation = 0.0F;
      this.toRotation = 360.0F;
      this.duration = 5000L;
      this.repeatCount = 2;
   }
}
