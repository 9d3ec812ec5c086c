/*
 * Projectile spawned by a tower skill that widens currentRange by rangeStep on each step and scans
 * the opposing side's units. A FireTower or EnemyUnit owner scans playerUnits, while a
 * FireDefenseTower or AllyUnit owner scans enemyUnits. A unit that passes isAllyInPool76, wins a
 * roll against its cowNullMissileProb and is within isInRange takes damage equal to its current
 * HP. The projectile then records that unit as target, finishes and removes itself from the effect
 * manager.
 */
package app.game.tower.special;

import app.battle.unit.AllyUnit;
import app.battle.unit.BattleUnit;
import app.battle.unit.CharacterData;
import app.battle.unit.CharacterManager;
import app.battle.unit.EnemyUnit;
import app.game.tower.data.EnemySprite;
import app.game.tower.data.TowerStats;
import f.b.util.NumberUtil;

public class TargetFinder extends EnemySprite {
    public float endRange;
    public float rangeStep;
    public float startRange;
    public float currentRange;

    public TargetFinder(TowerStats towerStats, float x, float y, BattleUnit owner) {
        super(towerStats, x, y, owner);
        this.endRange = 135.0f;
        this.startRange = 30.0f;
        this.endRange = 135.0f;
        this.startRange = 30.0f;
        this.currentRange = this.startRange;
        // rangeStep spreads the span over duration steps: 30 to 135 with duration 35 gives 3 per
        // step, and a duration of 0 gives an infinite float step.
        this.rangeStep = (this.endRange - this.startRange) / towerStats.duration;
    }

    // The radius grows each step; the first opposing unit caught by it may be destroyed outright.
    @Override
    public void applyStep() {
        super.applyStep();
        this.currentRange += this.rangeStep;
        boolean enemySide = (this.owner instanceof FireTower) || (this.owner instanceof EnemyUnit);
        if (enemySide) {
            int index = 0;
            while (true) {
                if (index >= this.stage.playerUnits.size()) {
                    break;
                }
                BattleUnit battleUnit = this.stage.playerUnits.get(index);
                if (battleUnit != null && CharacterManager.isAllyInPool76(battleUnit.unitData.fileName)) {
                    CharacterData characterData = battleUnit.unitData;
                    // The roll runs from 1 to 1000, so a larger cowNullMissileProb passes more
                    // often; isInRange is evaluated only when the roll passes, and the scan stops
                    // at the first unit hit.
                    if (NumberUtil.randomInt(1, 1000) <= characterData.cowNullMissileProb && isInRange(battleUnit)) {
                        battleUnit.applyDamage(battleUnit.currentHp, false, this);
                        this.target = battleUnit;
                        this.finished = true;
                        this.stage.effectManager.remove(this);
                        return;
                    }
                }
                index++;
            }
            return;
        }
        boolean allySide = (this.owner instanceof FireDefenseTower) || (this.owner instanceof AllyUnit);
        if (allySide) {
            int index = 0;
            while (true) {
                if (index >= this.stage.enemyUnits.size()) {
                    break;
                }
                BattleUnit enemy = this.stage.enemyUnits.get(index);
                if (enemy != null && CharacterManager.isAllyInPool76(enemy.unitData.fileName)) {
                    CharacterData enemyData = enemy.unitData;
                    if (NumberUtil.randomInt(1, 1000) <= enemyData.cowNullMissileProb && isInRange(enemy)) {
                        enemy.applyDamage(enemy.currentHp, false, this);
                        this.target = enemy;
                        this.finished = true;
                        this.stage.effectManager.remove(this);
                        return;
                    }
                }
                index++;
            }
        }
    }

    public boolean isInRange(BattleUnit battleUnit) {
        // A hit needs the truncated distance between centres to be below min(target half sizes) +
        // max(own half sizes). Target halves 20 and 30 with own halves 10 and 15 give 35, and
        // centres 20 apart on both axes are 28 apart, so that is a hit.
        float min = Math.min(battleUnit.halfWidthPx, battleUnit.halfHeightPx);
        float max = (int) (min + Math.max(this.halfWidthPx, this.halfHeightPx));
        // The target's centre is shifted back by its unitData centre gaps, and all coordinates are
        // truncated to int before squaring.
        int targetX = (int) ((battleUnit.scaleX + battleUnit.halfWidthPx) - battleUnit.unitData.centerGapX);
        int targetY = (int) ((battleUnit.scaleY + battleUnit.halfHeightPx) - battleUnit.unitData.centerGapY);
        int selfX = (int) (this.scaleX + this.halfWidthPx);
        int selfY = (int) (this.scaleY + this.halfHeightPx);
        return ((int) Math.sqrt((double) (((selfY - targetY) * (selfY - targetY)) + ((selfX - targetX) * (selfX - targetX))))) < max;
    }

    public void setRange(float start, float end) {
        this.startRange = start;
        this.endRange = end;
        this.currentRange = this.startRange;
        // currentRange is reset to start, so calling this after construction restarts the growth
        // with the new bounds.
        this.rangeStep = (end - start) / this.config.duration;
    }
}
