/*
 * A button action that, after the base ButtonAction reset runs, moves the engine from this scene
 * to its stageView. The scene's mapNum is passed in ExtraData under the "mapNum" key.
 */
package app.game.battle;
import app.game.core.scene.field.StageContext;

import app.battle.ui.ExtraData;
import app.ui.menu.popup.ButtonAction;
import app.controller.MainController;

public class MapNumTask extends ButtonAction {
  public final StageContext scene;

  public MapNumTask(StageContext scene, MainController controller) {
    super(controller);
    this.scene = scene;
  }

  @Override
  public void reset() {
    // The base reset runs before the transition is started.
    super.reset();
    ExtraData extra = new ExtraData();
    extra.data.put("mapNum", this.scene.mapNum);
    StageContext battleScene = this.scene;
    battleScene.engine.transitionScene(battleScene.self, battleScene.engine.stageView, extra);
  }
}
