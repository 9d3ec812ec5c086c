package app.game.battle;

import app.anim.base.AnimationBase;

/**
 * Delegates entirely to the scene's showVictoryCheat when run.
 */
public class RefreshTask extends AnimationBase {
  public final BattleScene scene;

  public RefreshTask(BattleScene scene) {
    this.scene = scene;
  }

  @Override
  public void reset() {
    this.scene.showVictoryCheat();
  }
}
