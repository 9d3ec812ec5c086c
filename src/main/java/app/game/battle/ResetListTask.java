/*
 * Ends the bonus buff by zeroing bonusBuffTimer and bonusBuffDuration and clearing
 * bonusBuffActive. It then removes the shield from each enemy unit that is not an AttackTower.
 */
package app.game.battle;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;
import app.game.tower.special.AttackTower;

public class ResetListTask extends AnimationBase {
  public final BattleStage stage;

  public ResetListTask(BattleStage stage, GameScreen screen) {
    super(screen);
    this.stage = stage;
  }

  @Override
  public void reset() {
    BattleStage battleStage = this.stage;
    battleStage.bonusBuffTimer = 0;
    battleStage.bonusBuffDuration = 0;
    battleStage.bonusBuffActive = false;

    // Unlike ResetEffectsTask, this loop walks enemyUnits; AttackTower entries are left alone.
    for(int index = 0; index < this.stage.enemyUnits.size(); ++index) {
      if (!(this.stage.enemyUnits.get(index) instanceof AttackTower)) {
        this.stage.enemyUnits.get(index).setShield(false);
      }
    }

  }
}
