/*
 * Configures a 500 ms tween moving translateX from 0 to 1; the level-up screen attaches it to the
 * result box panel.
 */
package app.levelup;

import app.anim.engine.Animation;

public class FadeInTween extends Animation {
   public FadeInTween(LevelUpScreen screen) {
   }

   public void apply() {
      this.duration = 500L;
      this.fromTranslateX = 0.0F;
      this.toTranslateX = 1.0F;
   }
}
