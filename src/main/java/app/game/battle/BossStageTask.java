/*
 * Applies a gold-wind strike to the stage when reset. It restarts the stage-fire animation and, if
 * the stage sets goldWindStopMoveTime, starts a crystal countdown. It then hits each eligible
 * player unit for a capped share of its max HP. All state lives on the shared BattleStage and its
 * StageContext, so the task only writes their fields and calls into them.
 */
package app.game.battle;
import app.game.core.scene.field.StageContext;

import java.util.ArrayList;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;
import app.battle.unit.BattleUnit;
import app.battle.unit.CharacterData;
import app.battle.unit.CharacterManager;
import app.config.GameConfig;
import ui.ingame.ally.AllyTower;

public class BossStageTask extends AnimationBase {
  public final BattleStage stage;

  public BossStageTask(BattleStage stage, GameScreen screen) {
    super(screen);
    this.stage = stage;
  }

  @Override
  public void reset() {
    BattleStage battleStage = this.stage;
    // goldWindTimer restarts from zero on each strike.
    battleStage.goldWindTimer = 0;
    StageContext scene = battleStage.game;
    // The StageFireEffect is built and registered in allViews and updatableViews only once; later
    // strikes rewind that same effect to image 0 and set it playing.
    if (scene.pendingDialog == null) {
      scene.pendingDialog = new StageFireEffect("15mapef_stagefire1.png", 0.0F, 0.0F, 1280, 585, scene.gameContext, scene);
      scene.allViews.add(scene.pendingDialog);
      scene.updatableViews.add(scene.pendingDialog);
    } else {
      scene.pendingDialog.imageIndex = 0;
      scene.pendingDialog.playing = true;
    }

    boolean condition = battleStage.stageData.goldWindStopMoveTime != 0;
    int index;
    if (condition) {
      // Example: targetFpsBattle 60 and goldWindStopMoveTime 5 give a crystalDuration of 300
      // frames.
      battleStage.crystalDuration = GameConfig.targetFpsBattle * battleStage.stageData.goldWindStopMoveTime;
      battleStage.crystalTimer = 0;

      // Only the first unit in allUnits with a non-zero goldWindDamageDecrease shortens the
      // duration. A decrease of 20 turns 300 into 300 - 60 = 240.
      for(index = 0; index < battleStage.allUnits.size(); ++index) {
        CharacterData data = battleStage.allUnits.get(index).unitData;
        condition = data != null && data.goldWindDamageDecrease != 0;
        if (condition) {
          battleStage.crystalDuration -= battleStage.crystalDuration * data.goldWindDamageDecrease / 100;
          break;
        }
      }

      battleStage.crystalActive = true;
    }

    boolean reduced = false;
    long reducePercent = 100L;
    ArrayList<BattleUnit> units = battleStage.playerUnits;

    // The reduction percent comes from the first player unit with a non-zero
    // goldWindDamageDecrease; with none, reduced stays false and damage is left whole.
    for(index = 0; index < units.size(); ++index) {
      CharacterData data = units.get(index).unitData;
      condition = data != null && data.goldWindDamageDecrease != 0;
      if (condition) {
        reduced = true;
        reducePercent = (long)(100 - data.goldWindDamageDecrease);
        break;
      }
    }

    ArrayList<BattleUnit> targets = battleStage.playerUnits;

    for(index = 0; index < targets.size(); ++index) {
      BattleUnit unit = targets.get(index);
      // Skill units are skipped while the engine is paused. Units with null data, or those
      // CharacterManager.isAllyInPool76 accepts, are always skipped.
      if ((!unit.isSkillUnit() || !battleStage.engine.paused) && unit.unitData != null && !CharacterManager.isAllyInPool76(unit.unitData.fileName)) {
        // A fresh AllyTower is built from goldWindData for each hit unit and passed to applyHit as
        // the attacker.
        AllyTower attacker = new AllyTower(battleStage.goldWindData, 0.0F, 0.0F, 1, battleStage);
        // damage is a share of the unit's max HP, capped at 100%
        double ratio = battleStage.stageData.goldWindDamagePercent;
        if (ratio > 100.0D) {
          ratio = 100.0D;
        }

        ratio /= 100.0D;
        // Example: maxHp 1000 and goldWindDamagePercent 30 give a ratio of 0.3 and damage 300. A
        // percent of 150 is capped to 1.0, so damage is 1000.
        long damage = (long)((double)unit.maxHp * ratio);
        if (reduced) {
          // With a decrease of 20, reducePercent is 80, and 300 becomes 0.8 * 300 = 240 after
          // float multiplication and truncation.
          damage = (long)((float)reducePercent / 100.0F * (float)damage);
        }

        unit.applyHit(damage, false, false, false, attacker, false);
      }
    }

  }
}
