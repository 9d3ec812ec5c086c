/*
 * Gacha button action. Its reset asks the scene's MenuScene engine to move from this scene to its
 * gacha view, passing no extra data.
 */
package game.item.list;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;
import app.battle.ui.MenuScene;

public class ItemListGachaAction extends AnimationBase
{
  public final ItemListScene scene;

  public ItemListGachaAction(ItemListScene scene, GameScreen screen) {
    super(screen);
    this.scene = scene;
  }

  @Override
  public void reset()
  {
    MenuScene menuScene = this.scene.engine;
    menuScene.transitionScene(this.scene.self, menuScene.gachaView, null);
  }
}
