/*
 * Builds one unit's stat and display record from a JSON object, then derives per-unit combat
 * values from it. The constructor reads required keys with getX calls, which throw JSONException
 * when a key is absent, and reads optional keys only after a has() check, leaving defaults
 * otherwise. Construction also writes static state shared by every instance: it appends to
 * giantLists and bossHps and overwrites beatenBackLenMultiplier, so building the same data twice
 * adds duplicate entries. The getters take a Unit and return the base value for null; otherwise
 * they add skill bonuses plus GameConfig.extraStatBonus unless StatCalculator reports special mode
 * for the unit's user.
 */
package app.battle.unit;

import java.util.ArrayList;
import java.util.HashMap;

import app.cache.gear.Unit;
import app.config.GameConfig;
import app.stage.StageDesign;
import app.stats.StatCalculator;
import app.util.StringHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is public and mutable. Only the constructor shown here assigns them, so callers can
 * change any value after loading.
 */
public class CharacterData {

    // 고유번호
    public int number;
    // 유닛명
    public String unitName;
    // 현지화된 유닛명
    public String localizedName;
    // 파일명
    public String fileName;
    /** The face's name in 98_char_face ("ga_" + faceId + ".jpg"): the file name, e.g. "ally_1". */
    public String faceId;
    /**
     * The required integer keys width, height and star and the string key feature are copied
     * unchanged.
     */
    public int width;
    public int height;
    public String feature;
    public int star;
    // 사로공격 거리
    public int attackLen;
    // 이동속도
    public int moveSpeed;
    // 공격시 선딜(프레임값)
    public int attackSpeed;
    // 무장
    public String weaponId;
    // 무장 x
    public int weaponX;
    // 무장 y
    public int weaponY;
    // 무장 시작 프레임?
    public int weaponStart;
    // 충돌 x?
    public int clashX;

    public String effectId;

    /**
     * The keys apStart, apEnd, hpStart, hpEnd, nmStart and nmEnd are required longs, while
     * apTrollMin stays 0 unless its key is present.
     */
    public long apStart;
    public long apEnd;
    public long apTrollMin;
    public long hpStart;
    public long hpEnd;
    public long nmStart;
    public long nmEnd;
    public int maxLevel;
    /**
     * The constructor reads these four floats with getInt, so they always hold whole numbers even
     * though the type allows fractions.
     */
    public float centerGapX;
    public float centerGapY;
    public float hpBarX;
    public float hpBarY;

    /**
     * All three are set together, and only when trackTopFrame is present; in that case
     * trackMaxHeight and trackSlope become required and throw if missing.
     */
    public int trackTopFrame;
    public int trackMaxHeight;
    public int trackSlope;

    public boolean nullMissile;

    /**
     * Each map is built from a JSON array of [key, value] integer pairs and stays null when its
     * key is absent; a repeated key keeps the later pair's value.
     */
    public HashMap<Integer, Integer> nullMissileProb;
    public HashMap<Integer, Integer> protectProb;
    public HashMap<Integer, Integer> abilityProb;

    public int cowNullMissileProb;
    public float cowGoneMul;

    public String type;

