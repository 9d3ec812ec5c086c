/*
 * Ends the crystal effect that BossStageTask starts, by zeroing crystalTimer and crystalDuration
 * and clearing crystalActive on the shared BattleStage.
 */
package app.game.battle;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

public class ResetBonusTask extends AnimationBase {
  public final BattleStage stage;

  public ResetBonusTask(BattleStage stage, GameScreen screen) {
    super(screen);
    this.stage = stage;
  }

  @Override
  public void reset() {
    BattleStage battleStage = this.stage;
    battleStage.crystalTimer = 0;
    battleStage.crystalDuration = 0;
    battleStage.crystalActive = false;
  }
}
