/*
 * Holds the character pools used for random unit draws, plus the checks the battle code runs on
 * CharacterData and sprite file names. The constructor fills the static tierPools with eight empty
 * lists and levelPools with twelve, each also reachable through an instance field. randomByGrade
 * and createFromPool draw from tierPools, and createSelected draws from levelPools by star level.
 * Each draw recursively repeats until the result's number is not in GameConfig.gachaDisableList.
 * pickNextChar walks the number chains in charDefineMap and, at a chain's end, rolls against a
 * SpawnRule's cumulative probabilities; the isAllyInPool helpers test membership in fixed
 * charDefineMap lists.
 */
package app.battle.unit;

import android.util.Log;

import app.config.GameConfig;
import f.b.util.NumberUtil;
import app.game.core.scene.field.StageContext;

import java.util.ArrayList;
import java.util.HashMap;

public class CharacterManager {
	
	/**
	 * Eight lists at indexes 0 to 7, the same objects as rarityPool0 to rarityPool7; the draw
	 * methods index it by tier minus one.
	 */
	public static ArrayList<ArrayList<CharacterData>> tierPools;
	/**
	 * Twelve lists, indexed directly by the fileNum argument of createSelected.
	 */
	public static ArrayList<ArrayList<CharacterData>> levelPools;
	
	/**
	 * Instance aliases of the tierPools entries, so adding to rarityPool2 changes the list at
	 * tierPools index 2.
	 */
	public ArrayList<CharacterData> rarityPool0;
	public ArrayList<CharacterData> rarityPool1;
	public ArrayList<CharacterData> rarityPool2;
	public ArrayList<CharacterData> rarityPool3;
	public ArrayList<CharacterData> rarityPool4;
	public ArrayList<CharacterData> rarityPool5;
	public ArrayList<CharacterData> rarityPool6;
	public ArrayList<CharacterData> rarityPool7;
	/**
	 * Instance aliases of the levelPools entries, with levelPoolN at index N.
	 */
	public ArrayList<CharacterData> levelPool0;
	public ArrayList<CharacterData> levelPool1;
	public ArrayList<CharacterData> levelPool2;
	public ArrayList<CharacterData> levelPool3;
	public ArrayList<CharacterData> levelPool4;
	public ArrayList<CharacterData> levelPool5;
	public ArrayList<CharacterData> levelPool6;
	public ArrayList<CharacterData> levelPool7;
	public ArrayList<CharacterData> levelPool8;
	public ArrayList<CharacterData> levelPool9;
	public ArrayList<CharacterData> levelPool10;
	public ArrayList<CharacterData> levelPool11;

	/**
	 * Both static lists are replaced on every construction, so the statics always point at the
	 * newest instance's lists.
	 */
	public CharacterManager() {
		tierPools = new ArrayList<ArrayList<CharacterData>>();
		rarityPool0 = new ArrayList<CharacterData>();
		rarityPool1 = new ArrayList<CharacterData>();
		rarityPool2 = new ArrayList<CharacterData>();
		rarityPool3 = new ArrayList<CharacterData>();
		rarityPool4 = new ArrayList<CharacterData>();
		rarityPool5 = new ArrayList<CharacterData>();
		rarityPool6 = new ArrayList<CharacterData>();
		rarityPool7 = new ArrayList<CharacterData>();
		tierPools.add(rarityPool0);
		tierPools.add(rarityPool1);
		tierPools.add(rarityPool2);
		tierPools.add(rarityPool3);
		tierPools.add(rarityPool4);
		tierPools.add(rarityPool5);
		tierPools.add(rarityPool6);
		tierPools.add(rarityPool7);

		levelPools = new ArrayList<ArrayList<CharacterData>>();
		levelPool0 = new ArrayList<CharacterData>();
		levelPool1 = new ArrayList<CharacterData>();
		levelPool2 = new ArrayList<CharacterData>();
		levelPool3 = new ArrayList<CharacterData>();
		levelPool4 = new ArrayList<CharacterData>();
		levelPool5 = new ArrayList<CharacterData>();
		levelPool6 = new ArrayList<CharacterData>();
		levelPool7 = new ArrayList<CharacterData>();
		levelPool8 = new ArrayList<CharacterData>();
		levelPool9 = new ArrayList<CharacterData>();
		levelPool10 = new ArrayList<CharacterData>();
		levelPool11 = new ArrayList<CharacterData>();
		levelPools.add(levelPool0);
		levelPools.add(levelPool1);
		levelPools.add(levelPool2);
		levelPools.add(levelPool3);
		levelPools.add(levelPool4);
		levelPools.add(levelPool5);
		levelPools.add(levelPool6);
		levelPools.add(levelPool7);
		levelPools.add(levelPool8);
		levelPools.add(levelPool9);
		levelPools.add(levelPool10);
		levelPools.add(levelPool11);
	}
	
