package app.shop.bundle;

import zennodex.mobile.eldorado.R;

import app.battle.ui.action.ButtonAction;
import app.controller.MainController;
import app.data.GameData;
import app.error.ContextualException;

public class GoldChargeAction extends ButtonAction{
	public final ShopScene screen;
	
    public GoldChargeAction(ShopScene s, MainController e) { super(e); screen = s; }
    @Override
    public void onClick() {
        super.onClick();
		try
		{
			ShopPackage pack = (ShopPackage)params.get("design");
			long rubyCost = pack.getRubyCost(engine);
			boolean paid;
			if (!GameData.rubyWallet.hasEnoughRuby(rubyCost)) {
				screen.engine.showNotice(R.string.ruby_not_enough);
				paid = false;
			} else {
				GameData.rubyWallet.spendRuby(rubyCost);
				paid = true;
			}
			if (paid) {
			    GameData.rubyWallet.addGold(pack.getGoldCost(engine));
			    screen.dataStore.addHistory("골드 구매", -pack.getRubyCost(engine));
			    screen.engine.showNotice(R.string.charge_gold_complete);
			}
		} catch (ContextualException e) {
			screen.engine.showNetworkError(true, e.getMessage());
		}
    }
}
