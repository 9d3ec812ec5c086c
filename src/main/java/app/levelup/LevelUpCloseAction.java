/*
 * Handles cancel on the level-up cost popup. On reset it runs the base button action, then
 * releases the screen's popup and sets the field to null, so later code sees no popup open.
 */
package app.levelup;

import app.ui.menu.popup.ButtonAction;
import app.controller.MainController;

public class LevelUpCloseAction extends ButtonAction {
   public final LevelUpScreen screen;

   public LevelUpCloseAction(LevelUpScreen screen, MainController controller) {
      super(controller);
      this.screen = screen;
   }

   public void reset() {
      super.reset();
      if(this.screen.popup != null) {
         this.screen.popup.release();
         this.screen.popup = null;
      }

   }
}
