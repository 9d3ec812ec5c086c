/*
 * Prev button action. Its reset calls the scene's reloadScene, which moves from the item list to
 * the team screen.
 */
package game.item.list;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

public class ItemListBackAction extends AnimationBase
{
  public final ItemListScene scene;

  public ItemListBackAction(ItemListScene scene, GameScreen screen)
  {
    super(screen);
    this.scene = scene;
  }

  @Override
  public void reset()
  {
    this.scene.reloadScene();
  }
}
