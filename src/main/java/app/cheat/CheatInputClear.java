/*
 * Button action that runs the base reset, then drops the hard-mode map scene's stage-number dialog
 * by nulling the scene's reference to it.
 */
package app.cheat;

import app.controller.MainController;
import app.ui.menu.popup.ButtonAction;

import java.util.Objects;

public class CheatInputClear extends ButtonAction {
    public final HardModeMapScene screen;

    public CheatInputClear(HardModeMapScene scene, MainController controller) {
        super(controller);
        this.screen = scene;
    }

    @Override
    public void reset() {
        super.reset();
        HardModeMapScene screen = this.screen;
        // Throws NullPointerException if the dialog was already cleared, so a second reset on the
        // same scene fails here.
        Objects.requireNonNull(screen.stageNumberDialog);
        this.screen.stageNumberDialog = null;
    }
}