    /**
     * Every constructed unit whose type is "giant" adds its number here, and nothing in this class
     * ever removes entries.
     */
    public static ArrayList<Integer> giantLists = new ArrayList<>();
    /**
     * Static and shared across instances, so the last unit loaded with beatenBackLenMulti decides
     * the value for all units.
     */
    public static float beatenBackLenMultiplier = 1.0f;
    public float giantY;
    public float moveEffectStart;
    public boolean typeMimic;
    public int moveBeatenDamage;
    // extra x at which the unit is created (gapClashX)
    public int spawnOffsetX;
    /**
     * Read as a string and parsed with Float.parseFloat, so a non-numeric string throws
     * NumberFormatException; it defaults to 1.0 when absent.
     */
    public float needTime;
    public boolean protectOneShotOneKill;
    public boolean curHpDamage;
    public int curHpDamageProb;
    public boolean towerHeal;
    public int towerHealPercent;
    public boolean towerHealMaxLevel;
    public boolean hasStrength;
    public boolean hasBravery;
    public int braveryTime;
    public int braveryIncreaseDamagePercent;
    public boolean hasMeteorAbility;
    public boolean hasInvincibleAbility;
    public int invincibleTime;
    public boolean protectInstantDeath;
    public boolean hasHeal;
    public boolean hasMajestyAbility;
    public int majestyTime;
    public boolean hasAbsorptionAbility;
    /**
     * Starts at 1 rather than 0 and keeps that value unless absorptionAbilityMul is given.
     */
    public int absorptionAbilityMul = 1;
    public boolean hasEvasion;
    public boolean hasHaste;
    public int hasteTime;
    public int hastePercent;
    public int burnDamageDecrease;
    public boolean hasBurnStack;
    public boolean hasBurnAttack;
    public boolean hasHitCount;
    public int goldWindDamageDecrease;
    public int charCreateGapX;
    public int inGameAddY;
    public int loadingViewAddX;
    public boolean checkEnemyClashX;
    public HashMap<Integer, Integer> strengthValueList;
    public HashMap<Integer, Integer> braveryIncreaseDamagePercentList;
    public HashMap<Integer, Integer> specialAttackCntList;
    public HashMap<Integer, Integer> specialAttackPercentList;
    public String braveryType;
    public boolean hasSpecialAttack;
    public String specialWeaponId;
    public float specialWeaponX;
    public float specialWeaponY;
    public boolean isSpecialChar;
    public boolean levelUpLargeImg;
    public boolean hasAbilityNotApply;
    /**
     * Holds hpStart for each unit whose type is "boss", in construction order. The value is valid
     * because hpStart is read before type.
     */
    public static ArrayList<Long> bossHps = new ArrayList<>();
    public String characterKey;
    public long rankingWaveHit;

    /**
     * These three fields carry explicit defaults (0, 1, 0) that remain in place when their keys
     * are missing.
     */
    public int graspAbilityProb = 0;

    public int echo8DamageIncrease = 1;

    public int evasionProb = 0;

    // baseHp값 복제
    public long hpStartCopy;
    // baseAp값 복제
    public long apStartCopy;

