/*
 * When run, reset() ends the scene's extra buff. It zeroes the timer and duration, clears the
 * flag, and calls setSpeedBuff(false, 0) on every enemy unit that is not an AttackTower.
 */
package app.game.battle;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;
import app.game.tower.special.AttackTower;

public class ResetUnitsAction2 extends AnimationBase {
	public final BattleStage scene;
	public ResetUnitsAction2(BattleStage scene, GameScreen engine) {
		super(engine);
		this.scene = scene;
	}

	@Override
	public void reset() {
		this.scene.extraBuffTimer = 0;
		this.scene.extraBuffDuration = 0;
		this.scene.extraBuffActive = false;
		for (int i = 0; i < this.scene.enemyUnits.size(); i++) {
			if (!((this.scene.enemyUnits.get(i) instanceof AttackTower))) {
				this.scene.enemyUnits.get(i).setSpeedBuff(false, 0);
			}
		}
	}

}
