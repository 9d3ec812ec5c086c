package app.gacha.event;

import app.battle.ui.action.ButtonAction;
import app.controller.MainController;

/**
 * Button action whose press runs only the base reset.
 */
public class EmptyAction extends ButtonAction {
  public EmptyAction(GachaScene scene, MainController mainController) {
    super(mainController);
  }

  @Override
  public void reset() {
    super.reset();
  }
}