    public CharacterData(JSONObject json) throws JSONException {
        this.number = json.getInt("num");
        this.unitName = json.getString("name");
        // Russian or Spanish names are used only if the config language matches and the key
        // exists; every other case falls back to nameEn, which is then required. For example, a
        // Russian config without nameRu uses nameEn.
        if (GameConfig.isRussian() && json.has("nameRu")) {
            this.localizedName = json.getString("nameRu");
        } else if (GameConfig.isSpanish() && json.has("nameEs")) {
            this.localizedName = json.getString("nameEs");
        } else {
            this.localizedName = json.getString("nameEn");
        }
        this.fileName = json.getString("filename");
        // faceId is not read from JSON; it always equals fileName.
        this.faceId = this.fileName;
        this.width = json.getInt("width");
        this.height = json.getInt("height");
        this.feature = json.getString("feature");
        this.star = json.getInt("star");
        this.attackLen = json.getInt("attackLen");
        this.moveSpeed = json.getInt("moveSpeed");
        this.attackSpeed = json.getInt("attackSpeed");
        this.weaponId = json.getString("weaponId");
        this.weaponX = json.getInt("weaponX");
        this.weaponY = json.getInt("weaponY");
        this.weaponStart = json.getInt("weaponStart");
        this.clashX = json.getInt("clashX");
        this.effectId = json.getString("effectId");
        this.apStart = json.getLong("apStart");
        this.apEnd = json.getLong("apEnd");

        if (json.has("apTrollMin")) {
            apTrollMin = json.getLong("apTrollMin");
        }

        this.hpStart = json.getLong("hpStart");
        this.hpEnd = json.getLong("hpEnd");
        this.nmStart = json.getLong("nmStart");
        this.nmEnd = json.getLong("nmEnd");
        this.maxLevel = json.getInt("maxLevel");

        this.centerGapX = json.getInt("centerGapX");
        this.centerGapY = json.getInt("centerGapY");
        this.hpBarX = json.getInt("hpBarX");
        this.hpBarY = json.getInt("hpBarY");
        if (json.has("trackTopFrame")) {
            this.trackTopFrame = json.getInt("trackTopFrame");
            this.trackMaxHeight = json.getInt("trackMaxHeight");
            this.trackSlope = json.getInt("trackSlope");
        }
        // When the key is absent, the else branch sets false, which is the same as the field's
        // default.
        if (json.has("nullMissile")) {
            this.nullMissile = json.getBoolean("nullMissile");
        } else {
            this.nullMissile = false;
        }
        // Each element must itself be a two-item array, because getJSONArray(index).getInt(0) and
        // getInt(1) throw otherwise.
        if (json.has("nullMissileProb")) {
            JSONArray pairs = json.getJSONArray("nullMissileProb");
            this.nullMissileProb = new HashMap<>();
            for (int index = 0; index < pairs.length(); ++index) {
                this.nullMissileProb.put(pairs.getJSONArray(index).getInt(0), pairs.getJSONArray(index).getInt(1));
            }
        }
        if (json.has("protectProb")) {
            JSONArray pairs = json.getJSONArray("protectProb");
            this.protectProb = new HashMap<>();
            for (int index = 0; index < pairs.length(); ++index) {
                this.protectProb.put(pairs.getJSONArray(index).getInt(0), pairs.getJSONArray(index).getInt(1));
            }
        }
        if (json.has("abilityProb")) {
            JSONArray pairs = json.getJSONArray("abilityProb");
            this.abilityProb = new HashMap<>();
            for (int index = 0; index < pairs.length(); ++index) {
                this.abilityProb.put(pairs.getJSONArray(index).getInt(0), pairs.getJSONArray(index).getInt(1));
            }
        }
        if (json.has("cowNullMissileProb")) {
            this.cowNullMissileProb = json.getInt("cowNullMissileProb");
        }
        if (json.has("cowGoneMul")) {
            this.cowGoneMul = (float) json.getDouble("cowGoneMul");
        }
        // type stays null when absent. Only the exact values "giant" and "boss" register the unit
        // in the static lists.
        if (json.has("type")) {
            String typeValue = json.getString("type");
            this.type = typeValue;
            if (typeValue.equals("giant")) {
                CharacterData.giantLists.add(this.number);
            }
            if (this.type.equals("boss")) {
                CharacterData.bossHps.add(this.hpStart);
            }
        }
        if (json.has("giantX")) {
            json.getDouble("giantX");
        }
        if (json.has("giantY")) {
            this.giantY = (float) json.getDouble("giantY");
        }
        if (json.has("moveEffectStart")) {
            this.moveEffectStart = (float) json.getDouble("moveEffectStart");
        }
        // Overwrites the static multiplier for every instance, so the value depends on the order
        // in which units are loaded.
        if (json.has("beatenBackLenMulti")) {
            CharacterData.beatenBackLenMultiplier = (float) json.getDouble("beatenBackLenMulti");
        }
        if (json.has("typeMimic")) {
            this.typeMimic = json.getBoolean("typeMimic");
        }
        if (json.has("moveBeatenDamage")) {
            this.moveBeatenDamage = json.getInt("moveBeatenDamage");
        }
        // getString requires a JSON string here, so a plain numeric value would throw instead of
        // being parsed.
        if (json.has("needTime")) {
            this.needTime = Float.parseFloat(json.getString("needTime"));
        } else {
            this.needTime = 1.0F;
        }
        // spawnOffsetX stays 0 when gapClashX is missing.
        if (json.has("gapClashX")) {
            this.spawnOffsetX = json.getInt("gapClashX");
        }
        if (json.has("protectOneShotOneKill")) {
            this.protectOneShotOneKill = json.getBoolean("protectOneShotOneKill");
        }
        if (json.has("curHpDamage")) {
            this.curHpDamage = json.getBoolean("curHpDamage");
        }
        if (json.has("curHpDamageProb")) {
            this.curHpDamageProb = json.getInt("curHpDamageProb");
        }
        if (json.has("towerHeal")) {
            this.towerHeal = json.getBoolean("towerHeal");
        }
        if (json.has("towerHealPercent")) {
            this.towerHealPercent = json.getInt("towerHealPercent");
        }
        if (json.has("towerHealMaxLevel")) {
            this.towerHealMaxLevel = json.getBoolean("towerHealMaxLevel");
        }
        if (json.has("hasStrength")) {
            this.hasStrength = json.getBoolean("hasStrength");
        }
        if (json.has("hasBravery")) {
            this.hasBravery = json.getBoolean("hasBravery");
        }
        if (json.has("braveryTime")) {
            this.braveryTime = json.getInt("braveryTime");
        }
        if (json.has("braveryIncreaseDamagePercent")) {
            this.braveryIncreaseDamagePercent = json.getInt("braveryIncreaseDamagePercent");
        }
        if (json.has("graspAbilityProb")) {
            this.graspAbilityProb = json.getInt("graspAbilityProb");
        }
        if (json.has("echo8DamageIncrease")) {
            this.echo8DamageIncrease = json.getInt("echo8DamageIncrease");
        }
        if (json.has("hasMeteorAbility")) {
            this.hasMeteorAbility = json.getBoolean("hasMeteorAbility");
        }
        if (json.has("hasInvincibleAbility")) {
            this.hasInvincibleAbility = json.getBoolean("hasInvincibleAbility");
        }
        if (json.has("invincibleTime")) {
            this.invincibleTime = json.getInt("invincibleTime");
        }
        if (json.has("protectInstantDeath")) {
            this.protectInstantDeath = json.getBoolean("protectInstantDeath");
        }
        if (json.has("hasHeal")) {
            this.hasHeal = json.getBoolean("hasHeal");
        }
        if (json.has("hasMajestyAbility")) {
            this.hasMajestyAbility = json.getBoolean("hasMajestyAbility");
        }
        if (json.has("majestyTime")) {
            this.majestyTime = json.getInt("majestyTime");
        }
        if (json.has("hasAbsorptionAbility")) {
            this.hasAbsorptionAbility = json.getBoolean("hasAbsorptionAbility");
        }
        if (json.has("absorptionAbilityMul")) {
            this.absorptionAbilityMul = json.getInt("absorptionAbilityMul");
        }
        if (json.has("hasEvasion")) {
            this.hasEvasion = json.getBoolean("hasEvasion");
        }
        if (json.has("evasionProb")) {
            this.evasionProb = json.getInt("evasionProb");
        }
        if (json.has("hasHaste")) {
            this.hasHaste = json.getBoolean("hasHaste");
        }
        if (json.has("hasteTime")) {
            this.hasteTime = json.getInt("hasteTime");
        }
        if (json.has("hastePercent")) {
            this.hastePercent = json.getInt("hastePercent");
        }
        if (json.has("burnDamageDecrease")) {
            this.burnDamageDecrease = json.getInt("burnDamageDecrease");
        }
        if (json.has("hasBurnStack")) {
            this.hasBurnStack = json.getBoolean("hasBurnStack");
        }
        if (json.has("hasBurnAttack")) {
            this.hasBurnAttack = json.getBoolean("hasBurnAttack");
        }
        if (json.has("hasHitCount")) {
            this.hasHitCount = json.getBoolean("hasHitCount");
        }
        if (json.has("goldWindDamageDecrease")) {
            this.goldWindDamageDecrease = json.getInt("goldWindDamageDecrease");
        }
        // These three offsets default to 0 explicitly, which matches the Java default for int
        // fields.
        if (json.has("charCreateGapX")) {
            this.charCreateGapX = json.getInt("charCreateGapX");
        } else {
            this.charCreateGapX = 0;
        }
        if (json.has("inGameAddY")) {
            this.inGameAddY = json.getInt("inGameAddY");
        } else {
            this.inGameAddY = 0;
        }
        if (json.has("loadingViewAddX")) {
            this.loadingViewAddX = json.getInt("loadingViewAddX");
        } else {
            this.loadingViewAddX = 0;
        }
        // The JSON key carries a "b" prefix that the field name drops.
        if (json.has("bCheckEnemyClashX")) {
            this.checkEnemyClashX = json.getBoolean("bCheckEnemyClashX");
        }
        if (json.has("strengthValueList")) {
            JSONArray pairs = json.getJSONArray("strengthValueList");
            this.strengthValueList = new HashMap<>();
            for (int index = 0; index < pairs.length(); ++index) {
                this.strengthValueList.put(pairs.getJSONArray(index).getInt(0), pairs.getJSONArray(index).getInt(1));
            }
        }
        if (json.has("braveryIncreaseDamagePercentList")) {
            JSONArray pairs = json.getJSONArray("braveryIncreaseDamagePercentList");
            this.braveryIncreaseDamagePercentList = new HashMap<>();
            for (int index = 0; index < pairs.length(); ++index) {
                this.braveryIncreaseDamagePercentList.put(pairs.getJSONArray(index).getInt(0), pairs.getJSONArray(index).getInt(1));
            }
        }
        if (json.has("specialAttackCntList")) {
            JSONArray pairs = json.getJSONArray("specialAttackCntList");
            this.specialAttackCntList = new HashMap<>();
            for (int index = 0; index < pairs.length(); ++index) {
                this.specialAttackCntList.put(pairs.getJSONArray(index).getInt(0), pairs.getJSONArray(index).getInt(1));
            }
        }
        if (json.has("specialAttackPercentList")) {
            JSONArray pairs = json.getJSONArray("specialAttackPercentList");
            this.specialAttackPercentList = new HashMap<>();
            for (int index = 0; index < pairs.length(); ++index) {
                this.specialAttackPercentList.put(pairs.getJSONArray(index).getInt(0), pairs.getJSONArray(index).getInt(1));
            }
        }
        // braveryType is never null after construction; it falls back to the string "none".
        if (json.has("braveryType")) {
            this.braveryType = json.getString("braveryType");
        } else {
            this.braveryType = "none";
        }
        if (json.has("hasSpecialAttack")) {
            this.hasSpecialAttack = json.getBoolean("hasSpecialAttack");
        }
        if (json.has("specialWeaponId")) {
            this.specialWeaponId = json.getString("specialWeaponId");
        }
        // specialWeaponX and specialWeaponY are read with getLong and widened to float, so a
        // fractional JSON value loses its fraction. For example, 12.7 becomes 12.0.
        if (json.has("specialWeaponX")) {
            this.specialWeaponX = json.getLong("specialWeaponX");
        }
        if (json.has("specialWeaponY")) {
            this.specialWeaponY = json.getLong("specialWeaponY");
        }
        if (json.has("isSpecialChar")) {
            this.isSpecialChar = json.getBoolean("isSpecialChar");
        }
        if (json.has("levelUpLargeImg")) {
            this.levelUpLargeImg = json.getBoolean("levelUpLargeImg");
        }
        if (json.has("hasAbilityNotApply")) {
            this.hasAbilityNotApply = json.getBoolean("hasAbilityNotApply");
        }
        if (json.has("char")) {
            this.characterKey = json.getString("char");
        }
        if (json.has("rankingWaveHit")) {
            this.rankingWaveHit = json.getLong("rankingWaveHit");
        }
        // These copies must come after hpStart and apStart are read, or they would capture 0.
        hpStartCopy = hpStart;
        apStartCopy = apStart;
    }

