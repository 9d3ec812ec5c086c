/*
 * Leaves the charge scene for the engine's mainView and passes no extra data to the transition.
 */
package app.charge;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

public class ReturnToMapAction extends AnimationBase {

	public final ChargeScene scene;

	public ReturnToMapAction(ChargeScene scene, GameScreen self) {
		super(self);
		this.scene = scene;
	}

	@Override
	public void reset() {
		this.scene.engine.transitionScene(
				this.scene.self, 
				this.scene.engine.mainView, 
				null);
	}

}
