/*
 * Tower unit whose HP is lowered by applyDamage and shown on the gauge built in createUi;
 * startDeath then stops the battle for a dead tower. While dying, onDyingFrame counts calls with
 * shotCounter, shakes the sprite and swaps its texture using shotStep, levelCounter and
 * barrelIndex. After maxLevel shakes it spawns the destroy effect, ends the game and enters state
 * 5.
 */
package app.game.tower.special;

import android.graphics.Color;
import android.util.Log;

import app.battle.unit.BattleUnit;
import app.battle.unit.CharacterData;
import app.battle.unit.TimeGauge;
import app.config.GameConfig;
import app.dungeon.DungeonStep;
import app.game.core.scene.field.StageContext;
import app.game.battle.BattleStage;
import f.a.c.f.u.effect.AnimatedEffect;
import f.a.c.f.u.effect.EffectData;
import app.game.tower.data.EnemySprite;

public class AttackTower extends BattleUnit {
    public int barrelIndex = 0;
    /**
     * Number of shakes before destruction; maxShotLevel is how many calls pass between two shakes.
     */
    public int maxLevel = 8;
    public int maxShotLevel = 1;
    public int shotCounter;
    /**
     * Shake offset from initialX; its sign flips on each shake, so x alternates between initialX-6
     * and initialX+6.
     */
    public int shotStep = 6;
    public int levelCounter;



    public AttackTower(String unitName, float x, float y, int width, int height, BattleStage battleStage) {
        super(unitName, x, y, width, height, battleStage);
        battleStage.game.hud.loadEffectImages("tower_destroy", false);
        battleStage.game.hud.loadEffectImages("tower_missile", false);
        battleStage.game.hud.loadEffectImages("null_missile", false);
    }

    @Override
    public void onDestroyFrame() {
    }

    // Shakes the tower for a number of frames, then spawns the destruction effect.
    @Override
    public void onDyingFrame() {
        // With maxShotLevel 1 and maxLevel 8, calls alternate between counting and shaking: shakes
        // happen on calls 2, 4, ..., 16, and call 18 spawns the destroy effect.
        int shots = this.shotCounter;
        if (shots < this.maxShotLevel) {
            this.shotCounter = shots + 1;
        } else {
            int levels = this.levelCounter;
            if (levels < this.maxLevel) {
                this.levelCounter = levels + 1;
                int step = -this.shotStep;
                this.shotStep = step;
                setLocalX(this.initialX + step);
                int[] textures = this.dyingFrames;
                // Alternates between textures[0] and textures[1], so dyingFrames needs at least
                // two entries.
                int frame = this.barrelIndex % 2;
                this.barrelIndex = frame;
                setTextureId(textures[frame]);
                this.barrelIndex++;
            } else {
                EffectData effectData = GameConfig.effectDataMap.get("tower_destroy");
                // The effect is centred horizontally on widthUnits + widthPx/2, and its bottom
                // edge rests at y 507.
                AnimatedEffect effect = new AnimatedEffect(effectData.effectId, (this.widthUnits + (this.widthPx / 2)) - (effectData.frameWidth / 2), 507.0f - effectData.frameHeight, effectData.frameWidth, effectData.frameHeight, this.animTable);
                effect.owner = this;
                BattleStage battleStage = this.battle;
                battleStage.effectManager.addEffect(effect);
                this.battle.game.finishGame(this instanceof FireTower);
                setState(5);
            }
            this.shotCounter = 0;
        }
    }

    @Override
    public void advanceFrame() {
        super.advanceFrame();
    }

    @Override
    public boolean applyDamage(long damage, boolean critical, EnemySprite attacker) {
        // A FireTower takes no damage in wave mode, nor in dungeon mode on a Sunday or Tuesday
        // step; other towers are unaffected.
        if (StageContext.isWaveMode() && (this instanceof FireTower)) {
            damage = 0;
        }
        if (StageContext.isDungeonMode() && (this instanceof FireTower)) {
            DungeonStep dungeonStep = (DungeonStep) this.battle.stageData;
            if (dungeonStep.isSunday() || dungeonStep.isTuesday()) {
                damage = 0;
            }
        }
        // Damage from a projectile built from template ginger_6 is first adjusted by
        // applyBuffDamage, using that projectile's owner.
        if (attacker != null && attacker.config.towerId.equals("ginger_6")) {
            damage = applyBuffDamage(damage, attacker.owner);
        }
        long hp = this.currentHp;
        // HP is clamped at zero and the unit marked dead: 100 HP hit for 150 leaves 0 with dead
        // set, while a hit for 40 leaves 60.
        if (hp - damage <= 0) {
            this.dead = true;
            this.currentHp = 0;
        } else {
            this.currentHp = hp - damage;
        }
        // A tower still alive and in state 2 keeps that state and only logs; any other hit, a
        // killing one included, switches to state 3.
        if (this.currentHp != 0 && this.state == 2) {
            Log.e(this.typeName, "타워 공격중 피격 모션 무시");
        } else {
            setState(3);
        }
        long remaining = this.currentHp;
        if (remaining >= 0) {
            this.hpBar.setProgress2(remaining);
            return false;
        }
        return false;
    }

    @Override
    public void updateFrameState() {
        super.updateFrameState();
    }

    @Override
    public void createUi(float x, float y) {
        // maxHp must already be set, because the gauge takes it as its maximum; rotated towers get
        // a flipped blue bar, others a dark red one.
        if (isRotated()) {
            this.hpBar = new TimeGauge(x, y, 100, 11, this.engine, this.maxHp, Color.BLUE);
            this.hpBar.setFlipped(true);
        } else {
            this.hpBar = new TimeGauge(x, y, 100, 11, this.engine, this.maxHp, Color.parseColor("#bf0202"));
        }
        insertChild(this.hpBar);
        this.hpBar.buildLabel(false);
    }

    @Override
    public boolean draw(float[] matrix) {
        return super.draw(matrix);
    }

    @Override
    public void lerpToTargetX() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void startDeath() {
        if (this.dead) {
            this.battle.stopBattle(false);
            setState(4);
            return;
        }
        setState(0);
    }

    @Override
    public void setData(CharacterData characterData) {
        this.unitData = characterData;
        // Rotated units mirror the collision x: width 200 and clashX 50 give xOffset 150 instead
        // of 50.
        if (isRotated()) {
            this.xOffset = characterData.width - characterData.clashX;
        } else {
            this.xOffset = characterData.clashX;
        }
        this.screenX = ((int) this.widthUnits) + this.xOffset;
    }
}
