/*
 * When run, reset() ends the scene's speed buff. It zeroes the timer and duration, clears the
 * active flag, and turns the speed buff off on every player unit that is not an AttackTower.
 */
package app.game.battle;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;
import app.game.tower.special.AttackTower;

public class ResetUnitsAction extends AnimationBase {
	public final BattleStage scene;
	public ResetUnitsAction(BattleStage scene, GameScreen engine) {
		super(engine);
		this.scene = scene;
	}

	@Override
	public void reset() {
		this.scene.speedBuffTimer = 0;
		this.scene.speedBuffDuration = 0;
		this.scene.speedBuffActive = false;
		for (int i = 0; i < this.scene.playerUnits.size(); i++) {
			if (!((this.scene.playerUnits.get(i) instanceof AttackTower))) {
				this.scene.playerUnits.get(i).setSpeedBuff(false, 0);
			}
		}
	}

}
