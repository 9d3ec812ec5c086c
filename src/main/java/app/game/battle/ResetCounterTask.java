/*
 * Ends the silence effect by zeroing silenceTimer and silenceDuration and clearing silenceActive
 * on the shared BattleStage; no units are touched.
 */
package app.game.battle;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

public class ResetCounterTask extends AnimationBase {
  public final BattleStage stage;

  public ResetCounterTask(BattleStage stage, GameScreen screen) {
    super(screen);
    this.stage = stage;
  }

  @Override
  public void reset() {
    BattleStage battleStage = this.stage;
    battleStage.silenceTimer = 0;
    battleStage.silenceDuration = 0;
    battleStage.silenceActive = false;
  }
}
