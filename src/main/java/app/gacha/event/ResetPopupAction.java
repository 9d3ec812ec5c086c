/*
 * An animation step that asks the owning scene to reload itself.
 */
package app.gacha.event;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

public class ResetPopupAction extends AnimationBase {
  public final GachaScene owner;

  public ResetPopupAction(GachaScene scene, GameScreen screen) {
    super(screen);
    owner = scene;
  }

  @Override
  public void reset() {
    owner.reloadScene();
  }
}