    /**
     * A null unit returns the base range. Special mode, or a fileName for which
     * CharacterManager.isAllyInPool76 is true, also returns the base range. Otherwise the bonus
     * sum adBack + extraStatBonus is truncated by the int cast and then added. For example, a
     * range of 100 with a sum of 5.7 (if it is fractional) gives 105.
     */
    public int getAttackLen(Unit unit) {
        if (unit == null) {
            return this.attackLen;
        }
        int ret = this.attackLen;
        boolean isSpecialMode = StatCalculator.isSpecialMode(unit.roster.user);
        if (isSpecialMode || CharacterManager.isAllyInPool76(this.fileName)) {
            return ret;
        }
        return this.attackLen + ((int) (unit.skills.adBack + GameConfig.extraStatBonus));
    }

    /**
     * A null unit returns attackSpeed unclamped. Otherwise the bonus is subtracted outside special
     * mode, and the result is held to a minimum of 1. For example, attackSpeed 10 with asBack 12
     * and no extra bonus gives -2, which is raised to 1.
     */
    public int getAttackInterval(Unit unit) {
        if (unit == null) {
            return this.attackSpeed;
        }
        int ret = this.attackSpeed;
        if (!StatCalculator.isSpecialMode(unit.roster.user)) {
            ret = this.attackSpeed - ((int) (unit.skills.asBack + GameConfig.extraStatBonus));
        }
        // The clamp also runs in special mode, so a configured attackSpeed of 0 or less still
        // yields 1 there.
        if (ret <= 0) {
            ret = 1;
        }
        return ret;
    }

