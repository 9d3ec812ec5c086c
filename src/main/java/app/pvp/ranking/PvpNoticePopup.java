/*
 * Popup action whose run only performs the parent's input reset; the ranking scene argument is not
 * stored.
 */
package app.pvp.ranking;

import app.controller.MainController;
import app.ui.menu.popup.ButtonAction;

public class PvpNoticePopup extends ButtonAction {

    public PvpNoticePopup(PvpRankingScene rankingScene, MainController mainController) {
        super(mainController);
    }

    @Override
    public void reset() {
        super.reset();
    }

}
