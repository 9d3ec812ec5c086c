/*
 * Refreshes the mapView held by the engine's inputController; the task itself makes only that one
 * call.
 */
package app.game.battle;

import app.anim.base.AnimationBase;

public class SaveProgressTask extends AnimationBase {
  public final BattleStage stage;

  public SaveProgressTask(BattleStage stage) {
    this.stage = stage;
  }

  @Override
  public void reset() {
    this.stage.engine.inputController.mapView.refresh();
  }
}