	/**
	 * Keyed lists of character numbers. pickNextChar relies on list order, and the
	 * isAllyInPool* helpers read fixed keys.
	 */
	public static HashMap<Integer, ArrayList<Integer>> charDefineMap;
	
	public static boolean isShielded(CharacterData charData) {
		// Null-safe read of isSpecialChar; null gives false.
		boolean isHost = false;
		if(charData != null)
			isHost = charData.isSpecialChar;
		return isHost;
	}
	
	public static boolean isBlockedId(String fileName) {
		// Exact match against GameConfig.blockedIds.
		return GameConfig.blockedIds.contains(fileName);
	}
	
	public static boolean isSpecialEnemy(String fileName) {
		// Exact name match against five fixed enemy file names.
		return fileName.equals("enemy_77") || fileName.equals("enemy_78") || fileName.equals("enemy_79") || 
				fileName.equals("enemy_80") || fileName.equals("enemy_105");
	}

	public static CharacterData pickNextChar(int preNum) {
		// Returns the character after preNum in the list stored under preNum's own key, or null
		// when there is no such list.
		CharacterData selectedPreChar = null;
		
		ArrayList<Integer> totalPool = charDefineMap.get(preNum);
		if(totalPool == null)
			return null;
		
		// If preNum is missing from its list, indexOf gives -1 and the first entry is returned. An
		// empty list takes the spawn-rule path instead, because its size 0 equals -1 plus one.
		int currIndex = totalPool.indexOf(preNum);
		int poolMaxSize = totalPool.size();
		if(poolMaxSize == currIndex + 1) {
			// 마지막 항목이면 spawn rule 확인
			if(GameConfig.spawnRules.containsKey(preNum)) { 
				SpawnRule enemySpawnRule = GameConfig.spawnRules.get(preNum);
				if(enemySpawnRule.enabled) {
					// Example with probs stored as 30, 80 and 100: a roll of 55 first satisfies 55
					// <= 80 and picks nextNums[1]. No rule, a disabled rule or a roll above every
					// entry yields null.
					int prob = NumberUtil.randomInt(1, 100);
					for(int i = 0; i < enemySpawnRule.probs.length; ++ i) {
						if(prob <= enemySpawnRule.probs[i]) {
							int selectedPreNum = enemySpawnRule.nextNums[i];
							selectedPreChar = GameConfig.characterById.get(selectedPreNum);
							break;
						}
					}
				}
			}
		} else {
			// Entries before the last advance in fixed order with no roll.
			int selectedPreNum = totalPool.get(currIndex + 1);
			selectedPreChar = GameConfig.characterById.get(selectedPreNum);
		}
		
		return selectedPreChar;
	}

