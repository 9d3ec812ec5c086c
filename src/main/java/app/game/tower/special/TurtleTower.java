/*
 * An enemy unit whose dying phase is driven frame by frame. onDyingFrame waits between steps and
 * blinks the unit by toggling its visibility. It then spawns a death effect, queues an attack and
 * deals each eligible player unit damage equal to its current HP. The class also builds its own HP
 * gauge, chooses its state on death and, for special enemies, clamps its target x to the player's
 * wall.
 */
package app.game.tower.special;

import android.graphics.Color;

import app.battle.unit.BattleUnit;
import app.battle.unit.CharacterManager;
import app.battle.unit.EnemyUnit;
import app.battle.unit.TimeGauge;
import app.config.GameConfig;
import app.game.battle.BattleStage;
import f.a.c.f.u.effect.AnimatedEffect;
import f.a.c.f.u.effect.EffectData;

/**
 * 乌龟塔：死亡动画结束后播放特效并清除场上的玩家单位。
 */
public class TurtleTower extends EnemyUnit {
    /** 闪烁前已等待的帧数。 */
    public int tickCounter;
    /** 已闪烁的次数。 */
    public int cycleCounter;
    /** 死亡时播放的特效 id。 */
    public String projectileId;
    /** 每次闪烁之间等待的帧数。 */
    public int tickInterval;
    /** 播放特效前的闪烁次数。 */
    public int cycleLimit;

    public TurtleTower(String unitId, float x, float y, int width, int height, BattleStage battle) {
        super(unitId, x, y, width, height, battle);
        this.projectileId = "turtle_1";
        this.tickInterval = 2;
        this.cycleLimit = 10;
        // Loads the images for the same effect id that projectileId names.
        battle.game.hud.loadEffectImages("turtle_1", false);
    }

    @Override
    public void onDyingFrame() {
        // With tickInterval 2, the first two calls only count and the third acts, and tickCounter
        // is reset at the end, so one action happens every three calls.
        if (this.tickCounter < this.tickInterval) {
            this.tickCounter++;
            return;
        }

        // With cycleLimit 10, ten toggles leave visibility as it began, and the effect fires on
        // the eleventh action, which is call 33 when starting from zeroed counters. cycleCounter
        // is not reset, so each later action takes the else branch again for as long as this
        // method keeps being called.
        if (this.cycleCounter < this.cycleLimit) {
            this.cycleCounter++;
            this.visible = !this.visible;
        } else {
            EffectData effectData = GameConfig.effectDataMap.get(this.projectileId);
            int effectWidth = effectData.frameWidth;
            int effectHeight = effectData.frameHeight;

            // Centres the effect horizontally on the unit using its frame width and sets drawY to
            // 507 minus the frame height; the effect is then created at twice the frame size.
            float cx = widthUnits + widthPx / 2;
            float drawX = cx - effectWidth / 2;
            float drawY = 507 - effectHeight;

            AnimatedEffect effect = new AnimatedEffect(effectData.effectId, drawX, drawY,
                    effectWidth * 2, effectHeight * 2, animTable);
            effect.owner = this;
            this.battle.effectManager.addEffect(effect);
            queueAttack();

            BattleStage battle = this.battle;
            for (int i = 0; i < battle.playerUnits.size(); i++) {
                BattleUnit unit = battle.playerUnits.get(i);
                // Attack towers and units for which isAllyInPool76 holds are skipped; every other
                // player unit takes damage equal to its current HP.
                if (!(unit instanceof AttackTower) &&
                        !CharacterManager.isAllyInPool76(unit.unitData.fileName)) {
                    unit.applyDamage(unit.currentHp, true, null);
                }
            }

            // The loop checks every queued enemy; an empty queue also leaves hasAlive false, so
            // setDispelActive(false) runs.
            boolean hasAlive = false;
            for (int i = 0; i < battle.enemyQueue.size(); i++) {
                if (!battle.enemyQueue.get(i).dead) {
                    hasAlive = true;
                }
            }
            if (!hasAlive) {
                battle.game.setDispelActive(false);
            }
        }
        this.tickCounter = 0;
    }

    @Override
    public void updateFrameState() {
        super.updateFrameState();
    }

    @Override
    public void createUi(float barX, float barY) {
        // Rotated units get a blue gauge and the rest a dark red one; both are 100 by 11 and are
        // sized from maxHp as it stands when this runs.
        if (isRotated()) {
            hpBar = new TimeGauge(barX, barY, 100, 11, engine, maxHp, Color.BLUE);
            hpBar.setRotated(true);
        } else {
            hpBar = new TimeGauge(barX, barY, 100, 11, engine, maxHp, Color.parseColor("#bf0202"));
        }
        insertChild(hpBar);
        hpBar.buildLabel(true);
    }

    @Override
    public boolean draw(float[] viewMatrix) {
        return super.draw(viewMatrix);
    }

    @Override
    public void startDeath() {
        if (this.dead) {
            setState(4);
        } else {
            setState(0);
        }
    }

    @Override
    public void setTargetX(float targetX) {
        // Only special enemies are clamped: their target x cannot exceed the player home's x plus
        // the stage's wallLimitX, while other units take the given value unchanged.
        if (CharacterManager.isSpecialEnemy(this.unitData.fileName)) {
            BattleStage battle = this.battle;
            float limit = battle.playerHome.widthUnits + battle.stageData.wallLimitX;
            if (limit < targetX) {
                targetX = limit;
            }
        }
        this.targetX = targetX;
    }

    @Override
    public void onDestroyFrame() {
        // intentionally empty
    }

    @Override
    public void onDestroy() {
        // intentionally empty
    }
}
