/*
 * Holds one stage's tuning values, filled from a JSON object or from the seven-argument
 * constructor, and derives boolean stage traits from them. JSON keys that are absent leave fields
 * at Java defaults (0, false, null), and most has and is methods test against those defaults, so a
 * missing key means the trait is off. checkRunCount limits entry to listed stages by a stored run
 * count and reports each allowed run to the server.
 */
package app.stage;

import android.content.ContentValues;

import zennodex.mobile.eldorado.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.battle.ui.GameScreen;
import app.battle.unit.CharacterData;
import app.config.GameConfig;
import app.controller.MainController;
import app.data.GameData;
import f.b.util.NumberUtil;
import app.util.StringHelper;

public class StageDesign {
    public int stageNum;
    public int distance;
    public int delay;
    public int enemyMax;
    /**
     * charStart to charEnd is an inclusive character id range: getCharCount passes both bounds to
     * NumberUtil.randomInt, and hasCharacterUnlocked scans the range plus charLast.
     */
    public int charStart;
    public int charEnd;
    public int charLast;
    public int missileDelay;
    public int dispelSeconds;
    public int preDelay;
    public int wallNum;
    public int wallCount;
    /**
     * Stored as a float but read from JSON with getInt.
     */
    public float wallLimitX;
    /**
     * debuff keeps the full text; debuffList is filled only when that text has a comma, so a
     * single debuff leaves it null.
     */
    public String debuff;
    public String[] debuffList;
    public int debuffValue;
    public int missileAp;
    public int burnDamagePercent;
    public int burnDamageTime;
    public int burnDamageIncreaseTime;
    public int burnDamageIncreasePercent;
    public int meteorDamage;
    public boolean hasReward;
    public int goldWindIntervalTime;
    public int goldWindStopMoveTime;
    public int goldWindDamagePercent;
    // change stages swap the player's cards: changeType lists "single", "partial", "lock",
    // "imprison"...
    public String changeType;
    // a special enemy (characterMapByName key) comes specialEnemyCount times
    public String specialEnemyId;
    public int specialEnemyCount;
    // time limit in seconds (0 = none)
    public int timerSeconds;
    // level of the enemy home's tower (0 = by stage)
    public int towerLevel;
    public boolean lucyStage;
    public boolean lucyBonusStage;

    public StageDesign() {}

