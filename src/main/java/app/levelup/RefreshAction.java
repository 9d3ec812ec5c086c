/*
 * Animation action whose reset moves the engine from the level-up screen to the engine's main
 * view, passing no extra data.
 */
package app.levelup;

import app.anim.base.AnimationBase;
import app.battle.ui.MenuScene;

public class RefreshAction extends AnimationBase {

  public final LevelUpScreen screen;

  public RefreshAction(LevelUpScreen screen) {
    this.screen = screen;
  }

  @Override
  public void reset() {

    MenuScene sceneEngine = screen.engine;

    sceneEngine.transitionScene(screen.self, sceneEngine.mainView, null);

  }

}
