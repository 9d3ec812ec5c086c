/*
 * Dialog-level action of the auto-play dialog, set by FirstVisitTipAction; reset runs only
 * ButtonAction's reset, and mapScreen is not kept.
 */
package app.stage;

import app.ui.menu.popup.ButtonAction;
import app.controller.MainController;

public   class TutorialPopupListener extends ButtonAction {
        public TutorialPopupListener(StageMapScreen mapScreen, MainController c) {
            super(c);
        }
        @Override
        public void reset() {
            super.reset();
        }
    }