	public static CharacterData randomByGrade(int poolType, int levelRange) {
		// Picks a tier index between poolType-1 and levelRange-1 with NumberUtil.randomInt, then a
		// random member of that tier; poolType and levelRange are 1-based.
		int poolIndex = NumberUtil.randomInt(poolType - 1, levelRange - 1);
		ArrayList<CharacterData> rarityPool = tierPools.get(poolIndex);
		CharacterData newCharData = rarityPool.get(NumberUtil.randomInt(0, rarityPool.size() - 1));
		// A disabled character triggers a fresh draw of both tier and member. The error log is
		// written after the retry returns, once per level of recursion.
		if(GameConfig.gachaDisableList.contains(newCharData.number)) {
			newCharData = randomByGrade(poolType, levelRange);
			Log.e("CharManager", "뽑기 불가 캐릭터로 재귀");
		}
		return newCharData;
	}

	// rateList 는 1000 분율 가중치
	public static CharacterData createFromPool(int poolType, int levelRange, ArrayList<Integer> rateList) {
		// Rolls 1 to 1000 and walks the per-mille weights from index poolType-1 to levelRange-1 as
		// running totals.
		CharacterData newCharData = null;
		
		int poolIndex = 0;
		int min = poolType - 1;
		int max = levelRange - 1;
		int poolProb = NumberUtil.randomInt(1, 1000);
		float lowPivot = 0.0F;
		// Example: rateList 500, 300, 200 with poolType 1, levelRange 3 and a roll of 650 gives
		// totals 500 then 800, so poolIndex is 1. Weights before min are not added, so with
		// poolType 2 the totals are 300 and 500, and a roll above 500 leaves poolIndex at 0.
		for(int i = min; i <= max; ++ i) {
			float highPivot = rateList.get(i);
			lowPivot += highPivot;
			if(poolProb <= lowPivot) {
				poolIndex = i;
				break;
			}
		}
		
		ArrayList<CharacterData> rarityPool = tierPools.get(poolIndex);
		newCharData = rarityPool.get(NumberUtil.randomInt(0, rarityPool.size() - 1));
		if(GameConfig.gachaDisableList.contains(newCharData.number)) {
			// Retries the whole weighted roll, not only the member pick.
			newCharData = createFromPool(poolType, levelRange, rateList);
			Log.e("CharManager", "뽑기 불가 캐릭터로 재귀");
		}
		
		return newCharData;
	}
	
	public static CharacterData createSelected(int poolType, int levelMax, ArrayList<Integer> rateList, int fileNum) {
		// Picks a star level, then a character with that star from levelPools at fileNum.
		CharacterData newCharData = null;
		
		int level = 0;
		int min = poolType - 1;
		int max = levelMax - 1;
		int poolProb = NumberUtil.randomInt(1, 1000);
		// With a rateList, the roll walks the weights like createFromPool and the level is the
		// index plus one; if no total reaches the roll, the level stays 0. Without a rateList, the
		// level is randomInt between min and max, plus one.
		if(rateList != null) {
			float pivot = 0.0F;
			for(int i = min; i <= max; ++ i) {
				float pivotValue = rateList.get(i);
				pivot += pivotValue;
				if(poolProb <= pivot) {
					level = i + 1;
					break;
				}
			}
		} else {
			float pivotValue = NumberUtil.randomInt(min, max);
			level = (int) pivotValue + 1;
		}
		
		ArrayList<CharacterData> levelPool = levelPools.get(fileNum);
		// There is no break, so the last entry with a matching star wins; no match leaves
		// newCharData null.
		for(int i = 0; i < levelPool.size(); ++ i) {
			if(levelPool.get(i).star == level)
				newCharData = levelPool.get(i);
		}
		
		if(GameConfig.gachaDisableList.contains(newCharData.number)) {
			newCharData = createSelected(poolType, levelMax, rateList, fileNum);
			Log.e("CharManager", "뽑기 불가 캐릭터로 재귀");
		}

		return newCharData;
	}

	public static boolean isLocked(CharacterData charData) {
		// Null-safe read of hasAbilityNotApply.
		boolean isAbilityCancel = false;
		if(charData != null)
			isAbilityCancel = charData.hasAbilityNotApply;
		return isAbilityCancel;
	}
	
	public static boolean isFixedAlly(String fileName) {
		// Exact match on two fixed ally file names.
		return fileName.equals("ally_56") || fileName.equals("ally_91");
	}
	
