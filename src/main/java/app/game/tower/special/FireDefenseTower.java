/*
 * Defense tower on the player's side. setData fills HP, a wait threshold and damage from
 * StatCalculator and then builds the HP gauge, and createSkill turns the current upgrade state
 * into a TargetFinder projectile. playRaserFireEffect plays a sound and targets the unit returned
 * by findRearEnemy; the other overrides pass straight to AttackTower.
 */
package app.game.tower.special;

import app.battle.unit.BattleUnit;
import app.battle.unit.CharacterData;
import app.config.GameConfig;
import app.controller.MainController;
import app.data.GameData;
import app.game.core.scene.field.StageContext;
import app.game.battle.BattleStage;
import app.game.tower.data.EnemySprite;
import app.game.tower.data.TowerStats;
import app.scene.sprite.Sprite;
import app.stats.StatCalculator;

public class FireDefenseTower extends AttackTower {
    public FireDefenseTower(String unitName, float x, float y, int width, int height, BattleStage battleStage) {
        super(unitName, x, y, width, height, battleStage);
        // The overlay sprite is appended to drawOrder only in stage mode, on a defense stage,
        // while the engine is paused.
        if (StageContext.isStageMode() && battleStage.stageData.isDefenseStage()) {
            MainController mainController = this.engine;
            if (mainController.paused) {
                this.drawOrder.add(this.drawOrder.size(), new Sprite("allyHome_firedefense.png", 22.0f, 77.0f, 337, 263, mainController));
            }
        }
    }

    @Override
    public void updateAttack() {
        super.updateAttack();
    }

    @Override
    public void dispatchState() {
        super.dispatchState();
    }

    public void playRaserFireEffect() {
        this.engine.surveyController.play("effect_raser_fire_s.mp3", false);
        super.chooseTarget(this.battle.findRearEnemy(this));
    }

    @Override
    public boolean chooseTarget(BattleUnit battleUnit) {
        return super.chooseTarget(battleUnit);
    }

    @Override
    public boolean draw(float[] matrix) {
        return super.draw(matrix);
    }

    @Override
    public EnemySprite createSkill(String name) {
        // Level is (v + 10) / 20 + 1 for upgrade value 3, capped at 5: v 0 gives 1, v 30 gives 3,
        // and v 90 gives 6, capped to 5. A full board forces 6, and an awakened engine forces 7,
        // which overrides both.
        int level = (GameData.instance.wallet.upgrades.getUpgradeValue(3) + 10) / 20 + 1;
        int towerLevel = level > 5 ? 5 : level;
        if (GameData.instance.isBoardFull()) {
            towerLevel = 6;
        }
        if (this.engine.isAwakened()) {
            towerLevel = 7;
        }
        TowerStats towerStats = GameConfig.towerStatsMap.get("tower_" + towerLevel);
        // The map's template object itself is written to, so every later lookup of the same key
        // sees these track values.
        this.cachedTemplate = towerStats;
        towerStats.trackMaxHeight = this.unitData.trackMaxHeight;
        towerStats.trackSlope = this.unitData.trackSlope;
        towerStats.trackTopFrame = this.unitData.trackTopFrame;
        TargetFinder targetFinder = new TargetFinder(this.cachedTemplate, this.widthUnits + this.unitData.weaponX, this.heightUnits + this.unitData.weaponY, this);
        targetFinder.setRange(30.0f, 135.0f);
        targetFinder.frameDelay = 0;
        targetFinder.offsetX = this.cachedTemplate.clashX;
        targetFinder.drawX = ((int) targetFinder.scaleX) + targetFinder.offsetX;
        return targetFinder;
    }

    @Override
    public void setData(CharacterData characterData) {
        // super.setData runs first because it stores unitData, and createUi comes after maxHp is
        // set because the gauge reads it.
        super.setData(characterData);
        long hp = StatCalculator.calcExpNeeded(GameData.instance);
        this.currentHp = hp;
        this.maxHp = hp;
        this.waitThreshold = hp / 2;
        this.damageValue = StatCalculator.calcMaxMp(GameData.instance);
        if (!StageContext.isTimeAttackMode()) {
            createUi(characterData.hpBarX, characterData.hpBarY);
        }
    }

    @Override
    public void setState(int state) {
        super.setState(state);
    }
}
