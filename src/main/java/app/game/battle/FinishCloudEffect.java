/*
 * Plays a fourteen-frame cloud animation as a sprite and asks the scene to finish the game once
 * the last frame is reached. checkHold counts calls in frame, and each time frame passes
 * frameLimit it applies the next name from frameNames. With frameLimit 1, the texture changes on
 * every second call.
 */
package app.game.battle;
import app.game.core.scene.field.StageContext;

import java.util.ArrayList;

import app.controller.MainController;
import app.scene.sprite.Sprite;
import app.util.StringHelper;

public class FinishCloudEffect extends Sprite {
  public StageContext scene;
  public ArrayList<String> frameNames;
  public int frame = 0;
  public int frameLimit = 0;
  public int spawnCount = 0;
  /**
   * spawnLimit is used as an index bound into frameNames, so it must not exceed the fourteen names
   * the constructor builds.
   */
  public int spawnLimit = 14;

  public FinishCloudEffect(String textureName, float x, float y, int width, int height, MainController controller, StageContext scene) {
    super(textureName, x, y, width, height, controller);
    this.scene = scene;
    this.frameNames = new ArrayList<>();
    this.frameLimit = 1;

    // builds "cloud_finish1.png" .. "cloud_finish14.png"; the helper returns the incremented index
    int frameIndex = 0;
    while (frameIndex < 14) {
      StringBuilder builder = StringHelper.newBuilderFrom("cloud_finish");
      frameIndex = StringHelper.addAppendReturn(frameIndex, 1, builder, ".png");
      String frameName = builder.toString();
      this.frameNames.add(frameName);
    }

  }

  @Override
  public void checkHold() {
    if (this.frame < this.frameLimit) {
      ++this.frame;
    } else {
      this.frame = 0;
      // This guard keeps spawnCount a valid index into frameNames.
      if (this.spawnCount < this.spawnLimit) {
        this.setTextureName(this.frameNames.get(this.spawnCount));
        ++this.spawnCount;
      }

      // spawnCount stays at the limit, so every later advance calls finishGame again.
      if (this.spawnCount >= this.spawnLimit) {
        StageContext battleScene = this.scene;
        // The scene's own cloudFinishShown flag is passed back to finishGame.
        battleScene.finishGame(battleScene.cloudFinishShown);
      }
    }

  }
}
