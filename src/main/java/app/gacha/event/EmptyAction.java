/*
 * A button action whose press runs only the ButtonAction base reset; the scene argument is not
 * kept.
 */
package app.gacha.event;

import app.ui.menu.popup.ButtonAction;
import app.controller.MainController;

public class EmptyAction extends ButtonAction {
  public EmptyAction(GachaScene scene, MainController mainController) {
    super(mainController);
  }

  @Override
  public void reset() {
    super.reset();
  }
}
