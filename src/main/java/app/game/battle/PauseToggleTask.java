/*
 * Flips auto play: a disabled autoPlayController leads to setAutoPlay with all flags true, and an
 * enabled one leads to all flags false.
 */
package app.game.battle;
import app.game.core.scene.field.StageContext;

import app.anim.base.AnimationBase;

public class PauseToggleTask extends AnimationBase {
  public final StageContext scene;

  public PauseToggleTask(StageContext scene) {
    this.scene = scene;
  }

  @Override
  public void reset() {
    StageContext battleScene = this.scene;
    if (!battleScene.autoPlayController.enabled) {
      battleScene.setAutoPlay(true, true, true);
    } else {
      battleScene.setAutoPlay(false, false, false);
    }

  }
}
