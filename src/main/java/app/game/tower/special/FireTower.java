/*
 * Configures an enemy-side attack tower whose move and stats depend on the current battle mode.
 * createSkill picks a TowerStats template from GameConfig.towerStatsMap by a mode-specific key,
 * copies the tower's own track values into it, and wraps it in a TargetFinder placed at the weapon
 * offset. It returns null when no mode branch matches or when the stage level is not positive.
 * setData fills attack and HP, taking PvP values from the opponent's stats and stage or dungeon
 * values from server formulas with local fallbacks. It then sets max HP, the wait threshold and
 * the HP bar.
 */
package app.game.tower.special;

import android.content.ContentValues;

import app.battle.unit.BattleUnit;
import app.battle.unit.CharacterData;
import app.config.GameConfig;
import app.data.GameData;
import app.dungeon.DungeonStep;
import app.error.ContextualException;
import app.game.core.scene.field.StageContext;
import app.game.battle.BattleStage;
import app.game.tower.data.EnemySprite;
import app.stats.StatCalculator;

/**
 * 按当前战斗模式生成塔的攻击招式，并设置塔的血量与攻击力。
 */
public class FireTower extends AttackTower {
    public FireTower(String unitName, float x, float y, int width, int height, BattleStage battleStage) {
        super(unitName, x, y, width, height, battleStage);
    }

    /**
     * Plays the fire sound, then aims at whichever player unit battle.findFrontPlayer returns for
     * this tower.
     */
    public void playRaserFireEffect() {
        engine.surveyController.play("effect_raser_fire_s.mp3", false);
        BattleUnit target = battle.findFrontPlayer(this);
        super.chooseTarget(target);
    }

    @Override
    public boolean chooseTarget(BattleUnit target) {
        return super.chooseTarget(target);
    }

    @Override
    public EnemySprite createSkill(String assetKey) {
        TargetFinder targetFinder = null;

        if (StageContext.isPvpMode()) {
            // The level comes from the opponent's upgrade slot 3 in steps of 20: a value of 50
            // gives 60/20 + 1 = 4, and 90 gives 6, which the cap below lowers to 5.
            int towerLevel = (battle.game.opponentUser.wallet.upgrades.getUpgradeValue(3) + 10) / 20 + 1;
            if (towerLevel > 5) {
                towerLevel = 5;
            }
            // These two checks run after the cap and override it in order, so a positive server
            // value gives level 7 even when the board is full.
            if (battle.game.opponentUser.isBoardFull()) {
                towerLevel = 6;
            }
            if (Integer.parseInt(engine.serverController.fetchValue(battle.game.opponentUser)) > 0) {
                towerLevel = 7;
            }

            String towerKey = "tower_" + towerLevel;
            // The key must exist in GameConfig.towerStatsMap, because the next line dereferences the
            // result.
            cachedTemplate = GameConfig.towerStatsMap.get(towerKey);
            // The template returned by the map is modified in place, not copied, so these track
            // values stay on the shared entry for every later lookup of the same key.
            cachedTemplate.trackMaxHeight = this.unitData.trackMaxHeight;
            cachedTemplate.trackSlope = this.unitData.trackSlope;
            cachedTemplate.trackTopFrame = this.unitData.trackTopFrame;

            float skillX = widthUnits + unitData.weaponX;
            float skillY = heightUnits + unitData.weaponY;
            targetFinder = new TargetFinder(cachedTemplate, skillX, skillY, this);
            // All three branches set up the finder the same way except for the key and, for
            // tower_enemy_8, the start point. offsetX is the template's frameTotal minus clashX,
            // and drawX adds the finder's scaleX truncated to int.
            targetFinder.setRange(-30, -135);
            targetFinder.frameDelay = 0;
            targetFinder.offsetX = cachedTemplate.frameTotal - cachedTemplate.clashX;
            targetFinder.drawX = targetFinder.offsetX + (int) targetFinder.scaleX;
        } else if (StageContext.isStageMode() || StageContext.isHardMode()) {
            // Example: stageType 3 with bonusPoints 45 gives 3 - 45/20 = 3 - 2 = 1 and the key
            // tower_enemy_1; a result of zero or below means no move, and null is returned.
            int towerLevel = battle.stageType - GameConfig.bonusPoints / 20;
            if (towerLevel <= 0) {
                return null;
            }

            String stageKey = "tower_enemy_" + towerLevel;
            cachedTemplate = GameConfig.towerStatsMap.get(stageKey);
            cachedTemplate.trackMaxHeight = this.unitData.trackMaxHeight;
            cachedTemplate.trackSlope = this.unitData.trackSlope;
            cachedTemplate.trackTopFrame = this.unitData.trackTopFrame;

            float posX = widthUnits + unitData.weaponX;
            float posY = heightUnits + unitData.weaponY;
            // Only this template shifts the start point: 100 is added to x and 20 is subtracted
            // from y.
            if (cachedTemplate.towerId.equals("tower_enemy_8")) {
                posX = 100.0F + (widthUnits + unitData.weaponX);
                posY = heightUnits + unitData.weaponY - 20.0F;
            }

            targetFinder = new TargetFinder(cachedTemplate, posX, posY, this);
            targetFinder.setRange(-30, -135);
            targetFinder.frameDelay = 0;
            targetFinder.offsetX = cachedTemplate.frameTotal - cachedTemplate.clashX;
            targetFinder.drawX = targetFinder.offsetX + (int) targetFinder.scaleX;
        } else if (StageContext.isDungeonMode()) {
            DungeonStep dungeonStep = (DungeonStep) this.battle.stageData;
            // dayIndex counts from zero here, so dayIndex 0 selects tower_enemy_dungeon_1.
            String dungeonKey = "tower_enemy_dungeon_" + (dungeonStep.dayIndex + 1);
            cachedTemplate = GameConfig.towerStatsMap.get(dungeonKey);
            cachedTemplate.trackMaxHeight = this.unitData.trackMaxHeight;
            cachedTemplate.trackSlope = this.unitData.trackSlope;
            cachedTemplate.trackTopFrame = this.unitData.trackTopFrame;

            float posX = widthUnits + unitData.weaponX;
            float posY = heightUnits + unitData.weaponY;
            targetFinder = new TargetFinder(cachedTemplate, posX, posY, this);
            targetFinder.setRange(-30, -135);
            targetFinder.frameDelay = 0;
            targetFinder.offsetX = cachedTemplate.frameTotal - cachedTemplate.clashX;
            targetFinder.drawX = targetFinder.offsetX + (int) targetFinder.scaleX;
        }

        return targetFinder;
    }

