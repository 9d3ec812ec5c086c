/*
 * Enemy-side battle unit that mirrors the ally logic: it moves by subtracting speed from
 * widthUnits and attacks the unit from findFrontPlayer once it is in reach. Setup methods fill HP,
 * max HP, a half-HP waitThreshold and damage from CharacterData or a Unit, scaled or chosen by
 * stage mode. In boss mode a boss's damage can grow between attacks, while final bosses take a
 * fixed damage from a table by stage tier. Special enemies and bosses never move.
 */
package app.battle.unit;

import app.cache.gear.Unit;
import app.config.GameConfig;
import app.game.core.scene.field.StageContext;
import app.game.battle.BattleStage;
import app.util.StringHelper;

public class EnemyUnit extends BattleUnit {
    public Unit unitData3;
    public boolean extraHitFlag = false;

    public EnemyUnit(int i, float f, float f2, int i2, int i3, BattleStage battleStage) {
        super(StringHelper.concatInt("enemy_", i), f, f2, i2, i3, battleStage);
        this.typeName = "Your";
        // moveStep is -1 against the ally's 1; scale keeps the starting widthUnits that
        // lerpToTargetX restores.
        this.moveStep = -1;
        this.scale = (float) this.widthUnits;
        this.spawnCount = 1;
    }

    public EnemyUnit(String str, float f, float f2, int i, int i2, BattleStage battleStage) {
        super(str, f, f2, i, i2, battleStage);
        this.typeName = "Your";
        this.moveStep = -1;
        this.scale = (float) this.widthUnits;
        this.spawnCount = 1;
    }

    @Override
    public void attackNextTarget() {
        int scaleAndOffset;
        BattleUnit findNextUnit = findNextUnit();
        if (findNextUnit == null) {
            this.frameTick = 0;
            queueMove();
            return;
        }
        int attackInterval = this.unitData.getAttackInterval(this.unitData3);
        if (this.spawning) {
            if (this.spawning) {
                scaleAndOffset = StringHelper.scaleAndOffset(this.addedDamageMax, attackInterval, 100, attackInterval);
            } else {
                scaleAndOffset = attackInterval;
            }
            // As for allies, the adjusted interval is raised to at least 1; without spawning the
            // base interval is used as is.
            if (scaleAndOffset <= 0) {
                scaleAndOffset = 1;
            }
        } else {
            scaleAndOffset = attackInterval;
        }
        int i = this.frameTick;
        if (i >= scaleAndOffset) {
            this.frameTick = 0;
            queueFindTarget(findNextUnit);
            // For a boss in boss mode the first attack only sets extraHitFlag; from the second on,
            // damageValue is multiplied by bossAttackIncrease at every attack, so a factor of 2
            // doubles it each time.
            if (CharacterManager.isBossUnit(this.unitData) && StageContext.isBossMode()) {
                if (!this.extraHitFlag) {
                    this.extraHitFlag = true;
                } else {
                    this.damageValue *= (long) GameConfig.bossAttackIncrease;
                }
            }
            // This runs after the boss multiplier and overrides it. The tier is stageNum /
            // stagesPerMap, and tiers 6 to 10 map to indexes 5 to 1. Tiers 11 and 12 use index 0,
            // and any other tier uses 6, so the table needs seven entries. With 10 stages per
            // tier, stage 75 is tier 7, giving index 4.
            if (CharacterManager.isFinalBoss(this.unitData)) {
                switch (this.battle.game.stageDesign.stageNum / GameConfig.stagesPerMap) {
                    case 6:
                        this.damageValue = GameConfig.finalBossAttackTable.get(5).longValue();
                        break;
                    case 7:
                        this.damageValue = GameConfig.finalBossAttackTable.get(4).longValue();
                        break;
                    case 8:
                        this.damageValue = GameConfig.finalBossAttackTable.get(3).longValue();
                        break;
                    case 9:
                        this.damageValue = GameConfig.finalBossAttackTable.get(2).longValue();
                        break;
                    case 10:
                        this.damageValue = GameConfig.finalBossAttackTable.get(1).longValue();
                        break;
                    case 11:
                    case 12:
                        this.damageValue = GameConfig.finalBossAttackTable.get(0).longValue();
                        break;
                    default:
                        this.damageValue = GameConfig.finalBossAttackTable.get(6).longValue();
                        break;
                }
            }
        } else {
            this.frameTick = i + 1;
        }
    }

    @Override
    public void lerpToTargetX() {
        super.lerpToTargetX();
        // In boss and time-attack modes an enemy is never reset; otherwise reaching the enemy
        // home's screen x or beyond puts it back at its starting widthUnits.
        if (!StageContext.isBossMode() && !StageContext.isTimeAttackMode() && ((float) this.widthUnits) + this.xOffset >= ((float) this.battle.enemyHome.screenX)) {
            setWidthScale(this.scale);
        }
    }