	public static boolean hasSpecialFlag(CharacterData charData) {
		// Null-safe read of hasBravery.
		boolean hasBravery = false;
		if(charData != null)
			hasBravery = charData.hasBravery;
		return hasBravery;
	}
	
	/**
	 * Any nonzero burnDamageDecrease counts, negative values included. Null gives false.
	 */
	// special characters show the shared upgrade effect's icon (FieldScreen.refreshUnitEffects)
	public static boolean hasUpgradeEffect(String unitCode) {
		// unitCode must be a decimal string or Integer.valueOf throws NumberFormatException; an id
		// missing from characterById gives false.
		CharacterData charData = GameConfig.characterById.get(Integer.valueOf(unitCode));
		return charData != null && charData.isSpecialChar;
	}

	public static boolean hasStatus(CharacterData charData) {
		boolean hasStatus = false;
		if(charData != null)
			hasStatus = charData.burnDamageDecrease != 0;
		return hasStatus;
	}

	public static boolean isAllyInPool1(String fileName) {
		// Non-ally names give false. The part after the first underscore is parsed, so "ally_12"
		// gives 12, and a non-numeric part throws NumberFormatException. That number is then
		// searched for in the key-1 list.
		if(!fileName.contains("ally"))
			return false;
		
		String[] infos = fileName.split("_");
		int num = Integer.valueOf(infos[1]);
		boolean checkInPool = false;
		ArrayList<Integer> totalPool = charDefineMap.get(1);
		if(totalPool == null)
			return false;
		
		for(int i = 0; i < totalPool.size(); ++ i) {
			// The Integer element is unboxed against the int, so this compares values, not
			// references.
			if(totalPool.get(i) == num) {
				checkInPool = true;
				break;
			}
		}
		
		return checkInPool;
	}

	public static boolean isAllyInPool31(String fileName) {
		// Same test as isAllyInPool1, against the key-31 list.
		if(!fileName.contains("ally"))
			return false;
		
		String[] infos = fileName.split("_");
		int num = Integer.valueOf(infos[1]);
		boolean checkInPool = false;
		ArrayList<Integer> totalPool = charDefineMap.get(31);
		if(totalPool == null)
			return false;
		
		for(int i = 0; i < totalPool.size(); ++ i) {
			if(totalPool.get(i) == num) {
				checkInPool = true;
				break;
			}
		}
		
		return checkInPool;
	}

	public static boolean isAllyInPool57(String fileName) {
		// Same test as isAllyInPool1, against the key-57 list.
		if(!fileName.contains("ally"))
			return false;
		
		String[] infos = fileName.split("_");
		int num = Integer.valueOf(infos[1]);
		boolean checkInPool = false;
		ArrayList<Integer> totalPool = charDefineMap.get(57);
		if(totalPool == null)
			return false;
		
		for(int i = 0; i < totalPool.size(); ++ i) {
			if(totalPool.get(i) == num) {
				checkInPool = true;
				break;
			}
		}
		
		return checkInPool;
	}
	
	/**
	 * Unlike isShielded, charData must be non-null. A null type gives false.
	 */
	public static boolean isBossUnit(CharacterData charData) {
		boolean checkBoss = false;
		if(charData.type != null)
			checkBoss = charData.type.equals("boss");
		return checkBoss;
	}

	public static boolean isFinalBoss(CharacterData charData) {
		// True only in time-attack mode, for a boss-typed character whose file is "boss_4";
		// isBossUnit needs charData to be non-null.
		return StageContext.isTimeAttackMode() && isBossUnit(charData) && charData.fileName.equals("boss_4");
	}

