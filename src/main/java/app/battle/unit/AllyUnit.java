/*
 * Player-side battle unit that moves by adding speed to widthUnits and attacks the enemy from
 * findRearEnemy once it is within attack length. Each move frame first switches to a target in
 * range; otherwise it advances at the unitData speed adjusted by effects, spawning and speed
 * buffs. While a target is in range, attackNextTarget counts frames and queues an attack when the
 * count reaches the attack interval.
 */
package app.battle.unit;

import app.cache.gear.Unit;
import app.config.GameConfig;
import app.controller.MainController;
import app.game.battle.BattleStage;
import app.util.StringHelper;

public class AllyUnit extends BattleUnit {
    public Unit unitData2;

    /**
     * All three constructors set typeName "Our", moveStep 1 and spawnCount 1, and record the
     * starting widthUnits in scale for lerpToTargetX to restore.
     */
    public AllyUnit(int i, float f, float f2, int i2, int i3, BattleStage battleStage) {
        super(StringHelper.concatInt("ally_", i), f, f2, i2, i3, battleStage);
        this.typeName = "Our";
        this.moveStep = 1;
        this.scale = (float) this.widthUnits;
        this.spawnCount = 1;
    }

    public AllyUnit(int i, float f, float f2, int i2, int i3, MainController mainController) {
        super(StringHelper.concatInt("ally_", i), f, f2, i2, i3, mainController);
        this.typeName = "Our";
        this.moveStep = 1;
        this.scale = (float) this.widthUnits;
        this.spawnCount = 1;
    }

    public AllyUnit(String str, float f, float f2, int i, int i2, MainController mainController) {
        super(str, f, f2, i, i2, mainController);
        this.typeName = "Our";
        this.moveStep = 1;
        this.scale = (float) this.widthUnits;
        this.spawnCount = 1;
    }

    @Override
    public void attackNextTarget() {
        BattleUnit findNextUnit = findNextUnit();
        if (findNextUnit == null) {
            this.frameTick = 0;
            queueMove();
            return;
        }
        int attackInterval = this.unitData.getAttackInterval(this.unitData2);
        if (this.spawning) {
            if (this.spawning) {
                attackInterval = StringHelper.scaleAndOffset(this.addedDamageMax, attackInterval, 100, attackInterval);
            }
            // The spawning adjustment can bring the interval to zero or below, so it is raised to
            // 1.
            if (attackInterval <= 0) {
                attackInterval = 1;
            }
        }
        if (this.frameTick >= attackInterval) {
            this.frameTick = 0;
            queueFindTarget(findNextUnit);
            return;
        }
        this.frameTick++;
    }

    @Override
    public void lerpToTargetX() {
        super.lerpToTargetX();
        // Once widthUnits plus xOffset is at or below the player home's screen x, the unit is put
        // back at its starting widthUnits.
        if (((float) this.widthUnits) + this.xOffset <= ((float) this.battle.playerHome.screenX)) {
            setWidthScale(this.scale);
        }
    }

    @Override
    public void checkOutOfRange() {
        super.checkOutOfRange();
        // Speed here also multiplies by cowGoneMul; a result of zero or less becomes 1 so the unit
        // still moves.
        float moveSpeedFor = this.unitData.getMoveSpeedFor(this.unitData2) * this.spawnCount * this.unitData.cowGoneMul;
        if (moveSpeedFor <= 0.0f) {
            moveSpeedFor = 1.0f;
        }
        setWidthScale(((float) this.widthUnits) + moveSpeedFor);
    }

    @Override
    public void onMoveFrame() {
        BattleUnit findNextUnit = findNextUnit();
        if (findNextUnit != null) {
            chooseTarget(findNextUnit);
            return;
        }
        float moveSpeedFor = this.unitData.getMoveSpeedFor(this.unitData2) * this.spawnCount;
        float b = this.battle.effectManager.adjustSpeed(this, moveSpeedFor);
        // Effects adjust the speed first, then spawning and speed buff apply in turn; the clamp to
        // 1 comes last.
        if (this.spawning) {
            b = reduceDamage(b);
        }
        if (this.hasSpeedBuff) {
            b = withSpeedBonus(b);
        }
        if (b <= 0.0f) {
            b = 1.0f;
        }
        setWidthScale(((float) this.widthUnits) + b);
    }

    @Override
    public BattleUnit findNextUnit() {
        BattleUnit target = this.battle.findRearEnemy(this);
        if (target == null) {
            return null;
        }
        // attack range is halved inside the configured stage span
        float attackLen = (float) (GameConfig.debuffAttackDisStageMin > this.battle.stageData.stageNum || this.battle.stageData.stageNum > GameConfig.debuffAttackDisStageMax ? this.unitData.getAttackLen(this.unitData2) : this.unitData.getAttackLen(this.unitData2) / 2);
        // innerX 100 and attack length 50 reach up to screen x 150; a target at 151 is out of
        // range.
        if (target.screenX <= this.innerX + attackLen) {
            return target;
        }
        return null;
    }
}
