/*
 * Cancel action for the data-reset confirmation popup; it runs only the ButtonAction base
 * behaviour.
 */
package app.name;

import app.controller.MainController;
import app.ui.menu.popup.ButtonAction;

public class ResetCancelAction extends ButtonAction {
    public ResetCancelAction(SettingScene paramSettingScene, MainController paramMainController) {
        super(paramMainController);
    }

    @Override
    public void reset() {
        super.reset();
    }
}