    /**
     * A null unit returns the base speed. Otherwise a stage debuff is applied first and then the
     * skill bonus; in special mode the debuffed value is discarded and moveSpeed is returned.
     */
    public int getMoveSpeedFor(Unit unit) {
        if (unit == null) {
            return this.moveSpeed;
        }
        int result = this.moveSpeed;
        // The unit must reach a stage design through game, inputController and mapView, and debuff
        // is read only after hasDebuff() is true.
        StageDesign stageDesign = unit.game.inputController.mapView.stageDesign;
        if (stageDesign.hasDebuff()) {
            // The first branch excludes lazyEnhanced, so the enhanced rate wins when both markers
            // are present. Integer division truncates: a speed of 15 with deBuffMove 30 gives
            // 15*70/100 = 10.
            if (stageDesign.hasDebuff() && stageDesign.debuff.contains("lazy") && !stageDesign.debuff.contains("lazyEnhanced")) {
                result = (result * (100 - GameConfig.deBuffMove)) / 100;
            } else if (stageDesign.hasDebuff() && stageDesign.debuff.contains("lazyEnhanced")) {
                result = (result * (100 - GameConfig.deBuffMoveEnhanced)) / 100;
            }
        }
        // in special mode the unmodified base speed is used
        if (StatCalculator.isSpecialMode(unit.roster.user)) {
            return this.moveSpeed;
        }
        // Passes the truncated bonus sum mrBack + extraStatBonus, the debuffed speed, 100, and the
        // debuffed speed again to StringHelper.scaleAndOffset, and returns its result.
        return StringHelper.scaleAndOffset((int) (unit.skills.mrBack + GameConfig.extraStatBonus), result, 100, result);
    }

    /**
     * The language is checked at call time, but localizedName was fixed at construction. A
     * language change after loading therefore switches only between Korean and the previously
     * chosen localized name.
     */
    public String getDisplayName() {
        if (GameConfig.isKorean()) {
            return unitName;
        } else {
            return localizedName;
        }
    }
}
