/*
 * Scroll-up button action: moves the focus overlay down one step up and, when past page 1, steps
 * currentPage back and redraws the rows.
 */
package game.ranking;

import app.anim.base.AnimationBase;

public class PageUpAction extends AnimationBase {

	public final RankingScreen screen;

	public PageUpAction(RankingScreen screen_) {
		super();

		screen = screen_;
	}

	@Override
	public void reset() {
		screen.overlay.moveUp();

		if (screen.currentPage > 1) {
			screen.showPage(--screen.currentPage);
		}
	}

}
