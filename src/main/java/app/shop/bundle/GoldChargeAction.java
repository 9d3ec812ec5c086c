/*
 * Trades rubies for gold: reset reads the ShopPackage stored under "design", withdraws its ruby
 * cost from GameData when canWithdrawStock allows, then passes the gold amount to storeBank and
 * shows a completion notice.
 */
package app.shop.bundle;

import zennodex.mobile.eldorado.R;

import app.ui.menu.popup.ButtonAction;
import app.controller.MainController;
import app.data.GameData;
import app.error.ContextualException;

public class GoldChargeAction extends ButtonAction{
	public final ShopScene screen;
	
    public GoldChargeAction(ShopScene s, MainController e) { super(e); screen = s; }
    @Override
    public void reset() {
        super.reset();
		try
		{
			ShopPackage pack = (ShopPackage)params.get("design");
			long rubyCost = pack.getRubyCost(scene);
			boolean paid;
			if (!GameData.instance.canWithdrawStock(rubyCost)) {
				screen.engine.showNotice(R.string.ruby_not_enough);
				paid = false;
			} else {
				GameData.instance.withdrawFromStock(rubyCost);
				paid = true;
			}
			if (paid) {
			    GameData.instance.storeBank(pack.getGoldCost(scene));
			    // The spend is logged as a negative entry, so a 30-ruby package records -30.
			    screen.dataStore.addHistory("골드 구매", -pack.getRubyCost(scene));
			    screen.engine.showNotice(R.string.charge_gold_complete);
			}
		} catch (ContextualException e) {
			screen.engine.showNetworkError(true, e.getMessage());
		}
    }
}
