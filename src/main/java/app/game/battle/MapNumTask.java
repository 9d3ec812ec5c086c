package app.game.battle;

import app.battle.ui.ExtraData;
import app.battle.ui.button.ButtonAction;
import app.controller.MainController;

/**
 * Returns to the stage view and passes the current map number under the key "mapNum".
 */
public class MapNumTask extends ButtonAction {
  public final BattleScene scene;

  public MapNumTask(BattleScene scene, MainController controller) {
    super(controller);
    this.scene = scene;
  }

  @Override
  public void reset() {
    // Base button handling runs before the scene transition.
    super.reset();
    ExtraData extra = new ExtraData();
    extra.data.put("mapNum", this.scene.mapNum);
    BattleScene battleScene = this.scene;
    battleScene.engine.transitionScene(battleScene.self, battleScene.engine.stageView, extra);
  }
}
