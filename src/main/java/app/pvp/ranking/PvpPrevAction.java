/*
 * Goes back one ranking page; the overlay focus always moves up, and the page only changes while
 * currentPage is above 1, the first page.
 */
package app.pvp.ranking;

import app.anim.base.AnimationBase;

public class PvpPrevAction extends AnimationBase {

    public final PvpRankingScene pvp;

    public PvpPrevAction(PvpRankingScene scene) {
        this.pvp = scene;
    }

    @Override
    public void reset() {
        pvp.overlay.moveUp();
        if (pvp.currentPage > 1) {
            pvp.currentPage--;
            pvp.showPage(pvp.currentPage);
        }
    }

}
