/*
 * The fee is checked with canWithdrawBank before anything is charged, so a player who cannot
 * afford it gets a message and nothing is withdrawn. A ContextualException from the bank calls or
 * from starting the stage is reported through the engine as a network error.
 */
package app.boss;

import app.ui.menu.popup.ButtonAction;
import app.config.GameConfig;
import app.controller.MainController;
import app.data.GameData;
import app.error.ContextualException;

import zennodex.mobile.eldorado.R;

/**
 * OK action of the paid-entry popup. It charges GameConfig.bossCost in gold, then starts the
 * boss stage.
 */
public class BossPaidEnterListener extends ButtonAction {
    public final BossScene boss;


    public BossPaidEnterListener(BossScene boss, MainController gameContext) {
        super(gameContext);
        this.boss = boss;
    }

    @Override
    public void reset() {
        super.reset();
        try {
            long cost = GameConfig.bossCost;
            if (!GameData.instance.canWithdrawBank(cost)) {
                boss.engine.showMessage(R.string.gold_not_enough);
                return;
            }

            // The withdrawal comes before startBossStage, so the scene only changes once the
            // charge has gone through.
            GameData.instance.withdrawFromBank(cost);

            boss.startBossStage();
        } catch (ContextualException e) {
            boss.engine.showNetworkError(true, e.getMessage());
        }
    }
}
