/*
 * Button click action whose reset only runs the inherited ButtonAction reset, with no further
 * behaviour added here.
 */
package app.team.card;

import app.controller.MainController;
import app.ui.menu.popup.ButtonAction;

    public class IdleTask extends ButtonAction {

        public IdleTask(TeamScreen screen, MainController engine) {
            super(engine);
        }

        @Override
        public void reset() {
            super.reset();
        }
    }
