/*
 * Click action for a button that, when triggered through reset, does only what the base
 * ButtonAction reset does.
 */
package app.shop.packages.controller;

import app.controller.MainController;
import app.ui.menu.popup.ButtonAction;

public class CloseAction extends ButtonAction {

	public CloseAction(PaymentPopup paymentPopup, MainController controller) {
		super(controller);
	}

	@Override
	public void reset() {
		super.reset();

	}
}
