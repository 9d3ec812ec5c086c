/*
 * When applied, sets duration 250 and a translate-X tween from 0 to 0.75; the scene argument is
 * unused.
 */
package app.gacha.event;

import app.anim.engine.Animation;

public class FadeInTweenSetup extends Animation {

  public FadeInTweenSetup(GachaScene scene) {
  }

  @Override
  public void apply() {
    duration = 250;
    fromTranslateX = 0f;
    toTranslateX = 0.75f;
  }
}
