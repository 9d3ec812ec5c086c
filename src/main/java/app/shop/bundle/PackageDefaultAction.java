package app.shop.bundle;

import app.battle.ui.action.ButtonAction;
import app.controller.MainController;

public class PackageDefaultAction extends ButtonAction{

	public PackageDefaultAction(ShopScene s, MainController e) { super(e); }
	/**
	 * Runs only the base click behaviour; the ShopScene argument is not kept.
	 */
	@Override
	public void onClick() {
		super.onClick();
	}
}