    @Override
    public void setData(CharacterData unitData) {
        super.setData(unitData);

        long hp;
        if (StageContext.isPvpMode()) {
            // In PvP, the opponent's computed values are used directly, with no server call.
            hp = StatCalculator.calcExpNeeded(battle.game.opponentUser);
            this.damageValue = StatCalculator.calcMaxMp(battle.game.opponentUser);
            this.currentHp = hp;
        } else if (StageContext.isDungeonMode()) {
            DungeonStep dungeonStep = (DungeonStep) this.battle.stageData;
            long baseStage = dungeonStep.baseStage;
            // 服务器请求失败时使用的默认攻击力
            hp = (baseStage - 10L) * 1367L + 78000L;
            if (baseStage <= 10L) {
                hp = 100L;
            } else if (baseStage >= 11L && baseStage <= 30L) {
                hp = 300L;
            } else if (baseStage >= 31L && baseStage <= 100L) {
                hp = 15000L;
            }
            // Only ContextualException is caught; when it is thrown, hp keeps the value chosen
            // above.
            try {
                String url = GameConfig.serverUrl + "formula/get_missile_ap_your_dungeon.php";
                ContentValues params = new ContentValues();
                params.put("baseStageNum", dungeonStep.baseStage);
                hp = Long.valueOf(engine.serverController.postForValue(url, params));
            } catch (ContextualException e) {
                e.printStackTrace();
            }
            // hp is reused: the attack value is stored first, then the variable is refilled with
            // the tower HP from calcTowerHp, which the server result replaces when the request
            // succeeds.
            this.damageValue = hp;
            DungeonStep towerStep = (DungeonStep) battle.stageData;
            hp = StatCalculator.calcTowerHp(towerStep.baseStage);
            try {
                String url = GameConfig.serverUrl + "formula/get_tower_hp_your.php";
                ContentValues params = new ContentValues();
                params.put("stageNum", towerStep.baseStage);
                params.put("mode", StageContext.gameMode);
                hp = Long.valueOf(engine.serverController.postForValue(url, params));
            } catch (ContextualException e) {
                e.printStackTrace();
            }
            this.currentHp = hp;
        } else {
            int stageNum = this.battle.stageData.stageNum;
            // 服务器请求失败时使用的默认攻击力
            hp = (stageNum - 140) * 1367L + 78000L;
            try {
                String url = GameConfig.serverUrl + "formula/get_missile_ap_your.php";
                ContentValues params = new ContentValues();
                params.put("stageNum", stageNum);
                params.put("mode", StageContext.gameMode);
                params.put("hardUpVal", GameConfig.hardUpVal);
                hp = Long.valueOf(engine.serverController.postForValue(url, params));
            } catch (ContextualException e) {
                e.printStackTrace();
            }
            this.damageValue = hp;
            int missileAp = this.battle.stageData.missileAp;
            // A nonzero missileAp multiplies the attack, while zero leaves it unchanged; for
            // example, hp 91670 with missileAp 2 gives 183340.
            if (missileAp != 0) {
                this.damageValue = hp * missileAp;
            }
            hp = StatCalculator.calcTowerHp(stageNum);
            try {
                String url = GameConfig.serverUrl + "formula/get_tower_hp_your.php";
                ContentValues params = new ContentValues();
                params.put("stageNum", stageNum);
                params.put("mode", StageContext.gameMode);
                params.put("hardUpVal", GameConfig.hardUpVal);
                // This request sends more parameters than the dungeon one, including stageLimit
                // and the player's id.
                params.put("stageLimit", GameConfig.stageLimit);
                params.put("HOST_ID", GameData.instance.getId());
                hp = Long.valueOf(engine.serverController.postForValue(url, params));
            } catch (ContextualException e) {
                e.printStackTrace();
            }
            this.currentHp = hp;
        }

        // Every branch reaches here with currentHp set, so the tower starts at full health;
        // waitThreshold is half of that by long division, e.g. 91670 gives 45835.
        this.maxHp = this.currentHp;
        this.waitThreshold = this.maxHp / 2;

        createUi(unitData.hpBarX, unitData.hpBarY);

        // Visibility is set after createUi builds the bar; in dungeons, the bar is hidden only on
        // Sunday and Tuesday steps.
        if (StageContext.isWaveMode()) {
            hpBar.visible = false;
        } else if (StageContext.isDungeonMode()) {
            DungeonStep dungeonStep = (DungeonStep) battle.stageData;
            if (dungeonStep.isSunday() || dungeonStep.isTuesday()) {
                hpBar.visible = false;
            }
        }
    }
}
