/*
 * Pays the gold entry cost when the player enters PvP with neither a ticket nor a subscription,
 * then starts the match. reset first resets input through the parent and reads the opponent the
 * caller stored under "pvpUser". It withdraws pvpCost only if canWithdrawBank allows it; otherwise
 * a not-enough-gold notice ends the run without a match. A ContextualException shows a network
 * error with its message.
 */
package app.pvp.ranking;

import zennodex.mobile.eldorado.R;

import app.config.GameConfig;
import app.controller.MainController;
import app.data.GameData;
import app.error.ContextualException;
import app.login.UserInfo;
import app.ui.menu.popup.ButtonAction;

public class PvpPayAction extends ButtonAction {

    public final PvpRankingScene pvp;

    public PvpPayAction(PvpRankingScene scene, MainController controller) {
        super(controller);
        this.pvp = scene;
    }

    @Override
    public void reset() {
        super.reset();

        try {
            UserInfo adversary = (UserInfo) this.params.get("pvpUser");
            long price = GameConfig.pvpCost;
            boolean enterAble;
            if (!GameData.instance.canWithdrawBank(price)) {
                pvp.engine.showNotice(R.string.gold_not_enough);
                enterAble = false;
            } else {
                GameData.instance.withdrawFromBank(price);
                enterAble = true;
            }
            if (!enterAble) {
                return;
            }

            pvp.startPvpMatch(adversary);

        } catch (ContextualException e) {
            pvp.engine.showNetworkError(true, e.getMessage());

        }
    }
}