	public static boolean isAllyInPool76(String fileName) {
		// Same test as isAllyInPool1, against the key-76 list that loadAllyList consults for
		// "wait" requests.
		if(!fileName.contains("ally"))
			return false;
		
		String[] infos = fileName.split("_");
		int num = Integer.valueOf(infos[1]);
		boolean checkInPool = false;
		ArrayList<Integer> totalPool = charDefineMap.get(76);
		if(totalPool == null)
			return false;
		
		for(int i = 0; i < totalPool.size(); ++ i) {
			if(totalPool.get(i) == num) {
				checkInPool = true;
				break;
			}
		}
		
		return checkInPool;
	}
	
	public static boolean isAllyInPool2(String fileName) {
		// Same test as isAllyInPool1, against the key-2 list.
		if(!fileName.contains("ally"))
			return false;
		
		String[] infos = fileName.split("_");
		int num = Integer.valueOf(infos[1]);
		boolean checkInPool = false;
		ArrayList<Integer> totalPool = charDefineMap.get(2);
		if(totalPool == null)
			return false;
		
		for(int i = 0; i < totalPool.size(); ++ i) {
			if(totalPool.get(i) == num) {
				checkInPool = true;
				break;
			}
		}
		
		return checkInPool;
	}
	
	// allies with evasion take no hit while moving (BattleStage.dealDamage)
	public static boolean isDodgeAlly(String fileName) {
		// A name missing from characterMapByName gives false.
		CharacterData charData = GameConfig.characterMapByName.get(fileName);
		return charData != null && charData.hasEvasion;
	}

	// the boss takes damage adjusted by the fight's increase/decrease AP character lists
	public static boolean isApAdjustedUnit(CharacterData charData) {
		return isBossUnit(charData);
	}

	public static boolean isGiantUnit(CharacterData charData) {
		// Like isBossUnit but for type "giant"; charData must be non-null.
		boolean checkGiant = false;
		if(charData.type != null)
			checkGiant = charData.type.equals("giant");
		return checkGiant;
	}
	
	public static boolean isAllyInPool51(String fileName) {
		// Same test as isAllyInPool1, against the key-51 list.
		if(!fileName.contains("ally"))
			return false;
		
		String[] infos = fileName.split("_");
		int num = Integer.valueOf(infos[1]);
		boolean checkInPool = false;
		ArrayList<Integer> totalPool = charDefineMap.get(51);
		if(totalPool == null)
			return false;
		
		for(int i = 0; i < totalPool.size(); ++ i) {
			if(totalPool.get(i) == num) {
				checkInPool = true;
				break;
			}
		}
		
		return checkInPool;
	}
	
	public static boolean isAllyInPool43(String fileName) {
		// Same test as isAllyInPool1, against the key-43 list.
		if(!fileName.contains("ally"))
			return false;
		
		String[] infos = fileName.split("_");
		int num = Integer.valueOf(infos[1]);
		boolean checkInPool = false;
		ArrayList<Integer> totalPool = charDefineMap.get(43);
		if(totalPool == null)
			return false;
		
		for(int i = 0; i < totalPool.size(); ++ i) {
			if(totalPool.get(i) == num) {
				checkInPool = true;
				break;
			}
		}
		
		return checkInPool;
	}
	
	public static boolean isAllyInPool69(String fileName) {
		// Same test as isAllyInPool1, against the key-69 list.
		if(!fileName.contains("ally"))
			return false;
		
		String[] infos = fileName.split("_");
		int num = Integer.valueOf(infos[1]);
		boolean checkInPool = false;
		ArrayList<Integer> totalPool = charDefineMap.get(69);
		if(totalPool == null)
			return false;
		
		for(int i = 0; i < totalPool.size(); ++ i) {
			if(totalPool.get(i) == num) {
				checkInPool = true;
				break;
			}
		}
		
		return checkInPool;
	}
	
	public static boolean isAllyInPool4(String fileName) {
		// Same test as isAllyInPool1, against the key-4 list.
		if(!fileName.contains("ally"))
			return false;
		
		String[] infos = fileName.split("_");
		int num = Integer.valueOf(infos[1]);
		boolean checkInPool = false;
		ArrayList<Integer> totalPool = charDefineMap.get(4);
		if(totalPool == null)
			return false;
		
		for(int i = 0; i < totalPool.size(); ++ i) {
			if(totalPool.get(i) == num) {
				checkInPool = true;
				break;
			}
		}
		
		return checkInPool;
	}
	
