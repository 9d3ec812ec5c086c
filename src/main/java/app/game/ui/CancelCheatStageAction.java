package app.game.ui;

import app.controller.MainController;
import app.game.core.scene.button.ButtonAction;

/**
 * Closes the cheat stage prompt without touching the tiles.
 */
public class CancelCheatStageAction extends ButtonAction {

    public final GameUiScreen scene;

    public CancelCheatStageAction(GameUiScreen screen, MainController aContext) {
        super(aContext);

        scene = screen;
    }

    @Override
    public void reset() {
        super.reset();

        // 팝업을 정리
        scene.cheatStagePopup = null;
        // Hiding the field is posted to the activity handler, the same way the confirm action does
        // it.
        scene.activity.handler.post(new HideCheatInputRunnable(scene));
    }

}
