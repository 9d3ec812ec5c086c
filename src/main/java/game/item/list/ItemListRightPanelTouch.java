/*
 * Click action for the right background. Its reset does nothing.
 */
package game.item.list;

import app.anim.base.AnimationBase;

public class ItemListRightPanelTouch extends AnimationBase
{
  public ItemListRightPanelTouch(ItemListScene scene) {}
  @Override
  public void reset() {}
}
