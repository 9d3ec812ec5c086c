/*
 * Close action for the paid-entry popup; it runs only ButtonAction's own reset, and the boss
 * argument is not kept.
 */
package app.boss;

import app.ui.menu.popup.ButtonAction;
import app.controller.MainController;

public class BossPopupCloseListener extends ButtonAction {

    public BossPopupCloseListener(BossScene boss, MainController gameContext) {
        super(gameContext);
    }

    @Override
    public void reset() {
        super.reset();
    }

}
