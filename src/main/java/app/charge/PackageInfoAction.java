/*
 * Opens the mail view with package date info. It fetches PackageDateInfo from the scene's data
 * store, wraps it in ExtraData under "packageDateInfo" and transitions there. If the fetch throws
 * ContextualException, no transition happens and a network-error toast is shown instead.
 */
package app.charge;

import app.anim.base.AnimationBase;
import app.battle.ui.ExtraData;
import app.battle.ui.GameScreen;
import app.charge.packages.PackageDateInfo;
import app.error.ContextualException;

import zennodex.mobile.eldorado.R;

public class PackageInfoAction extends AnimationBase {

	public final ChargeScene scene;
	
	public PackageInfoAction(ChargeScene scene, GameScreen self) {
		super(self);
		this.scene = scene;
	}

	@Override
	public void reset() {
		try {
			PackageDateInfo packageDateInfo = scene.dataStore.getPackageDateInfo();
			ExtraData extra = new ExtraData();
			extra.data.put("packageDateInfo", packageDateInfo);
			scene.engine.transitionScene(
					this.scene.self, 
					this.scene.engine.mailView, 
					extra);
		} catch (ContextualException e) {
			this.scene.activity.showToastResource(R.string.str_network_error_body);
		}
	}

}
