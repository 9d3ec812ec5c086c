/*
 * Click action that, when run, asks the menu scene to move from the package screen to the guild
 * view, passing no extra data; the package screen attaches it to its buy button.
 */
package app.charge.packages;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;
import app.battle.ui.MenuScene;

public class NextClickAction extends AnimationBase {
  public final PackageScreen screen;

  public NextClickAction(PackageScreen screen, GameScreen screen1) {
    super(screen1);
    this.screen = screen;
  }

  @Override
  public void reset() {
    MenuScene engine = screen.engine;
    engine.transitionScene(screen.self, engine.guildView, null);
  }
}
