package app.game.battle;

import app.anim.base.TimedAnimation;
import app.battle.ui.GameScreen;

/**
 * Timed task that hides the wave box when it fires.
 */
public class ClearFlagTask extends TimedAnimation {
  public final BattleScene scene;

  public ClearFlagTask(BattleScene scene, GameScreen screen) {
    super(screen);
    this.scene = scene;
  }

  @Override
  public void reset() {
    this.scene.waveBox.visible = false;
  }
}
