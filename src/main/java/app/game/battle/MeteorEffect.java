/*
 * Plays a ten-frame meteor animation while active and starts the stage's ghost wave on the last
 * frame. With frameLimit 2, checkHold holds each frame for three calls before swapping in the next
 * name from frameNames. When spawnCount reaches spawnLimit, the effect deactivates, clears its
 * texture, starts the ghost wave, plays a sound and puts eligible player units into state 3.
 * FireStageTask re-arms it by setting spawnCount to 0 and active to true.
 */
package app.game.battle;
import app.game.core.scene.field.StageContext;

import java.util.ArrayList;

import app.battle.unit.BattleUnit;
import app.battle.unit.CharacterManager;
import app.controller.MainController;
import app.scene.sprite.Sprite;
import app.util.StringHelper;

public class MeteorEffect extends Sprite {
  public StageContext scene;
  public ArrayList<String> frameNames;
  public int frame = 0;
  public int frameLimit = 0;
  public int spawnCount = 0;
  public int spawnLimit = 10;
  public boolean active;

  public MeteorEffect(String textureName, float x, float y, int width, int height, MainController controller, StageContext scene) {
    super(textureName, x, y, width, height, controller);
    this.scene = scene;
    this.frameNames = new ArrayList<>();
    this.frameLimit = 2;
    this.active = true;

    // builds "14mapef_stagefire1.png" .. "14mapef_stagefire10.png"; the helper returns the incremented index
    int frameIndex = 0;
    while (frameIndex < 10) {
      StringBuilder builder = StringHelper.newBuilderFrom("14mapef_stagefire");
      frameIndex = StringHelper.addAppendReturn(frameIndex, 1, builder, ".png");
      String frameName = builder.toString();
      this.frameNames.add(frameName);
    }

  }

  @Override
  public void checkHold() {
    // While inactive, nothing advances, so the finished effect stays idle until it is re-armed.
    if (this.active) {
      if (this.frame < this.frameLimit) {
        ++this.frame;
      } else {
        this.frame = 0;
        if (this.spawnCount < this.spawnLimit) {
          this.setTextureName(this.frameNames.get(this.spawnCount));
          ++this.spawnCount;
        }

        if (this.spawnCount >= this.spawnLimit) {
          // Clearing active first makes the completion block run only once per arming.
          this.active = false;
          this.setTextureId(-1);
          BattleStage battleStage = this.scene.battleField;
          battleStage.ghostWaveActive = true;
          battleStage.ghostWaveTick = 0;
          battleStage.engine.surveyController.play("effect_metor_s.mp3", false);
          ArrayList<BattleUnit> units = this.scene.battleField.playerUnits;

          for(int index = 0; index < units.size(); ++index) {
            BattleUnit unit = units.get(index);
            // Skill units and units accepted by CharacterManager.isAllyInPool76 are left
            // unchanged; each other unit gets setTargetX(unit.scale) and then setState(3).
            if (!unit.isSkillUnit() && !CharacterManager.isAllyInPool76(unit.unitData.fileName)) {
              unit.setTargetX(unit.scale);
              unit.setState(3);
            }
          }
        }
      }
    }

  }
}
