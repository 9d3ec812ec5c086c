/*
 * Configures a 5000 ms rotation from 0 to 360 degrees, type 2, attached to the twinkle sprite.
 */
package app.levelup;

import app.anim.engine.Animation;

public class SpinTween extends Animation {
   public SpinTween(LevelUpScreen screen) {
   }

   public void apply() {
      this.fromRotation = 0.0F;
      this.toRotation = 360.0F;
      this.duration = 5000L;
      this.type = 2;
   }
}
