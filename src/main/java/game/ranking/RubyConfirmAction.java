/*
 * OK-button action of the continue popup: it charges the wave-based ruby cost from GameData's
 * stock and, when that succeeds, launches the game resuming the recorded wave with the carried
 * score.
 */
package game.ranking;

import app.controller.MainController;
import app.error.ContextualException;
import app.data.GameData;
import app.ui.menu.popup.ButtonAction;
import zennodex.mobile.eldorado.R;

public class RubyConfirmAction extends ButtonAction {
    public final RankingScreen screen;

    public RubyConfirmAction(RankingScreen screen, MainController gameContext) {
        super(gameContext);
        this.screen = screen;
    }

    @Override
    public void reset() {
        super.reset();

        try {
            // Recomputed from myWave so it matches the price the popup showed.
            long cost = screen.rubyCost(screen.myWave);
            // Check whether the player holds enough rubies to proceed.
            if (!GameData.instance.canWithdrawStock(cost)) {
                // Too few rubies shows a notice and returns, so the popup's game is not launched.
                screen.engine.showNotice(R.string.ruby_not_enough);
                return;
            }else{
				// Deduct the ruby cost before proceeding.
				GameData.instance.withdrawFromStock(cost);
            }

            // Reached only after the withdrawal, so the rubies are spent before the scene changes.
            screen.launchGame(true);

        } catch (ContextualException e) {
            // A ContextualException raised inside the try shows its message as a network error,
            // and the remaining steps are skipped.
            screen.engine.showNetworkError(true, e.getMessage());
        }
    }
}
