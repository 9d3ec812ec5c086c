/*
 * Turns auto play off with all three setAutoPlay flags false, then hides the scene's
 * autoPlayOverlay.
 */
package app.game.battle;
import app.game.core.scene.field.StageContext;

import app.anim.base.AnimationBase;

public class HideMenuTask extends AnimationBase {
  public final StageContext scene;

  public HideMenuTask(StageContext scene) {
    this.scene = scene;
  }

  @Override
  public void reset() {
    this.scene.setAutoPlay(false, false, false);
    this.scene.autoPlayOverlay.setVisible(false);
  }
}
