package app.boss;

import app.battle.ui.button.ButtonAction;
import app.controller.MainController;

/**
 * Close action of the entry popup; it only runs the default ButtonAction execute.
 */
public class BossPopupCloseListener extends ButtonAction {

    public BossPopupCloseListener(BossScene boss, MainController gameContext) {
        super(gameContext);
    }

    @Override
    public void execute() {
        super.execute();
    }

}
