/*
 * Confirms a gold purchase paid in rubies. It reads the CurrencyGuard stored under the "design"
 * param, checks and withdraws the ruby cost from GameData's stock, then credits the gold, logs the
 * spend and shows a notice. The "design" param must be put in before the action runs, as
 * ShowChargePopupAction does.
 */
package app.charge;

import app.ui.menu.popup.ButtonAction;
import app.controller.MainController;
import app.data.GameData;
import app.error.ContextualException;

import zennodex.mobile.eldorado.R;

public class ConfirmGoldPurchaseAction extends ButtonAction {

    public final ChargeScene scene;

    public ConfirmGoldPurchaseAction(ChargeScene scene, MainController gameContext) {
        super(gameContext);
        this.scene = scene;
    }

    @Override
    public void reset() {
        super.reset();

        CurrencyGuard design;
        long ruby;
        try {
            design = (CurrencyGuard) this.params.get("design");
            ruby = design.getRuby(this.scene.gameContext);

            ChargeScene s = this.scene;
            long cost = ruby;
            boolean res = false;
            // When the stock can't cover the cost, nothing is withdrawn or credited and res stays
            // false, so only the notice appears.
            if (!GameData.instance.canWithdrawStock(cost)) {
                s.engine.showNotice(R.string.ruby_not_enough);
            } else {
                // 안전판별
                // 잔고가 모자라면 넘어가지 않는다.
                GameData.instance.withdrawFromStock(cost);
                res = true;
            }
            if (res) {
                GameData.instance.storeBank(design.getGold(this.scene.gameContext));
                // The amount is logged as a negative number because rubies were spent.
                scene.dataStore.addLog("골드 구매", -1 * design.getRuby(this.scene.gameContext));
                s.engine.showNotice(R.string.charge_gold_complete);
            }
        } catch (ContextualException e) {
            this.scene.engine.showNetworkError(true, e.getMessage());
        }
    }

}
