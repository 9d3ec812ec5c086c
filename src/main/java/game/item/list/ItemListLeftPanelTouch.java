/*
 * Click action for the left background. Its reset does nothing.
 */
package game.item.list;

import app.anim.base.AnimationBase;

public class ItemListLeftPanelTouch extends AnimationBase
{
  public ItemListLeftPanelTouch(ItemListScene scene) {}
  @Override
  public void reset() {}
}
