/*
 * Button action whose reset runs only the inherited ButtonAction behavior for the given
 * controller.
 */
package game.item.list;

import app.controller.MainController;
import app.ui.menu.popup.ButtonAction;

public class ItemListDefaultAction extends ButtonAction
{
  public ItemListDefaultAction(ItemListScene scene, MainController controller) {
    super(controller);
  }

  @Override
  public void reset()
  {
    super.reset();
  }
}
