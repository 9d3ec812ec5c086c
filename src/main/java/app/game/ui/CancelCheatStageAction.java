/*
 * Closes the cheat-stage prompt: it drops the scene's popup reference and posts the hide step to
 * the UI thread handler.
 */
package app.game.ui;

import app.controller.MainController;
import app.ui.menu.popup.ButtonAction;

public class CancelCheatStageAction extends ButtonAction {

    public final MainScene scene;

    public CancelCheatStageAction(MainScene screen, MainController aContext) {
        super(aContext);

        scene = screen;
    }

    @Override
    public void reset() {
        super.reset();

        // 팝업을 정리
        scene.cheatStagePopup = null;
        // The input view is a native Android view, so hiding it is posted to the activity's
        // handler rather than done on this thread.
        scene.activity.handler.post(new HideCheatInputRunnable(scene));
    }

}
