/*
 * Button action whose reset only runs the base reset; its constructor ignores the setting scene it
 * is given.
 */
package app.name;

import app.ui.menu.popup.ButtonAction;
import app.controller.MainController;

public class NameInputScreen extends ButtonAction {
    public NameInputScreen(final SettingScene context, MainController scene) {
        super(scene);
    }

    @Override
    public void reset() {
        super.reset();
    }
}
