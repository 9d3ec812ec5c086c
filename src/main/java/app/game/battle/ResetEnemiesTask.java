/*
 * Ends the time buff by zeroing timeDamageInterval and initSpecialUnitDeadTimer and clearing
 * timeBuffActive. It then calls setDamageBuff(false, 0) on each player unit that is not an
 * AttackTower.
 */
package app.game.battle;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;
import app.game.tower.special.AttackTower;

public class ResetEnemiesTask extends AnimationBase {
  public final BattleStage stage;

  public ResetEnemiesTask(BattleStage stage, GameScreen screen) {
    super(screen);
    this.stage = stage;
  }

  @Override
  public void reset() {
    BattleStage battleStage = this.stage;
    battleStage.timeDamageInterval = 0;
    battleStage.initSpecialUnitDeadTimer = 0;
    battleStage.timeBuffActive = false;

    // The loop walks playerUnits; AttackTower entries keep whatever damage buff they have.
    for(int index = 0; index < this.stage.playerUnits.size(); ++index) {
      if (!(this.stage.playerUnits.get(index) instanceof AttackTower)) {
        this.stage.playerUnits.get(index).setDamageBuff(false, 0);
      }
    }

  }
}
