/*
 * Click action that, when run, reloads the package screen's scene; PackageScreen attaches it to
 * its prev button.
 */
package app.charge.packages;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

public class PrevClickAction extends AnimationBase {
  public final PackageScreen screen;

  public PrevClickAction(PackageScreen screen, GameScreen screen1) {
    super(screen1);
    this.screen = screen;
  }

  @Override
  public void reset() {
    screen.reloadScene();
  }
}
