/*
 * Advances the ranking list by one page; the overlay focus always moves down, but the page only
 * changes while currentPage is below pageCount.
 */
package app.pvp.ranking;

import app.anim.base.AnimationBase;

public class PvpNextAction extends AnimationBase {

    public final PvpRankingScene pvp;

    public PvpNextAction(PvpRankingScene scene) {
        this.pvp = scene;
    }

    @Override
    public void reset() {
        pvp.overlay.moveDown();
        if (pvp.currentPage < pvp.pageCount) {
            pvp.currentPage++;
            pvp.showPage(pvp.currentPage);
        }
    }

}
