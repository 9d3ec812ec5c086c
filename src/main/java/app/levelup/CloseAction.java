/*
 * Animation action whose reset asks the level-up screen to reload its scene.
 */
package app.levelup;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

public class CloseAction extends AnimationBase {

  public final LevelUpScreen screen;

  public CloseAction(LevelUpScreen screen, GameScreen target) {
    super(target);
    this.screen = screen;
  }

  @Override
  public void reset() {
    screen.reloadScene();
  }

}
