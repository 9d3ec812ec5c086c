/*
 * Holds one attack move's settings, filled from a JSON object in a single constructor call.
 * Required keys are read with the throwing getters. Each optional key is read only when present;
 * otherwise its field keeps the Java default or a value set earlier in the constructor. A few
 * values are derived rather than read, such as the spare image count and the start-effect frame.
 * All fields are public and mutable, and FireTower writes its own track values into these objects
 * after looking them up.
 */
package app.game.tower.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从 JSON 解析的塔攻击招式配置。
 */
public class TowerStats {
    /**
     * This constructor does not set frameTotal or frameOffset. FireTower reads frameTotal minus
     * clashX for its offset.
     */
    public int frameTotal;
    public int frameOffset;
    public String towerId;
    public int imageCount;
    public int reachCount;
    /** imageCount 减去 reachCount。 */
    public int spareImageCount;
    public int duration;
    public int clashX;
    public String effectId;
    public int effectX;
    public int effectY;
    public int startEffect;
    public String healId;
    public int trackTopFrame;
    public int trackMaxHeight;
    public int trackSlope;
    public int range;
    public String slowId;
    public float slowX;
    public float slowY;
    public int slowDelay;
    public boolean pushBack;
    public boolean pushBackOne;
    public boolean pushBackTargets;
    public int pushBackProb;
    public boolean backMotion;
    public int backMotionProb;
    public int speedX;
    public int stopTime;
    public String chargeHpId;
    public boolean splashThrough;
    public boolean hasStopTime;
    public int gravity;
    public boolean instantDeath;
    public int instantDeathProb;
    public boolean freezing;
    public int freezingSlowPercent;
    public int freezingTime;
    public double burnStackPercent;
    public int enemyBurnTime;
    public int enemyBurnPercent;
    public boolean hasGoldWind;
    // score each spawn of this effect adds in time attack (EffectSpawner)
    public double bonusScore;
    public boolean specialAttack;

    /**
     * 从 JSON 对象读取配置，可选字段缺失时保留默认值。
     *
     * @param json 配置数据
     * @throws JSONException 必需字段缺失或类型不符时抛出
     */
    public TowerStats(JSONObject json) throws JSONException {
        // Set before any JSON is read, so a pushBackProb key overrides it; when the key is absent
        // this probability stays 100, while the other probabilities default to 0.
        this.pushBackProb = 100;
        // These nine keys are required: if any one is missing or has the wrong type, the getter
        // throws JSONException and no object is built.
        this.towerId = json.getString("id");
        this.imageCount = json.getInt("imgCnt");
        this.reachCount = json.getInt("reachCnt");
        // For example, imgCnt 12 and reachCnt 4 give 8; the result is negative when reachCnt
        // exceeds imgCnt.
        this.spareImageCount = this.imageCount - this.reachCount;
        this.duration = json.getInt("duration");
        this.clashX = json.getInt("clashX");
        this.effectId = json.getString("effectId");
        this.effectX = json.getInt("effectX");
        this.effectY = json.getInt("effectY");

        // When absent, the effect starts on the last frame of the move: duration 20 gives
        // startEffect 19, and duration 0 gives -1.
        if (json.has("startEffect")) {
            this.startEffect = json.getInt("startEffect");
        } else {
            this.startEffect = this.duration - 1;
        }

        if (json.has("healId")) {
            this.healId = json.getString("healId");
        }
        // The three track keys form a group: once trackTopFrame is present, the other two are
        // required, so a config with only trackTopFrame throws.
        if (json.has("trackTopFrame")) {
            this.trackTopFrame = json.getInt("trackTopFrame");
            this.trackMaxHeight = json.getInt("trackMaxHeight");
            this.trackSlope = json.getInt("trackSlope");
        }
        if (json.has("range")) {
            this.range = json.getInt("range");
        }
        if (json.has("slowId")) {
            this.slowId = json.getString("slowId");
            // slowX and slowY are read with getInt and stored as floats, so they always hold whole
            // numbers.
            this.slowX = json.getInt("slowX");
            this.slowY = json.getInt("slowY");
            this.slowDelay = json.getInt("slowDelay");
        }
        if (json.has("pushBack")) {
            this.pushBack = json.getBoolean("pushBack");
        }
        if (json.has("pushBackOne")) {
            this.pushBackOne = json.getBoolean("pushBackOne");
        }
        if (json.has("pushBackTargets")) {
            this.pushBackTargets = json.getBoolean("pushBackTargets");
        }
        if (json.has("pushBackProb")) {
            this.pushBackProb = json.getInt("pushBackProb");
        }
        if (json.has("backMotion")) {
            this.backMotion = json.getBoolean("backMotion");
        }
        if (json.has("backMotionProb")) {
            this.backMotionProb = json.getInt("backMotionProb");
        }
        if (json.has("speedX")) {
            this.speedX = json.getInt("speedX");
        }
        if (json.has("stopTime")) {
            this.stopTime = json.getInt("stopTime");
        }
        if (json.has("chargeHpId")) {
            this.chargeHpId = json.getString("chargeHpId");
        }

        // The else branch only restates the boolean default of false.
        if (json.has("splashThrough")) {
            this.splashThrough = json.getBoolean("splashThrough");
        } else {
            this.splashThrough = false;
        }

        if (json.has("hasStopTime")) {
            this.hasStopTime = json.getBoolean("hasStopTime");
        }
        if (json.has("gravity")) {
            this.gravity = json.getInt("gravity");
        }

        if (json.has("instantDeath")) {
            this.instantDeath = json.getBoolean("instantDeath");
            // The probability is read only when the instantDeath key exists, so a probability
            // given without the flag is ignored and stays 0.
            if (json.has("instantDeathProb")) {
                this.instantDeathProb = json.getInt("instantDeathProb");
            }
        } else {
            this.instantDeath = false;
        }

        if (json.has("freezing")) {
            this.freezing = json.getBoolean("freezing");
            // As with instant death, the slow percent and time are read only when the freezing key
            // exists.
            if (json.has("freezingSlowPercent")) {
                this.freezingSlowPercent = json.getInt("freezingSlowPercent");
            }
            if (json.has("freezingTime")) {
                this.freezingTime = json.getInt("freezingTime");
            }
        } else {
            this.freezing = false;
        }

        // Read as a double, unlike the integer burn fields below.
        if (json.has("burnStackPercent")) {
            this.burnStackPercent = json.getDouble("burnStackPercent");
        }

        if (json.has("enemyBurnTime")) {
            this.enemyBurnTime = json.getInt("enemyBurnTime");
        }

        if (json.has("enemyBurnPercent")) {
            this.enemyBurnPercent = json.getInt("enemyBurnPercent");
        }

        if (json.has("hasGoldWind")) {
            this.hasGoldWind = json.getBoolean("hasGoldWind");
        }

        if (json.has("specialAttack")) {
            this.specialAttack = json.getBoolean("specialAttack");
        }

        if (json.has("bonusScore")) {
            this.bonusScore = json.getDouble("bonusScore");
        }
    }
}