    /**
     * Stages outside GameConfig.runCountStageList always pass. Listed stages pass while their run count is below
     * 5, reporting the run to the server. From 5 on, loading is hidden, a toast is shown and false
     * is returned.
     */
    public boolean checkRunCount(MainController gameContext) {
        // The int is autoboxed for contains; the branch below repeats the same test, so inside the
        // outer if only the run count decides.
        boolean contains = GameConfig.runCountStageList.contains(this.stageNum);
        boolean result = true;
        if (contains) {
            GameScreen ss = gameContext.inputController.currentScene;
            int stageNum = this.stageNum;
            // getRunCount returns a String that is parsed here, and a non-numeric value throws
            // NumberFormatException out of this method; a count of "4" passes and reports, while
            // "5" shows the toast.
            if (GameConfig.runCountStageList.contains(Integer.valueOf(stageNum)) && Integer.parseInt(
                    ss.dataStore.getRunCount(stageNum)) < 5) {
                // report the run to the server
                GameData gameData = gameContext.gameData;
                // The URL joins the server base, serverDir and the PHP path.
                String url = StringHelper.appendPathAndBuild(StringHelper.newServerBuilder(gameData), GameConfig.serverDir, "Stage/put_stage_run_count.php");
                ContentValues values = new ContentValues();
                StringHelper.putIdAndInt(GameData.instance, values, "id", stageNum, "stage");
                values.put("country", GameConfig.locale.getCountry());
                values.put("versionCode", GameConfig.versionCode);
                values.put("versionName", GameConfig.versionName);
                values.put("dbName", GameConfig.dbName);
                values.put("stageRunCountMax", Integer.valueOf(GameConfig.stageRunCountMax));
                // The reply is parsed but its value is dropped; a failed request or a non-numeric
                // reply is only printed, and result stays true.
                try {
                    Integer.parseInt(gameData.postRequest(url, values));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // This is the only path that returns false.
                gameContext.hideProgress();
                gameContext.activity.showToastResource(R.string.no_stage_run_count);
                result = false;
            }
        }
        return result;
    }

    /**
     * Only the stage number, distance, delay, enemy and character fields are set; every other
     * field keeps its default, so most optional traits are off.
     */
    public StageDesign(int stageNum, int dist, int delay, int enemyMax, int charMin, int charMax, int charLast) {
        this.stageNum = stageNum;
        this.distance = dist;
        this.delay = delay;
        this.enemyMax = enemyMax;
        this.charStart = charMin;
        this.charEnd = charMax;
        this.charLast = charLast;
    }

    /**
     * Four keys are required; if one is missing, the JSONException is printed and every later
     * field, optional ones included, stays at its default, leaving a partly filled design.
     */
    public StageDesign(JSONObject data) {
        try {
            this.stageNum = data.getInt("stageNum");
            this.distance = data.getInt("distance");
            this.delay = data.getInt("delay");
            this.enemyMax = data.getInt("enemyMax");
            if (data.has("char_start"))
                this.charStart = data.getInt("char_start");
            if (data.has("char_end"))
                this.charEnd = data.getInt("char_end");
            if (data.has("char_last"))
                this.charLast = data.getInt("char_last");
            if (data.has("missileDelay"))
                this.missileDelay = data.getInt("missileDelay");
            if (data.has("dispelSec"))
                this.dispelSeconds = data.getInt("dispelSec");
            if (data.has("preDelay"))
                this.preDelay = data.getInt("preDelay");
            if (data.has("wallNum"))
                this.wallNum = data.getInt("wallNum");
            if (data.has("wallCnt"))
                this.wallCount = data.getInt("wallCnt");
            if (data.has("wallLimitX")) {
                this.wallLimitX = data.getInt("wallLimitX");
            }
            if (data.has("debuff")) {
                this.debuff = data.getString("debuff");

                // "limit,lazy" becomes a two-entry debuffList while debuff keeps the whole string,
                // so contains checks on debuff match either part.
                if (this.debuff.contains(","))
                    this.debuffList = this.debuff.split(",");
            }
            if (data.has("missileAP"))
                this.missileAp = data.getInt("missileAP");
            if (data.has("burnDamagePercent"))
                this.burnDamagePercent = data.getInt("burnDamagePercent");
            if (data.has("burnDamageTime"))
                this.burnDamageTime = data.getInt("burnDamageTime");
            if (data.has("burnDamageIncreaseTime"))
                this.burnDamageIncreaseTime = data.getInt("burnDamageIncreaseTime");
            if (data.has("burnDamageIncreasePercent"))
                this.burnDamageIncreasePercent = data.getInt("burnDamageIncreasePercent");

            if (data.has("meteorDamage"))
                this.meteorDamage = data.getInt("meteorDamage");
            if (data.has("hasReward"))
                this.hasReward = data.getBoolean("hasReward");
            if (data.has("goldWindIntervalTime"))
                this.goldWindIntervalTime = data.getInt("goldWindIntervalTime");
            if (data.has("goldWindStopMoveTime"))
                this.goldWindStopMoveTime = data.getInt("goldWindStopMoveTime");
            if (data.has("goldWindDamagePercent"))
                this.goldWindDamagePercent = data.getInt("goldWindDamagePercent");
            if (data.has("debuffValue"))
                this.debuffValue = data.getInt("debuffValue");
            if (data.has("changeType"))
                this.changeType = data.getString("changeType");
            if (data.has("specialEnemyId"))
                this.specialEnemyId = data.getString("specialEnemyId");
            if (data.has("specialEnemyCnt"))
                this.specialEnemyCount = data.getInt("specialEnemyCnt");
            if (data.has("timerSec"))
                this.timerSeconds = data.getInt("timerSec");
            if (data.has("towerLevel"))
                this.towerLevel = data.getInt("towerLevel");
            if (data.has("lucyStage"))
                this.lucyStage = data.getBoolean("lucyStage");
            if (data.has("lucyBonusStage"))
                this.lucyBonusStage = data.getBoolean("lucyBonusStage");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getCharCount() {
        // A design built without char_start and char_end passes 0 and 0.
        return NumberUtil.randomInt(this.charStart, this.charEnd);
    }

    public boolean hasBurnDamage() {
        return (this.burnDamagePercent != 0);
    }

    public boolean hasBurnIncrease() {
        return (this.burnDamageIncreasePercent != 0);
    }

    public boolean hasDebuff() {
        return (this.debuff != null);
    }

    public boolean hasCharacterUnlocked() {
        boolean result = false;

        // Ids missing from characterById are skipped, and the loop stops at the first character
        // with hasBurnStack.
        for (int i = this.charStart; i <= this.charEnd; i++) {
            CharacterData data = GameConfig.characterById.get(i);
            if (data != null &&
                    data.hasBurnStack) {
                result = true;
                break;
            }
        }

        // charLast is checked even after the loop found a match; it can only turn result to true.
        CharacterData d = GameConfig.characterById.get(this.charLast);
        if (d != null && d.hasBurnStack) {
            result = true;
        }

        return result;
    }

    public boolean isChangeStage() {
        return this.changeType != null;
    }

    public boolean isChangeMode() {
        return isChangeStage();
    }

    public boolean isSingleChange() {
        // Substring matching lets one changeType hold several words, so "single,lock" satisfies
        // both isSingleChange and hasCardLock.
        return isChangeStage() && this.changeType.contains("single");
    }

    public boolean isPartialChange() {
        return isChangeStage() && this.changeType.contains("partial");
    }

    public boolean hasCardLock() {
        return isChangeStage() && this.changeType.contains("lock");
    }

    public boolean hasSpecialEnemy() {
        return this.specialEnemyId != null;
    }

    // fire stages burn the field (burnDamage*); the enemy fever is their burn-stacking enemies
    public boolean isFireStage() {
        return hasBurnDamage();
    }

    public boolean hasEnemyFever() {
        return hasCharacterUnlocked();
    }

    public boolean hasStageFire() {
        return hasBurnIncrease();
    }

    public boolean hasTimer() {
        return this.timerSeconds != 0;
    }

    public boolean isLucyStage() {
        return this.lucyStage;
    }

    public boolean isLucyBonusStage() {
        return this.lucyBonusStage;
    }

    // event stages are Lucy's and her bonus stage; challenge stages change the rules (changeType)
    public boolean isEventStage() {
        return isLucyStage() || isLucyBonusStage();
    }

    public boolean isChallengeStage() {
        return isChangeStage();
    }

    // defense stages hold a wall in front of the player's home
    public boolean isDefenseStage() {
        return hasWall();
    }

    public boolean hasGoldWind() {
        return (this.goldWindDamagePercent != 0);
    }

    public boolean hasImprisonEnhanced() {
        return
                (hasDebuff() && this.debuff.contains("imprisonEnhanced"));
    }

    public boolean hasLimit() {
        // Substring matching makes "limitEnhanced" count as limit; the other plain-name checks
        // likewise match their Enhanced variants.
        return
                (hasDebuff() && this.debuff.contains("limit"));
    }

    public boolean hasWall() {
        // Keys only on wallCount; wallNum and wallLimitX do not affect it, and so neither do they
        // affect isDefenseStage.
        return (this.wallCount != 0);
    }

    public boolean hasWeakness() {
        return
                (hasDebuff() && this.debuff.contains("weakness"));
    }

    public boolean hasWeaknessEnhanced() {
        return
                (hasDebuff() && this.debuff.contains("weaknessEnhanced"));
    }
}
