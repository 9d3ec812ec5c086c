/*
 * Static formulas for unit and player numbers: unit price, attack power, damage and charge time,
 * merging units for experience, and player HP, MP, attack, cooldown, rewards and costs. Most unit
 * formulas start from CharacterData values scaled by level and star, then apply entries of the
 * owner's tiles.bonuses array, then add the unit's GearStats unless isSpecialMode reports the
 * sixth dungeon day on the map scene. Player and reward formulas read upgrade values from the
 * wallet, and some read the shared GameData.instance and the static StageContext mode flags
 * instead of a parameter. The class keeps no state between calls.
 */
package app.stats;

import android.util.Log;

import app.login.UserInfo;
import app.cache.gear.Unit;
import app.cache.gear.GearStats;
import app.battle.unit.CharacterData;
import app.battle.unit.CharacterManager;
import app.battle.ui.MenuScene;
import app.config.GameConfig;
import app.data.GameData;
import app.game.core.scene.field.StageContext;
import app.util.StringHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class StatCalculator {
	public static final int baseLevel = 0;
	private static DecimalFormat statformat = new DecimalFormat("#,##0");

	/**
	 * Interpolates linearly from apStart to apEnd over (star + 1) * 10 levels, so the price
	 * reaches apEnd at that level; returns 0 when the unit has no CharacterData.
	 */
	public static long calcPrice(Unit unit) {
		UserInfo controller = unit.roster.user;
		CharacterData character = unit.unitData;
		int displayed = unit.getLevel();

		if (character == null) {
			return 0;
		}

		// 기본 가격 계산
		double minPrice = character.apStart;
		double maxPrice = character.apEnd;
		int starLevel = character.star;

		double result;
		if (displayed == 1) {
			result = minPrice;
		} else {
			// Example: apStart 100, apEnd 1100, star 4, level 10 gives 100 + (1000 / 50) * 10 =
			// 300.
			double range = maxPrice - minPrice;
			double multiplier = displayed;
			result = minPrice + (range / ((starLevel + 1) * 10)) * multiplier;
		}

		// 특성 적용
		float[] skillBonuses = controller.tiles.bonuses;
		if (skillBonuses[5] > 0) {
			result = StringHelper.affineScale(skillBonuses[5], 0.25, 1, result);
		}
		if (skillBonuses[16] > 0) {
			result = StringHelper.affineScale(skillBonuses[16], 0.5, 1, result);
		}
		if (skillBonuses[25] > 0) {
			result = StringHelper.affineScale(skillBonuses[25], 0.25, 1, result);
		}
		if (skillBonuses[34] > 0) {
			result = StringHelper.affineScale(skillBonuses[34], 0.5, 1, result);
		}
		if (skillBonuses[39] > 0) {
			result = StringHelper.affineScale(skillBonuses[39], 0.5, 1, result);
		}
		// 안전하게 체크
		if (!(skillBonuses.length <= 43) && skillBonuses[43] > 0) {
			result = StringHelper.affineScale(skillBonuses[43], 0.5, 1, result);
		}
		if (!(skillBonuses.length <= 53) && skillBonuses[53] > 0) {
			result = StringHelper.affineScale(skillBonuses[53], 0.5, 1, result);
		}
		if (!(skillBonuses.length <= 55) && skillBonuses[55] > 0) {
			result = StringHelper.affineScale(skillBonuses[55], 0.5, 1, result);
		}
		if (!(skillBonuses.length <= 57) && skillBonuses[57] > 0) {
			result = StringHelper.affineScale(skillBonuses[57], 0.5, 1, result);
		}
		if (!(skillBonuses.length <= 59) && skillBonuses[59] > 0) {
			result = StringHelper.affineScale(skillBonuses[59], 0.5, 1, result);
		}

		// Gear adds a percentage and then a flat amount: with attackFront + valueOffset = 20,
		// attackBack + valueOffset = 5 and result 300, this gives 60 + 300 + 5 = 365. The result
		// is truncated to long.
		if (!isSpecialMode(controller)) {
			GearStats stats = unit.skills;
			result = (stats.attackFront + GameConfig.valueOffset) * result / 100 + result
					+ (stats.attackBack + GameConfig.valueOffset);
		}

		return (long) result;
	}

	/**
	 * Uses the same level-over-(star + 1) * 10 scaling as calcPrice, but starting from hpEnd with
	 * no minimum term, then the same bonus and gear steps using the hp gear fields.
	 */
	public static long calcAttackPower(Unit unit) {
		UserInfo controller = unit.roster.user;
		CharacterData baseChar = unit.unitData;

		// 파일명 체크 및 로그
		if (baseChar.fileName.equals("ally_13") || baseChar.fileName.equals("ally_14")) {
			Log.e("CalDefine", "filename");
		}

		int displayed = unit.getLevel();

		// 기본 공격력 계산
		double maxHp = baseChar.hpEnd;
		int starLevel = baseChar.star;

		// Example: hpEnd 500, star 4, level 10 gives 500 / 50 * 10 = 100; a very low value is
		// raised to 1 before bonuses multiply it.
		double result = (maxHp / ((starLevel + 1) * 10)) * displayed;
		if (result < 1) {
			result = 1;
		}

		// 특성 적용
		float[] skillBonuses = controller.tiles.bonuses;
		if (skillBonuses[6] > 0) {
			result = StringHelper.affineScale(skillBonuses[6], 0.25, 1, result);
		}
		if (skillBonuses[17] > 0) {
			result = StringHelper.affineScale(skillBonuses[17], 0.5, 1, result);
		}
		if (skillBonuses[26] > 0) {
			result = StringHelper.affineScale(skillBonuses[26], 0.25, 1, result);
		}
		if (skillBonuses[35] > 0) {
			result = StringHelper.affineScale(skillBonuses[35], 0.25, 1, result);
		}
		// 안전하게 체크
		if (!(skillBonuses.length <= 41) && skillBonuses[41] > 0) {
			result += skillBonuses[41] / 2 * result;
		}
		if (!(skillBonuses.length <= 52) && skillBonuses[52] > 0) {
			result += skillBonuses[52] / 2 * result;
		}
		if (!(skillBonuses.length <= 54) && skillBonuses[54] > 0) {
			result += skillBonuses[54] / 2 * result;
		}
		if (!(skillBonuses.length <= 56) && skillBonuses[56] > 0) {
			result += skillBonuses[56] / 2 * result;
		}
		if (!(skillBonuses.length <= 58) && skillBonuses[58] > 0) {
			result += skillBonuses[58] / 2 * result;
		}

		if (!isSpecialMode(controller)) {
			GearStats stats = unit.skills;
			result = (stats.hpFront + GameConfig.valueOffset) * result / 100 + result
					+ (stats.hpBack + GameConfig.valueOffset);
		}

		return (long) result;
	}

	public static long calcDamage(int code, int level, int attackType, GearStats skill) {
		UserInfo controller = skill.owner.roster.user;
		CharacterData enemy = GameConfig.characterById.get(code);

		// 기본 데미지 계산
		long nmStart = enemy.nmStart;
		long starTime_10 = (1 + enemy.star) * 10;
		// (level - 1) / 10 is integer division, so damage rises in steps of ten levels: nmStart
		// 50, star 2 (step 30), level 25 gives 50 + 2 * 30 = 110.
		double damage = nmStart + ((level - 1) / 10) * starTime_10;

		// 조건에 맞는 특수 공격이면 대미지 절반
		boolean isStageChapter = GameConfig.isStageOver7((int)enemy.star);
		if (!isStageChapter) {
			long specialDamage = starTime_10 + 20;
			if (attackType == specialDamage) {
				damage /= 2;
			}
		}

		// 특성 적용
		float[] skillBonuses = controller.tiles.bonuses;
		if (skillBonuses[9] > 0) {
			damage -= 0.25f * skillBonuses[9] * damage;
		}

		if (!isSpecialMode(controller)) {
			// Gear subtracts a flat mrBack + valueOffset; the return below raises any result at or
			// below 0 to 1.
			damage -= skill.mrBack + GameConfig.valueOffset;
		}

		return (long) (damage <= 0 ? 1 : damage);
	}

	public static long calcDamageFor(Unit unit, int attackType) {
		return calcDamage(unit.unitData.number, unit.getLevel(), attackType, unit.skills);
	}

	/**
	 * The result is floored to a whole number. It is built from calcDamageFor at the unit's max
	 * level times a star factor, then reduced by tile bonuses, scaled by a per-character
	 * multiplier and needTime, and divided by the gear total.
	 */
	public static float calcDefense(Unit unit) {
		UserInfo controller = unit.roster.user;
		int ally_code = unit.unitData.star;

		// 기본 배율 계산
		float baseMultiplier = 0.4f;
		// Stars 1 to 5 have their own factors; any other star, including 0 and 6 and up, keeps
		// 0.4.
		if (ally_code == 1) {
			baseMultiplier = 2.0f;
		} else if (ally_code == 2) {
			baseMultiplier = 1.4f;
		} else if (ally_code == 3) {
			baseMultiplier = 1.1f;
		} else if (ally_code == 4) {
			baseMultiplier = 0.8f;
		} else if (ally_code == 5) {
			baseMultiplier = 0.6f;
		}

		// 최대 레벨로 데미지 계산
		int maxLevel = unit.getMaxLevel();
		float calcDamage = (float) calcDamageFor(unit, maxLevel);
		float result = calcDamage * baseMultiplier;

		// 특성 적용
		float[] skillBonuses = controller.tiles.bonuses;
		if (skillBonuses[11] > 0) {
			result -= 0.5f * skillBonuses[11] * result;
		}
		if (skillBonuses[20] > 0) {
			result -= 0.5f * skillBonuses[20] * result;
		}
		if (skillBonuses[29] > 0) {
			result -= 0.25f * skillBonuses[29] * result;
		}
		if (skillBonuses[38] > 0) {
			result -= 0.5f * skillBonuses[38] * result;
		}

		// 특정 파일명에 대한 배율 적용
		if (unit.unitData.fileName.equals("ally_68")) {
			result *= GameConfig.chargeDelayMulKhan7;
		} else if (unit.unitData.fileName.equals("ally_74")) {
			result *= GameConfig.chargeDelayMulJei6;
		} else if (unit.unitData.fileName.equals("ally_75")) {
			result *= GameConfig.chargeDelayMulJei7;
		} else if (CharacterManager.isAllyInPool76(unit.unitData.fileName)) {
			result *= GameConfig.chargeDelayMulKoo;
		}

		result *= unit.unitData.needTime;

		if (!isSpecialMode(controller) && unit.skills.getPsTotal() != 0) {
			// A psTotal of 25 divides the value by 1.25; the zero check keeps the division from
			// running when there is no gear bonus.
			result = result * 1.0f / (unit.skills.getPsTotal() / 100.0f + 1);
		}

		result = (float) Math.floor(result);

		return result;
	}

	/**
	 * Builds a new Unit from owner and feeds each unit in alike into it as experience, updating
	 * level, max level and leftover experience after each one. The owner and the list are not
	 * changed.
	 */
	public static Unit applyExperience(Unit owner, ArrayList<Unit> alike,
			UserInfo controller) {
		Unit result = new Unit(owner, controller.slots);
		// The result shares the owner's GearStats object rather than a new one.
		result.skills = owner.skills;

		// 기존 캐릭터들을 계속 추가해 강화.
		for (int i = 0; i < alike.size(); i++) {
			Unit target = alike.get(i);

			// 같은 캐릭터면, 최대레벨 5 증가
			if (owner.unitCode.equals(target.unitCode)) {
				// A duplicate of the same unitCode adds 5 max levels, but only while evolveLevel
				// is still above the current max level.
				if (result.getEvolveLevel() > result.getMaxLevel()) {
					result.setMaxLevel(result.getMaxLevel() + 5);
				}
			}

			int star = target.unitData.star;
			int exp = 0;
			int starMaxExp = 0;
			// Each star has a base experience and a top experience; a star outside 1 to 8 leaves
			// both at 0, so that unit gives no experience.
			switch (star) {
			case 1:
				exp = 1000;
				starMaxExp = 7000;
				break;
			case 2:
				exp = 4000;
				starMaxExp = 18000;
				break;
			case 3:
				exp = 9000;
				starMaxExp = 33000;
				break;
			case 4:
				exp = 16000;
				starMaxExp = 54000;
				break;
			case 5:
				exp = 25000;
				starMaxExp = 80000;
				break;
			case 6:
				exp = 36000;
				starMaxExp = 110000;
				break;
			case 7:
				exp = 49000;
				starMaxExp = 150000;
				break;
			case 8:
				exp = 64000;
				starMaxExp = 200000;
				break;
			}

			// 레벨에 맞춰 경험치 계산함.
			int level = target.getLevel();
			if (level != 1) {
				int maxLv = ((star + 1) * 10);
				// Example: star 2, level 10 gives 4000 + 10 * ((18000 - 4000) / 30) = 4000 + 10 *
				// 466 = 8660, using integer division.
				exp += (level) * ((starMaxExp - exp) / maxLv);
			}

			// 최대 레벨까지 경험치로 레벨업
			int myExp = (int) (result.exp + exp);
			// Level k costs k * 50 + 50 experience (level 1 needs 100, level 2 needs 150), and any
			// leftover carries into myExp.
			for (int k = result.getLevel(); k < result.getMaxLevel(); k++) {
				int needExp = (k * 50) + 50;
				if (myExp >= needExp) {
					myExp -= needExp;
					result.setLevel(result.getLevel() + 1);
				} else {
					break;
				}
			}
			// 최대레벨 조건
			if (result.getLevel() >= result.getMaxLevel()) {
				result.setLevel(result.getMaxLevel());
				result.nextLevelExp = (result.getLevel()*50)+50;
				result.exp = 0;
			} else {
				result.exp = myExp;
				result.nextLevelExp = (result.getLevel()*50)+50;
			}
			// Recalculating after each fed unit lets the next pass see the updated level and max
			// level.
			result.recalculate();
		}

		return result;
	}

	// 타일 20개당 1단 씩 오름
	public static int getMaxRank(UserInfo controller) {
		// Tile counts 1 to 20 give 1 and 21 to 40 give 2; a count of 0 gives (-1 / 20) + 1 = 1.
		// The result is capped at mapMax.
		int maxLevel = (((controller.getTileCount()-1) / 20) + 1);

		if (maxLevel > GameConfig.mapMax) {
			maxLevel = GameConfig.mapMax;
		}
		return maxLevel;
	}

	// 레벨 구간별 배율을 적용한 기본 스탯 값
	public static int calcStatBase(int point_based_level) {
		int basePoint = 0;

		// Level 0 and every level up to 80, negatives included, share the 1.5 factor; each further
		// band of five levels adds 0.5.
		if(point_based_level == 0){
			basePoint = (int)(GameConfig.baseMultiplier*1.5f);
		}else if(point_based_level <=80){
			basePoint = (int)(GameConfig.baseMultiplier*1.5f);
		}else if(point_based_level <=85){
			basePoint = (int)(GameConfig.baseMultiplier*2.0f);
		}else if(point_based_level <=90){
			basePoint = (int)(GameConfig.baseMultiplier*2.5f);
		}else if(point_based_level <=95){
			basePoint = (int)(GameConfig.baseMultiplier*3.0f);
		}else {
			basePoint = (int)(GameConfig.baseMultiplier*3.5f);
		}

		return basePoint;
	}

	public static int calcUpgradeCost(int currentUpgradeIcon) {
		UserInfo controller = GameData.instance;
		// The cost grows with the cube of the input: 3 gives 27 * 500 = 13500.
		int baseCost = currentUpgradeIcon * 500 * currentUpgradeIcon * currentUpgradeIcon;

		int costup = controller.wallet.upgrades.getUpgradeValue(6);
		// The upgrade-6 surcharge applies only when more than five display values exist. costup 1
		// leaves the cost unchanged, and costup 6 doubles it.
		if(controller.wallet.upgrades.displayValues.size() > 5){
			if(costup >= 1){
				baseCost = (int)( (1 + ((costup-1)/5.0f))*baseCost);
			}
		}
		return baseCost;
	}

	public static float calcMaxHp(UserInfo controller) {
		// 기본 HP
		float increase = 100;
		int upgradeLevel = controller.wallet.upgrades.getUpgradeValue(1);

		if (upgradeLevel == 1) {
			increase = 100;

		} else {
			// upgradeLevel * 24 / 10 is integer division, so level 5 gives 12 and HP 100 + 120 =
			// 220; level 1 is kept at 100.
			double perc = Math.floor(upgradeLevel * 24 / 10);

			increase += perc * 10;
		}

		// 타일 시스템 적용
		float[] tileBonuses = controller.tiles.bonuses;
		if (tileBonuses[1] > 0) {
			increase *= (float) (tileBonuses[1] * 0.25 + 1.0);
		}
		if (tileBonuses[13] > 0) {
			increase *= (float) (tileBonuses[13] * 0.5 + 1.0);
		}
		if (tileBonuses[22] > 0) {
			increase *= (float) (tileBonuses[22] * 0.5 + 1.0);
		}
		if (tileBonuses[31] > 0) {
			increase *= (float) (tileBonuses[31] * 0.5 + 1.0);
		}
		// 배열 범위 체크
		if (!(tileBonuses.length <= 45) && tileBonuses[45] > 0) {
			increase *= (float) (tileBonuses[45] * 0.5 + 1.0);
		}

		return (float) Math.floor(increase);
	}

	public static float calcAttack(UserInfo controller) {
		// Base attack is 0.3 per level of upgrade 0, so upgrade level 0 yields 0 whatever the tile
		// bonuses are.
		float attack = controller.wallet.upgrades.getUpgradeValue(0) * 0.3f;

		// 타일 시스템 적용
		float[] tileBonuses = controller.tiles.bonuses;
		if (tileBonuses[0] > 0) {
			attack *= 1 + (0.5f * tileBonuses[0]);
		}
		if (tileBonuses[12] > 0) {
			attack *= 1 + tileBonuses[12];
		}
		if (tileBonuses[21] > 0) {
			attack *= 1 + tileBonuses[21];
		}
		if (tileBonuses[30] > 0) {
			attack *= 1 + tileBonuses[30];
		}
		// 배열 범위 체크
		if (!(tileBonuses.length <= 44) && tileBonuses[44] > 0) {
			attack *= (1 + tileBonuses[44]);
		}

		return attack;
	}

	public static int calcCooldown(UserInfo controller) {
		float upgrade = controller.wallet.upgrades.getUpgradeValue(2);
		// Below upgrade 100, each level removes 4.5: upgrade 1 gives 500 and upgrade 50 gives
		// floor(279.5) = 279.
		float value = 500 - 4.5f * (upgrade - 1);
		value = (float) Math.floor(value);
		// From upgrade 100, the value restarts at 54 and loses 0.5 per level, and it never goes
		// below 10: upgrade 100 gives 54, and 188 and above give 10.
		value = upgrade < 100 ? value
				: ((float) Math.floor(54.5f) - 0.5f * (upgrade - 100) <= 10 ? 10
						: (float) Math.floor(54.5f) - 0.5f * (upgrade - 100));

		float[] tileBonuses = controller.tiles.bonuses;
		if (tileBonuses[2] > 0) {
			// A bonus of 1 halves the cooldown before flooring.
			value = (float) Math.floor(value - tileBonuses[2] * 0.5f * value);
		}

		return (int) value;
	}

	public static int calcMaxMp(UserInfo controller) {
		float maxMp = 100 + (99 * controller.wallet.upgrades.getUpgradeValue(3));
		float[] tileBonuses = controller.tiles.bonuses;

		// Without this override, upgrade 1 would give 100 + 99 = 199.
		if (controller.wallet.upgrades.getUpgradeValue(3) == 1) {
			maxMp = 100;
		}

		// 타일 시스템 적용
		if (tileBonuses[3] > 0) {
			maxMp *= 1 + 0.5f * tileBonuses[3];
		}
		if (tileBonuses[14] > 0) {
			maxMp *= 1 + tileBonuses[14];
		}
		if (tileBonuses[23] > 0) {
			// Bonus indices 23 and 32 multiply by at least 1.5 and 2 plus the bonus, unlike
			// indices 3 and 14.
			maxMp *= 1.5f + tileBonuses[23];
		}
		if (tileBonuses[32] > 0) {
			maxMp *= 2+ tileBonuses[32];
		}
		// 배열 범위 체크
		if (!(tileBonuses.length <= 42) && tileBonuses[42] > 0) {
			maxMp += (tileBonuses[42] / 2 * maxMp);
		}

		return (int) maxMp;
	}

	public static int calcPvpExp(long sentExp) {
		// 경험치 100당 1레벨, 결과는 100~500 범위
		int estimatedLevel = (int)Math.min(Math.floor(sentExp / 100) + 30, 500);
		int minLevel = 100 ;

		return Math.max(estimatedLevel, minLevel);
	}

	// The enemy home's HP when formula/get_tower_hp_your.php gives no answer (the same formula).
	public static long calcTowerHp(int stageNum) {
		// Stage 3 gives 15000 + 20000 = 35000.
		return stageNum * 5000L + 20000L;
	}

	public static long calcStageGold(int level, boolean isVictory) {
		double playerGold = 0;

		// Level 0 gets 330, the same value level 1 yields from the formula below.
		if(level == 0){
			playerGold = 330;
		}else{
			playerGold = 300 + (30 * level);
		}
		float[] rewardBonuses = GameData.instance.tiles.bonuses;
		if (rewardBonuses[7] > 0) {
			playerGold *= 1 + (0.25f * rewardBonuses[7]);
		}
		if (rewardBonuses[18] > 0) {
			playerGold *= 1 + (0.5f * rewardBonuses[18]);
		}
		if (rewardBonuses[27] > 0) {
			playerGold *= 1 + (1f * rewardBonuses[27]);
		}
		if (rewardBonuses[36] > 0) {
			playerGold *= 1 + (1.5f * rewardBonuses[36]);
		}
		// 배열 범위 체크
		if (!(rewardBonuses.length <= 46) && rewardBonuses[46] > 0) {
			playerGold *= (1 + (1.5f * rewardBonuses[46]));
		}

		// Only stage and hard modes change gold by outcome: a victory doubles it, and a defeat
		// keeps a fifth.
		if (StageContext.isStageMode() || StageContext.isHardMode()) {
			if (isVictory) {
				playerGold *= 2;
			} else {
				playerGold /= 5;
			}
		}

		return (long)playerGold;
	}

	/** The player experience a level needs: calcScore, as the lobby's bar (PlayerStatusBar) reads it. */
	public static float getExpForLevel(int level) {
		return calcScore(level);
	}

	public static long calcExpNeeded(UserInfo controller) {
		int level = controller.wallet.upgrades.getUpgradeValue(4);
		// A rank string that does not parse as an int throws NumberFormatException; a positive
		// rank returns the table entry at rank - 1 without any tile bonus.
		int serverVal = Integer.parseInt(controller.game.serverController.getRankString(controller));
		if (serverVal > 0) {
			return GameConfig.rewardTable.get(serverVal - 1);
		}
		float[] tileBonuses = controller.tiles.bonuses;
		// Example: level 3 needs 10 * 9 + 90 = 180 before bonuses.
		double expNeeded = 10 * level * level + 90;

		// 타일 시스템 적용
		if (tileBonuses[4] > 0) {
			expNeeded *= 1 + (0.5f * tileBonuses[4]);
		}
		if (tileBonuses[15] > 0) {
			expNeeded *= 1.0 + tileBonuses[15];
		}
		if (tileBonuses[24] > 0) {
			expNeeded *= 1.5 + tileBonuses[24];
		}
		if (tileBonuses[33] > 0) {
			expNeeded *= 2.0 + tileBonuses[33];
		}
		// 배열 범위 체크
		if (!(tileBonuses.length <= 40) && tileBonuses[40] > 0) {
			expNeeded += (tileBonuses[40] / 2 * expNeeded);
		}
		if (!(tileBonuses.length <= 48) && tileBonuses[48] > 0) {
			// Indices 48 to 51 each add a fifth of the bonus times the running value, compounding
			// in order.
			expNeeded += (tileBonuses[48] / 5 * expNeeded);
		}
		if (!(tileBonuses.length <= 49) && tileBonuses[49] > 0) {
			expNeeded += (tileBonuses[49] / 5 * expNeeded);
		}
		if (!(tileBonuses.length <= 50) && tileBonuses[50] > 0) {
			expNeeded += (tileBonuses[50] / 5 * expNeeded);
		}
		if (!(tileBonuses.length <= 51) && tileBonuses[51] > 0) {
			expNeeded += (tileBonuses[51] / 5 * expNeeded);
		}

		return (long)expNeeded;
	}

	public static int calcStageUnitExp(int stage) {
		// 해당 모드가 아니면 보상 없음 (웨이브 모드는 고정 보상)
		if ((!StageContext.isStageMode()
			&& !StageContext.isHardMode()
			&& !StageContext.isDungeonMode())) {

			if (!StageContext.isWaveMode()) {
				return 0;
			} else {
				return 10000000;
			}
		}

		// stage / 20 is integer division, so stage 20 already uses factor 2: (1 + 1) * (19 * 50) +
		// 10 = 1910. Stage 25 gives 2410, which the 21 to 40 band multiplies by 4 into 9640.
		int raidReward = (int) ((Math.floor(stage / 20) + 1) * ((stage - 1) * 50)) + 10;

		if (stage <=20) {
			return raidReward;
		} else if (stage <=40) {
			return raidReward * 4;
		} else if (stage <=60) {
			return raidReward * 7;
		} else if (stage <=80) {
			return raidReward * 20;
		} else if (stage <=220) {
			return raidReward * 35;

		} else {
			return raidReward * 50 *6;
		}
	}

	public static float calcStageExp(boolean mainPlayer, int level) {
		if (!mainPlayer) {
			return 0;
		}

		float total = 1;

		// level * level / 12 is integer division before rounding, so level 10 adds 8 and gives a
		// total of 9 before bonuses and userExpMul.
		total += Math.round((level * level) / 12);

		float[] tileBonuses = GameData.instance.tiles.bonuses;
		if (tileBonuses[10] > 0) {
			total *= 1 + (0.25f * tileBonuses[10]);
		}

		total = (float) Math.floor(total);
		total *= (float) GameConfig.userExpMul;
		return total;
	}

	public static long calcSkillCost(int rank) {
		// Rank 10 gives 77 + 40 = 117 before bonuses, and the result is truncated to long.
		double basecost = rank * 7.7 + 40;

		float[] tileBonuses = GameData.instance.tiles.bonuses;
		if (tileBonuses[8] > 0) {
			basecost = StringHelper.affineScale(tileBonuses[8], 0.25, 1, basecost);
		}
		if (tileBonuses[19] > 0) {
			basecost = StringHelper
					.affineScale(tileBonuses[19], 0.5, 1, basecost);
		}
		if (tileBonuses[28] > 0) {
			basecost = StringHelper
					.affineScale(tileBonuses[28], 0.75, 1, basecost);
		}
		if (tileBonuses[37] > 0) {
			basecost = StringHelper.affineScale(tileBonuses[37], 1, 1,
					basecost);
		}
		// 배열 범위 체크
		if (!(tileBonuses.length <= 47) && tileBonuses[47] > 0) {
			basecost = StringHelper
					.affineScale(tileBonuses[47], 1, 1, basecost);
		}

		return (long)basecost;
	}

	/**
	 * True only when the map view is the current scene, its dungeonDayNum is 6 and dungeon mode is
	 * active; the unit formulas then skip their GearStats step.
	 */
	public static boolean isSpecialMode(UserInfo controller) {
		// 현재 장면이 맵 전투이고, 던전 모드의 6일차인지 확인
		MenuScene input = controller.game.inputController;

		StageContext battle = input.mapView;
		boolean isCurrentScene = input.currentScene == battle;

		if (isCurrentScene && battle.dungeonDayNum == 6 && StageContext.isDungeonMode())
			return true;

		return false;
	}

	public static boolean hasBuffSlot(float[] tileBonuses, int index) {
		// True when index is at or beyond the array length, the case the inline length checks
		// above skip.
		return tileBonuses.length <= index;
	}

	public static int calcScore(int rank) {
		// Rank 5 gives 28; from rank 100 the value is multiplied by 10, so rank 100 gives 100030.
		int score = rank * rank + 3;
		if (rank >= 100) {
			score *= 10;
		}

		return score;
	}
    
}
