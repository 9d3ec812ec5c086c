/*
 * Click action for the portrait when cheats are on. Its reset grants a random debug item.
 */
package game.item.list;

import app.anim.base.AnimationBase;

public class ItemListDebugAction extends AnimationBase
{
  public final ItemListScene scene;

  public ItemListDebugAction(ItemListScene scene) {
    this.scene = scene;
  }

  @Override
  public void reset()
  {
    this.scene.grantDebugItem();
  }
}
