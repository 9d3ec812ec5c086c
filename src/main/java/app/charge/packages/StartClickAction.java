/*
 * Click action that asks the menu scene to move from the package screen to the main view, passing
 * no extra data; PackageScreen attaches it to the start button.
 */
package app.charge.packages;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;
import app.battle.ui.MenuScene;

public class StartClickAction extends AnimationBase {
  public final PackageScreen screen;

  public StartClickAction(PackageScreen screen, GameScreen gameScreen) {
    super(gameScreen);
    this.screen = screen;
  }

  @Override
  public void reset() {
    MenuScene engine = screen.engine;
    engine.transitionScene(screen.self, engine.mainView, null);
  }
}
