/*
 * An animation step that clears the static selected character id to -1 and then has the owning
 * scene reset its layout.
 */
package app.gacha.event;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

public class ClearResultAction extends AnimationBase {
  public final GachaScene owner;

  public ClearResultAction(GachaScene scene, GameScreen screen) {
    super(screen);
    owner = scene;
  }

  @Override
  public void reset() {
    // 초기화
    GachaScene.selectedCharacterId = -1;
    owner.resetLayout();
  }
}
