/*
 * Only delegates reset to ButtonAction; the ShopScene passed to the constructor is not stored.
 */
package app.shop.bundle;

import app.ui.menu.popup.ButtonAction;
import app.controller.MainController;

public class PackageDefaultAction extends ButtonAction{

	public PackageDefaultAction(ShopScene s, MainController e) { super(e); }
	@Override
	public void reset() {
		super.reset();
	}
}
