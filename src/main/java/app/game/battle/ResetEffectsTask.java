/*
 * Ends the shield buff by zeroing shieldBuffTimer and shieldBuffDuration and clearing
 * shieldBuffActive. It then removes the shield from each player unit that is not an AttackTower.
 */
package app.game.battle;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;
import app.game.tower.special.AttackTower;

public class ResetEffectsTask extends AnimationBase {
  public final BattleStage stage;

  public ResetEffectsTask(BattleStage stage, GameScreen screen) {
    super(screen);
    this.stage = stage;
  }

  @Override
  public void reset() {
    BattleStage battleStage = this.stage;
    battleStage.shieldBuffTimer = 0;
    battleStage.shieldBuffDuration = 0;
    battleStage.shieldBuffActive = false;

    // AttackTower units are skipped, so any shield they hold stays in place.
    for(int index = 0; index < this.stage.playerUnits.size(); ++index) {
      if (!(this.stage.playerUnits.get(index) instanceof AttackTower)) {
        this.stage.playerUnits.get(index).setShield(false);
      }
    }

  }
}
