/*
 * Cancel-button action of the continue popup: after the base button handling, it launches the game
 * from wave 1 with a score of 0.
 */
package game.ranking;

import app.controller.MainController;
import app.ui.menu.popup.ButtonAction;

/**
 * Starts the game without the saved record.
 */
public class CancelPopupAction extends ButtonAction {

	public final RankingScreen screen;

	public CancelPopupAction(RankingScreen _screen, MainController gameContext) {
		super(gameContext);

		screen = _screen;
	}

	@Override
	public void reset() {
		super.reset();

		// Passing false ignores myWave and myScore, so no rubies are involved on this path.
		screen.launchGame(false);
	}
}
