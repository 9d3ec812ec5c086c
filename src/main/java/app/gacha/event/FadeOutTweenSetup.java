/*
 * When applied, sets duration 500 and a translate-X tween from 1 back to 0; the scene argument is
 * unused.
 */
package app.gacha.event;

import app.anim.engine.Animation;

public class FadeOutTweenSetup extends Animation {

  public FadeOutTweenSetup(GachaScene scene) {
  }

  @Override
  public void apply() {
    duration = 500;
    fromTranslateX = 1f;
    toTranslateX = 0f;
  }
}
