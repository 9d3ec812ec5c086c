/*
 * Scroll-down button action: moves the focus overlay down and, unless already on the last page,
 * advances currentPage and redraws the rows.
 */
package game.ranking;

import app.anim.base.AnimationBase;

public class PageDownAction extends AnimationBase {

	public final RankingScreen screen;

	public PageDownAction(RankingScreen _screen) {
		super();

		screen = _screen;
	}

	@Override
	public void reset() {
		screen.overlay.moveDown();

		if (screen.currentPage < screen.totalPages) {
			screen.currentPage++;
			screen.showPage(screen.currentPage);
		}
	}

}
