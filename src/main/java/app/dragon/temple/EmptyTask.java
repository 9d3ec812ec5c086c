/*
 * A ButtonAction whose reset does only the base reset; the screen argument is not stored.
 */
package app.dragon.temple;

import app.ui.menu.popup.ButtonAction;
import app.controller.MainController;

public class EmptyTask extends ButtonAction {

    public EmptyTask(PersuadeScreen screen, MainController controller) {
        super(controller);
    }

    @Override
    public void reset() {
        super.reset();
    }

}
