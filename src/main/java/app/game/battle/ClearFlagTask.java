/*
 * Hides the scene's wave box when this timed task is reset; the task keeps no state beyond its
 * StageContext.
 */
package app.game.battle;
import app.game.core.scene.field.StageContext;

import app.anim.base.TimedAnimation;
import app.battle.ui.GameScreen;

public class ClearFlagTask extends TimedAnimation {
  public final StageContext scene;

  public ClearFlagTask(StageContext scene, GameScreen screen) {
    super(screen);
    this.scene = scene;
  }

  @Override
  public void reset() {
    this.scene.waveBox.visible = false;
  }
}
