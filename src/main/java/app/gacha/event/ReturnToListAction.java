/*
 * Clears the static selected character id to -1, then moves from this scene to the team view.
 */
package app.gacha.event;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

public class ReturnToListAction extends AnimationBase {
  public final GachaScene owner;

  public ReturnToListAction(GachaScene scene, GameScreen screen) {
    super(screen);
    owner = scene;
  }

  @Override
  public void reset() {
    GachaScene.selectedCharacterId = -1;
    owner.engine.transitionScene(owner.self, owner.engine.teamView, null);
  }
}
