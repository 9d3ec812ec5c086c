/*
 * After the base reset, spends GameConfig.ralveRenCloud and starts the screen moving; if
 * spendCloud returns false nothing moves, and a ContextualException shows a network error instead.
 */
package app.dragon.temple;

import app.ui.menu.popup.ButtonAction;
import app.config.GameConfig;
import app.controller.MainController;
import app.error.ContextualException;

public class SafeRunTask extends ButtonAction {

    public final PersuadeScreen screen;

    public SafeRunTask(PersuadeScreen screen, MainController controller) {
        super(controller);
        this.screen = screen;
    }

    @Override
    public void reset() {
        super.reset();
        try {
            if (!screen.spendCloud(GameConfig.ralveRenCloud)) {
                return;
            }
            screen.startMoving();
        } catch (ContextualException e) {
            screen.engine.showNetworkError(true, e.getMessage());
        }
    }
}
