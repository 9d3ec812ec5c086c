/*
 * Button action that keeps no state: the dungeon screen argument is unused and reset only runs the
 * base behavior.
 */
package app.dungeon;

import app.controller.MainController;
import app.ui.menu.popup.ButtonAction;

public class DungeonPopupBase extends ButtonAction {

    public DungeonPopupBase(DungeonScreen scene, MainController controller) {
        super(controller);
    }

    @Override
    public void reset() {
        super.reset();
    }
}
