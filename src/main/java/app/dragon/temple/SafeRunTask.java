package app.dragon.temple;

import app.ui.menu.popup.ButtonAction;
import app.config.GameConfig;
import app.controller.MainController;
import app.error.ContextualException;

public class SafeRunTask extends ButtonAction {

    public final PersuadeScreen engine;

    public SafeRunTask(PersuadeScreen screen, MainController controller) {
        super(controller);
        this.engine = screen;
    }

    /**
     * The base run comes first. A failed requirement returns silently, and a ContextualException
     * is shown as a network error with its message.
     */
    @Override
    public void reset() {
        super.reset();
        try {
            if (!engine.spendCloud(GameConfig.ralveRenCloud)) {
                return;
            }
            engine.startMoving();
        } catch (ContextualException e) {
            engine.engine.showNetworkError(true, e.getMessage());
        }
    }
}
