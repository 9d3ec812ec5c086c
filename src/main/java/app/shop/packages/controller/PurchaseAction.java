/*
 * Click action for a purchase popup's buy button. After the base reset, it reports the popup's
 * packageData to PackageEvents.onPurchase, reading the field at click time.
 */
package app.shop.packages.controller;

import app.controller.MainController;
import app.event.PackageEvents;
import app.ui.menu.popup.ButtonAction;

public class PurchaseAction extends ButtonAction {

	public final PurchasePopup popup;

	public PurchaseAction(PurchasePopup popup, MainController controller) {
		super(controller);

		this.popup = popup;
	}

	@Override
	public void reset() {
		super.reset();

		PackageEvents.onPurchase(popup.packageData);
	}
}
