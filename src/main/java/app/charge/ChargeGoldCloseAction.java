/*
 * When run, this action rebuilds the charge screen by calling reloadScene on the scene it was
 * built with.
 */
package app.charge;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

public class ChargeGoldCloseAction extends AnimationBase {

	public final ChargeScene scene;

	public ChargeGoldCloseAction(ChargeScene scene, GameScreen self) {
		super(self);
		this.scene = scene;
	}

	@Override
	public void reset() {
		this.scene.reloadScene();
	}

}