    @Override
    public void checkOutOfRange() {
        super.checkOutOfRange();
        // Mirrors the ally's move but subtracts; a zero or negative speed still becomes 1.
        float moveSpeedFor = this.unitData.getMoveSpeedFor(this.unitData3) * this.spawnCount * this.unitData.cowGoneMul;
        if (moveSpeedFor <= 0.0f) {
            moveSpeedFor = 1.0f;
        }
        setWidthScale(((float) this.widthUnits) - moveSpeedFor);
    }

    @Override
    public void onMoveFrame() {
        float moveSpeedFor;
        BattleUnit findNextUnit = findNextUnit();
        if (findNextUnit != null) {
            chooseTarget(findNextUnit);
            return;
        }
        float moveSpeedFor2 = this.unitData.getMoveSpeedFor(this.unitData3);
        BattleStage stage = this.battle;
        // With dispelActive, the base speed is used without effect, spawning or buff adjustments.
        if (!stage.game.dispelActive) {
            float b = stage.effectManager.adjustSpeed(this, moveSpeedFor2);
            if (this.spawning) {
                b = reduceDamage(b);
            }
            if (this.hasSpeedBuff) {
                moveSpeedFor = withSpeedBonus(b);
            } else {
                moveSpeedFor = b;
            }
        } else {
            moveSpeedFor = moveSpeedFor2;
        }
        if (moveSpeedFor <= 0.0f) {
            moveSpeedFor = 1.0f;
        }
        // These zero the speed after the clamp to 1, so special enemies and bosses stay where they
        // are.
        if (CharacterManager.isSpecialEnemy(this.unitData.fileName)) {
            moveSpeedFor = 0.0f;
        }
        if (CharacterManager.isBossUnit(this.unitData)) {
            moveSpeedFor = 0.0f;
        }
        setWidthScale(((float) this.widthUnits) - moveSpeedFor);
    }

    /**
     * Multiplies start HP and attack by the factor; factor 3 with hpStart 100 and apStart 20 gives
     * 300 HP, waitThreshold 150 and 60 damage.
     */
    public void setupScaled(CharacterData characterData, int i) {
        super.setData(characterData);
        this.currentHp = ((long) i) * characterData.hpStart;
        this.maxHp = this.currentHp;
        this.waitThreshold = this.maxHp / 2;
        this.damageValue = ((long) i) * characterData.apStart;
        this.baseDamage = this.damageValue;
        createUi(characterData.hpBarX, characterData.hpBarY);
    }

    public void setupFromData(CharacterData characterData, Unit unit) {
        super.setData(characterData);
        this.unitData3 = unit;
        this.currentHp = unit.getHp();
        this.maxHp = this.currentHp;
        this.waitThreshold = this.maxHp / 2;
        this.damageValue = unit.getAp();
        this.baseDamage = this.damageValue;
        createUi(characterData.hpBarX, characterData.hpBarY);
        // specialAttackCntList is indexed by the unit's max level, so it must hold an entry at
        // that index.
        if (characterData.hasSpecialAttack) {
            this.hitLimit = characterData.specialAttackCntList.get(unit.getMaxLevel()).intValue();
        }
    }

    @Override
    public void setRotated(boolean z) {
        // true turns the sprite 180 degrees about Y; false restores 0.
        float f;
        if (z) {
            f = 180.0f;
        } else {
            f = 0.0f;
        }
        this.rotationY = f;
    }

    @Override
    public BattleUnit findNextUnit() {
        BattleUnit target = this.battle.findFrontPlayer(this);
        if (target == null) {
            return null;
        }
        // Reach is scaleX minus attack length, compared with the target's screenX or innerX by its
        // checkEnemyClashX; scaleX 400 and length 60 accept a target at 340 or more.
        float attackLen = ((float) this.scaleX) - ((float) this.unitData.getAttackLen(this.unitData3));
        if (target.unitData.checkEnemyClashX) {
            if (target.screenX >= attackLen) {
                return target;
            }
            return null;
        } else if (target.innerX >= attackLen) {
            return target;
        } else {
            return null;
        }
    }

    @Override
    public void setData(CharacterData characterData) {
        super.setData(characterData);
        // Boss mode reads the Long under "bossHp" from the game params, wave mode uses hpStart,
        // and any other mode uses hpStartCopy.
        if (StageContext.isBossMode()) {
            this.currentHp = (Long) this.battle.game.params.data.get("bossHp");
        } else if (StageContext.isWaveMode()) {
            this.currentHp = characterData.hpStart;
        } else {
            this.currentHp = characterData.hpStartCopy;
        }
        this.maxHp = this.currentHp;
        this.waitThreshold = this.maxHp / 2;
        this.damageValue = characterData.apStart;
        this.baseDamage = this.damageValue;
        // In boss mode no HP bar UI is created for the unit.
        if (!StageContext.isBossMode()) {
            createUi(characterData.hpBarX, characterData.hpBarY);
        }
    }
}
