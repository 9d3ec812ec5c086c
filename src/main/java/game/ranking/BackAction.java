/*
 * Click action for the ranking screen's back button: when run, it reloads the scene, sending the
 * player back to the main view with the saved wave record.
 */
package game.ranking;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

public class BackAction extends AnimationBase {

	public final RankingScreen screen;

	public BackAction(RankingScreen screen, GameScreen baseScreen) {
		super(baseScreen);
		this.screen = screen;
	}

	@Override
	public void reset() {
		screen.reloadScene();
	}
}
