/*
 * Button action that hands the game context to ButtonAction and, when reset, runs only the
 * inherited ButtonAction behaviour.
 */
package app.stage;

import app.ui.menu.popup.ButtonAction;
import app.controller.MainController;

public class DialogCloseAction extends ButtonAction {

    public DialogCloseAction(MapConceptLayer stageLayer, MainController gameContext) {
        super(gameContext);
    }

    @Override
    public void reset() {
        super.reset();
    }
}
