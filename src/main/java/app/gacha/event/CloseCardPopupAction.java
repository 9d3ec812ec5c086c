package app.gacha.event;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

public class CloseCardPopupAction extends AnimationBase {
  public final GachaScene owner;

  public CloseCardPopupAction(GachaScene scene, GameScreen screen) {
    super(screen);
    owner = scene;
  }

  @Override
  public void reset() {
    // Leaves this scene for the gacha view, keeping the static GachaScene.selectedCharacterId unchanged.
    owner.engine.transitionScene(owner.self, owner.engine.gachaView, null);
  }
}
