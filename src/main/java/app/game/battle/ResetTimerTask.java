/*
 * Ends the curse effect by zeroing curseTimer and curseDuration and clearing curseActive on the
 * shared BattleStage; no units are touched.
 */
package app.game.battle;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

public class ResetTimerTask extends AnimationBase {
  public final BattleStage stage;

  public ResetTimerTask(BattleStage stage, GameScreen screen) {
    super(screen);
    this.stage = stage;
  }

  @Override
  public void reset() {
    BattleStage battleStage = this.stage;
    battleStage.curseTimer = 0;
    battleStage.curseDuration = 0;
    battleStage.curseActive = false;
  }
}