	public static boolean isSpecialAlly(CharacterData charData) {
		// Null-safe; matches ally_68 and ally_85, the same numbers loadAllyList checks through
		// unitNumber.
		boolean checkSpecial = false;
		if(charData != null)
			checkSpecial = charData.fileName.equals("ally_68") || charData.fileName.equals("ally_85");
		return checkSpecial;
	}
	
	public static boolean isAllyInPool25(String fileName) {
		// Tests the key-25 list like isAllyInPool1; a null list returns false from inside the
		// loop.
		if(!fileName.contains("ally"))
			return false;
		
		String[] infos = fileName.split("_");
		int num = Integer.valueOf(infos[1]);
		boolean checkInPool = false;
		for(int i = 0; i < 3; ++ i) {
			if(checkInPool)
				break;
			
			int stageType = 25;
			ArrayList<Integer> totalPool = charDefineMap.get(stageType);
			if(totalPool == null)
				return false;
			
			for(int j = 0; j < totalPool.size(); ++ j) {
				if(totalPool.get(j) == num) {
					checkInPool = true;
					break;
				}
			}
		}
		
		return checkInPool;
	}
	
	public static boolean isEnemyGroup2(String fileName) {
		// Exact name match against six fixed enemy file names.
		return fileName.equals("enemy_71") || fileName.equals("enemy_72") || fileName.equals("enemy_73") || 
				fileName.equals("enemy_74") || fileName.equals("enemy_75") || fileName.equals("enemy_76");
	}
	
	public static boolean isAllyInPool37(String fileName) {
		// Same test as isAllyInPool1, against the key-37 list.
		if(!fileName.contains("ally"))
			return false;
		
		String[] infos = fileName.split("_");
		int num = Integer.valueOf(infos[1]);
		boolean checkInPool = false;
		ArrayList<Integer> totalPool = charDefineMap.get(37);
		if(totalPool == null)
			return false;
		
		for(int i = 0; i < totalPool.size(); ++ i) {
			if(totalPool.get(i) == num) {
				checkInPool = true;
				break;
			}
		}
		
		return checkInPool;
	}
	
	/**
	 * stageType serves as both the charDefineMap key and the characterById key, and characterById must
	 * hold it.
	 */
	public static boolean isInPool(int stageType, int num) {
		ArrayList<Integer> totalPool = charDefineMap.get(stageType);

		// The four extras are added only when stageType has a list and its own file name is in the
		// key-25 ally list.
		String fileName = GameConfig.characterById.get(stageType).fileName;
		// These adds go into a copy of the list held in charDefineMap, so they last for this
		// call only.
		if(totalPool != null && isAllyInPool25(fileName)) {
			totalPool = new ArrayList<Integer>(totalPool);
			totalPool.add(49);
			totalPool.add(50);
			totalPool.add(86);
			totalPool.add(87);
		}
		
		if(totalPool == null)
			return false;
		
		boolean checkInPool = false;
		for(int i = 0; i < totalPool.size(); ++ i) {
			if(totalPool.get(i) == num) {
				checkInPool = true;
				break;
			}
		}
		
		return checkInPool;
	}
	
	public static boolean isAllyInPool3(String fileName) {
		// Same test as isAllyInPool1, against the key-3 list.
		if(!fileName.contains("ally"))
			return false;
		
		String[] infos = fileName.split("_");
		int num = Integer.valueOf(infos[1]);
		boolean checkInPool = false;
		ArrayList<Integer> totalPool = charDefineMap.get(3);
		if(totalPool == null)
			return false;
		
		for(int i = 0; i < totalPool.size(); ++ i) {
			if(totalPool.get(i) == num) {
				checkInPool = true;
				break;
			}
		}
		
		return checkInPool;
	}
	
}
