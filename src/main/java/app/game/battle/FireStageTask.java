/*
 * Runs one tick of stage burn damage. It counts ticks in spareCounter and, when the stage has a
 * burn increase and the count reaches burnDamageIncreaseTime, raises the stage burn stack, replays
 * the MeteorEffect and updates the fire-count text. It then hits each eligible player unit for a
 * capped share of max HP, built from the base burn percent plus the enemy and stage burn stacks.
 * That damage is lowered by the first player unit that CharacterManager.hasStatus accepts.
 */
package app.game.battle;
import app.game.core.scene.field.StageContext;

import java.util.ArrayList;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;
import app.battle.unit.BattleUnit;
import app.battle.unit.CharacterManager;
import app.config.GameConfig;
import app.stage.StageDesign;
import app.text.TextBlock;
import app.util.StringHelper;

public class FireStageTask extends AnimationBase {
  public final BattleStage stage;

  public FireStageTask(BattleStage stage, GameScreen screen) {
    super(screen);
    this.stage = stage;
  }

  @Override
  public void reset() {
    BattleStage battleStage = this.stage;
    battleStage.burnDamageTimer = 0;
    battleStage.spareCounter++;
    if (battleStage.stageData != null && battleStage.stageData.hasBurnIncrease() && battleStage.spareCounter >= battleStage.stageData.burnDamageIncreaseTime) {
      long currentStack = (long)battleStage.roundStageBurnStack(battleStage.engine);
      long stack = (long)battleStage.roundStageBurnStack(battleStage.engine);
      // The increase is added only while the current stack is at most 100. Example: 95 plus 10
      // stores 105, after which the stack stops growing.
      if (currentStack <= 100L) {
        stack += (long)battleStage.stageData.burnDamageIncreasePercent;
      }

      // stageBurnStack holds the value offset by GameConfig.valueOffset, while stageBurnStackCopy
      // keeps the plain stack.
      battleStage.stageBurnStack = (long)GameConfig.valueOffset + stack;
      battleStage.stageBurnStackCopy = stack;
      StageContext scene = battleStage.game;
      // The MeteorEffect is created once. Later increases reset spawnCount to 0 and set active, so
      // it replays from its first frame.
      if (scene.pendingPanel == null) {
        scene.pendingPanel = new MeteorEffect("14mapef_stagefire1.png", 0.0F, 0.0F, 1280, 585, scene.gameContext, scene);
        scene.allViews.add(scene.pendingPanel);
        scene.updatableViews.add(scene.pendingPanel);
      } else {
        scene.pendingPanel.spawnCount = 0;
        scene.pendingPanel.active = true;
      }

      ++battleStage.spareAmount;
      TextBlock fireCount = battleStage.game.stageFireCount;
      // Writes " x " followed by spareAmount, e.g. " x 3", into the stageFireCount text block.
      StringHelper.appendAndSetFlag(StringHelper.newBuilderFrom(" x "), battleStage.spareAmount, fireCount, 15, true);
      // Clearing spareCounter means the next increase needs another full burnDamageIncreaseTime
      // ticks.
      battleStage.spareCounter = 0;
    }

    boolean reduced = false;
    long reducePercent = 100L;
    ArrayList<BattleUnit> units = battleStage.playerUnits;
    BattleStage owner = battleStage;

    for(int index = 0; index < units.size(); ++index) {
      BattleUnit unit = units.get(index);
      if (CharacterManager.hasStatus(unit.unitData)) {
        reduced = true;
        // Example: a burnDamageDecrease of 50 gives a reducePercent of 50.
        reducePercent = (long)(100 - unit.unitData.burnDamageDecrease);
        break;
      }
    }

    for(int index = 0; index < units.size(); ++index) {
      BattleUnit unit = units.get(index);
      if ((!unit.isSkillUnit() || !battleStage.engine.paused) && !CharacterManager.isAllyInPool76(unit.unitData.fileName)) {
        StageDesign design = owner.stageData;
        owner.roundEnemyBurnStack(battleStage.engine);
        owner.roundStageBurnStack(battleStage.engine);
        // Example: burnDamagePercent 5, enemy stack 0 and stage stack 10 give 15%, so maxHp 2000
        // takes 300. With reducePercent 50, that becomes 150.
        long damage = (long)owner.roundEnemyBurnStack(battleStage.engine);
        damage += (long)battleStage.roundStageBurnStack(battleStage.engine);
        // damage is a share of the unit's max HP, capped at 100%
        double ratio = design.burnDamagePercent + (double)damage;
        if (ratio > 100.0D) {
          ratio = 100.0D;
        }

        ratio /= 100.0D;
        damage = (long)((double)unit.maxHp * ratio);
        if (reduced) {
          damage = (long)((float)reducePercent / 100.0F * (float)damage);
        }

        // Burn hits pass a null attacker, unlike the gold-wind hits in BossStageTask.
        unit.applyHit(damage, false, false, false, null, false);
      }
    }

  }
}
