/*
 * A pace rule that moves like DirectionPace and, on each step, damages the units in the candidate
 * list whose screenX lies within half of config.range of the chaser's drawX. The spawned list
 * records units already hit, so each unit takes damage at most once over this rule's life.
 */
package app.race.pace;

import app.battle.unit.AllyUnit;
import app.battle.unit.BattleUnit;
import app.battle.unit.CharacterManager;
import app.game.tower.data.EnemySprite;
import app.game.tower.special.FireTower;

import java.util.ArrayList;

public class RacerSpawner extends DirectionPace {
    public ArrayList<BattleUnit> candidates;
    public int halfWidth;
    public float maxY;
    public float minY;
    public long lastTime;
    public ArrayList<BattleUnit> spawned = new ArrayList<>();

    public RacerSpawner(EnemySprite chaser) {
        super(chaser);
        halfWidth = chaser.config.range / 2;
        // Holds the owner's damageValue at construction time, used as the base damage for skill
        // units.
        lastTime = chaser.owner.damageValue;
        if ((chaser.owner instanceof AllyUnit)) {
            // An ally owner checks the stage's enemyUnits; any other owner checks playerUnits.
            candidates = chaser.stage.enemyUnits;
        } else {
            candidates = chaser.stage.playerUnits;
        }
    }

    @Override
    public float step(BattleUnit target, EnemySprite chaser) {
        float diff = super.step(target, chaser);
        int centerX = chaser.drawX;
        // The window is drawX plus or minus halfWidth, inclusive. For example, drawX 300 with
        // range 100 covers 250 to 350.
        minY = centerX - halfWidth;
        maxY = centerX + halfWidth;
        long damage = lastTime;
        int index = 0;

        // 범위 안에 들어온 대상에게 한 번씩만 피해를 준다
        while (index < candidates.size()) {
            BattleUnit unit = candidates.get(index);
            ++index;
            // The damage is reset for each unit, so scaling for one unit does not carry over to
            // the next.
            damage = lastTime;
            if (!spawned.contains(unit)) {
                // Units in this pool are skipped and not recorded, so they are checked again on
                // every step.
                if (!CharacterManager.isAllyInPool76(unit.unitData.fileName)) {
                    if (unit.isSkillUnit()) {
                        // A skill unit is skipped entirely when the stage is special for the
                        // owner's name. A FireTower gets stage-scaled damage, and a non-skill unit
                        // takes the owner's current damageValue instead of the stored value.
                        if (chaser.stage.isSpecialStage(chaser.owner.unitName))
                            continue;
                        if ((unit instanceof FireTower)) {
                            damage = chaser.stage.scaleStageDamage(chaser, damage);
                        }
                    } else {
                        damage = chaser.owner.damageValue;
                    }
                    // Units outside the window, or blocked, are not recorded, so they can still be
                    // hit on a later step.
                    if (!((minY <= unit.screenX)) || !((unit.screenX <= maxY))) {
                        continue;
                    }

                    if (chaser.stage.hasBlockingEnemy(unit, chaser))
                        continue;

                    unit.applyDamage(damage, false, chaser);

                    // A unit is recorded only after it takes damage, which keeps it from being hit
                    // twice.
                    spawned.add(unit);
                }
            }
        }

        return diff;
    }

    @Override
    public float offsetAt(int frameIndex) {
        return 0;
    }
}
