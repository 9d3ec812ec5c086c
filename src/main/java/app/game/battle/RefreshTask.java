package app.game.battle;
import app.game.core.scene.field.StageContext;

import app.anim.base.AnimationBase;

/**
 * Delegates entirely to the scene's cheatWin when run.
 */
public class RefreshTask extends AnimationBase {
  public final StageContext scene;

  public RefreshTask(StageContext scene) {
    this.scene = scene;
  }

  @Override
  public void reset() {
    this.scene.cheatWin();
  }
}
