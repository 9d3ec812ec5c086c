/*
 * Runs on a RubyChargeItem target: its product goes to tryShowRewardAd first, and is bought
 * through the scene's charge state only when that returns false.
 */
package app.charge;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

public class BuyItemAction extends AnimationBase {

	public final ChargeScene scene;

	public BuyItemAction(ChargeScene scene, GameScreen self) {
		super(self);
		this.scene = scene;
	}

	@Override
	public void reset() {
		RubyChargeItem target = (RubyChargeItem)this.target;
		if(this.scene.gameContext.tryShowRewardAd(target.product, true)) {
			
		}
		else {
			this.scene.chargeState.purchase(target.product);
		}
	}

}
