/*
 * Cancel action for the gold popup; it keeps no scene reference and only runs the ButtonAction
 * base reset.
 */
package app.charge;

import app.ui.menu.popup.ButtonAction;
import app.controller.MainController;

public class CancelPurchaseAction extends ButtonAction {

	public CancelPurchaseAction(ChargeScene scene, MainController gameContext) {
		super(gameContext);
	}

	@Override
	public void reset() {
		super.reset();
	}

}
