package app.dragon.temple;

import app.battle.ui.action.ButtonAction;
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
    public void run() {
        super.run();
        try {
            if (!engine.checkRequirement(GameConfig.persuadeRequirement)) {
                return;
            }
            engine.beginPersuade();
        } catch (ContextualException e) {
            engine.engine.showNetworkError(true, e.getMessage());
        }
    }
}
