/*
 * Loads sprite frames for allies, enemies, bosses and the home screen into GL textures, and
 * records their ids in three caches: one for character frame images, one for weapon frame arrays
 * and one for effect frame arrays. The ally, enemy and boss entry points use isLoaded to choose a
 * loader. They call loadCharImages, which gives every frame its own texture, or loadCharFrames,
 * which lets alternate frames of one motion share an image. They may then load the weapon from
 * GameConfig.towerStatsMap, plus that weapon's effect, slow, heal or charge entries. Frame name
 * lists come from DataTable's static tables, and buildFrameIndex puts weapon and effect arrays in
 * numeric frame order. Each loader skips names it has already cached, so repeated calls do not
 * reload textures.
 */
package app.battle.unit;

import android.graphics.Bitmap;

import app.controller.MainController;
import app.config.ConfigLists;
import app.config.GameConfig;
import app.gl.DataTable;
import app.login.UserInfo;
import app.cache.gear.Unit;
import app.game.tower.data.TowerStats;
import app.stage.StageDesign;
import util.image.AssetImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class CharSpriteLoader {

	public MainController game;
	// 프레임 파일명 -> 이미지 id
	public HashMap<String, Integer> charImageIds;
	// 무기 id -> 프레임 이미지 id 배열
	public HashMap<String, int[]> weaponFrames;
	// 이펙트 이름 -> 프레임 이미지 id 배열
	public HashMap<String, int[]> effectFrames;

	/**
	 * Texture table taken from game.textureManager; it supplies loadImageId, createTexture,
	 * bindBitmap and the context used to read asset bitmaps.
	 */
	public DataTable resourceLoader;
	
	public CharSpriteLoader(MainController game) {
		this.game = game;
		resourceLoader = game.textureManager;
		charImageIds = new HashMap<String, Integer>();
		weaponFrames = new HashMap<String, int[]>();
		effectFrames = new HashMap<String, int[]>();
	}
	
	/**
	 * True only when GameConfig.configLists is enabled and its charList contains the name. Callers
	 * use true to choose loadCharFrames and to turn on alternate-frame reuse for weapons and
	 * effects.
	 */
	public boolean isLoaded(String charFileName) {
		boolean isLoaded = false;
		
		ConfigLists supList = GameConfig.configLists;
		if(supList.enabled)
			isLoaded = supList.charList.contains(charFileName);
		
		return isLoaded;
	}
	
	public void loadAllyImages(CharacterData charData, boolean isTogetherBattle, String reqDir) {
		// Builds the name from the character number, so number 12 gives "ally_12". When reqDir is
		// set, only frame names containing it are loaded.
		StringBuilder charImgPath = new StringBuilder("ally_");
		charImgPath.append(charData.number);
		String charFileName = charImgPath.toString();
		boolean isLoaded = isLoaded(charFileName);
		if(isLoaded)
			loadCharFrames(charFileName, reqDir);
		else
			loadCharImages(charFileName, reqDir);
		
		// Weapon and effect images load only in a together battle, and only when reqDir is null or
		// is neither "wait" nor "main". isLoaded, not isTogetherBattle, is passed on as the reuse
		// flag.
		if(reqDir == null || !reqDir.equals("wait") && !reqDir.equals("main")) {
			if(isTogetherBattle) {
				TowerStats weaponStats = GameConfig.towerStatsMap.get(charData.weaponId);
				loadWeaponImages(weaponStats, isLoaded);
				loadEffectImages(weaponStats.effectId, isLoaded);
				if(weaponStats.slowId != null)
					loadEffectImages(weaponStats.slowId, isLoaded);
				if(weaponStats.healId != null)
					loadEffectImages(weaponStats.healId, isLoaded);
				
				// The charge weapon is a second towerStatsMap entry; it is loaded with its own
				// effect but without slow or heal effects.
				String chargeHpId = weaponStats.chargeHpId;
				if(chargeHpId != null) {
					TowerStats chargeHpStats = GameConfig.towerStatsMap.get(chargeHpId);
					loadWeaponImages(chargeHpStats, isLoaded);
					loadEffectImages(chargeHpStats.effectId, isLoaded);
				}
			} 
		}
	}
	
	public void loadAllyList(ArrayList<Unit> partyUnits, boolean isWeaponInit, String reqDir) {
		// Units load in list order, and isWeaponInit is forwarded as loadAllyImages'
		// isTogetherBattle.
		for(int i = 0; i < partyUnits.size(); ++ i) {
			Unit allyData = partyUnits.get(i);
			if(reqDir != null && reqDir.equals("wait")) {
				int allyNum = allyData.unitNumber;
				// For a "wait" request, units numbered 68 or 85, or whose file name is in
				// charDefineMap's key-76 list, load their "main" frames instead; "main" also skips
				// weapon loading.
				if(allyNum == 68 || allyNum == 85 || CharacterManager.isAllyInPool76(allyData.unitData.fileName))
					loadAllyImages(allyData.unitData, isWeaponInit, "main");
				else 
					loadAllyImages(allyData.unitData, isWeaponInit, reqDir);
			} else {
				loadAllyImages(allyData.unitData, isWeaponInit, reqDir);
			}
		}
	}
	
	public void loadEffectImages(String fileName, boolean isWeaponInit) {
		// A null or empty name, or one already in effectFrames, returns before anything is loaded.
		if(fileName == null || fileName.isEmpty()) {
			return;
		}
		
		boolean isExist = effectFrames.containsKey(fileName);
		if(isExist) {
			return;
		} 
		
		String[] frameNames = DataTable.effectFrameNames.get(fileName);
		int[] datas = new int[frameNames.length];
		HashMap<String, Integer> filterList = new HashMap<String, Integer>();
		String preKey = "";
		for(int i = 0; i < frameNames.length; ++ i) {
			String frameKey = frameNames[i];
			int data = 0;
			// isWeaponInit 이면 홀수 번째 프레임은 앞 프레임 이미지를 재사용
			if(i % 2 == 0 || !isWeaponInit) {
				int id = resourceLoader.loadImageId("image/effect/" + fileName + "/" + frameKey);
				data = id;
			} else {
				// filterList already holds the id stored for preKey, so frame 1 takes frame 0's
				// id, frame 3 takes frame 2's, and so on.
				data = filterList.get(preKey).intValue();
			}
			datas[i] = data;
			filterList.put(frameKey, data);
			preKey = frameKey;
		}
		
		// buildFrameIndex orders the ids by the number in each frame name, because HashMap
		// iteration has no set order.
		int[] frameIds = buildFrameIndex(filterList, fileName);
		effectFrames.put(fileName, frameIds);
	}
	
	public void loadEnemyWave(StageDesign stageDesign) {
		// Every enemy number from charStart to charEnd inclusive is loaded, each with its weapon,
		// effect, slow effect and charge weapon; enemies get no heal effect.
		for(int charNum = stageDesign.charStart; charNum <= stageDesign.charEnd; ++ charNum) {
			String charFileName = "enemy_" + charNum;
			boolean isLoaded = isLoaded(charFileName);
			if(isLoaded)
				loadCharFrames(charFileName, null);
			else
				loadCharImages(charFileName, null);
			
			// The wall is requested on every pass, but loadCharImages skips frame names already in
			// charImageIds, so the wall's textures load only once.
			if(stageDesign.hasWall()) {
				String wallFileName = "enemy_" + stageDesign.wallNum;
				loadCharImages(wallFileName, null);
			}
			
			// enemyCharacters must hold every number from charStart to charEnd.
			CharacterData charData = GameConfig.enemyCharacters.get(charNum);
			TowerStats weaponStats = GameConfig.towerStatsMap.get(charData.weaponId);
			loadWeaponImages(weaponStats, isLoaded);
			loadEffectImages(weaponStats.effectId, isLoaded);
			if(weaponStats.slowId != null)
				loadEffectImages(weaponStats.slowId, isLoaded);
			TowerStats chargeHpStats;
			if(weaponStats.chargeHpId != null) {
				chargeHpStats = GameConfig.towerStatsMap.get(weaponStats.chargeHpId);
				loadWeaponImages(chargeHpStats, isLoaded);
				loadEffectImages(chargeHpStats.effectId, isLoaded);
			}
		}
	}

	public void loadBoss(int bossNum) {
		// Same steps as one loadEnemyWave pass, but with the "boss_" prefix and CharacterData from
		// GameConfig.bossDataMap.
		String fileName = "boss_" + bossNum;
		boolean isLoaded = isLoaded(fileName);
		if(isLoaded)
			loadCharFrames(fileName, null);
		else
			loadCharImages(fileName, null);
		
		CharacterData charData = GameConfig.bossDataMap.get(bossNum);
		TowerStats weaponStats = GameConfig.towerStatsMap.get(charData.weaponId);
		loadWeaponImages(weaponStats, isLoaded);
		loadEffectImages(weaponStats.effectId, isLoaded);
		if(weaponStats.slowId != null)
			loadEffectImages(weaponStats.slowId, isLoaded);
		if(weaponStats.chargeHpId != null) {
			TowerStats chargeHpStats = GameConfig.towerStatsMap.get(weaponStats.chargeHpId);
			loadWeaponImages(chargeHpStats, isLoaded);
			loadEffectImages(chargeHpStats.effectId, isLoaded);
		}
	}
	
	// 같은 동작이 이어지는 프레임은 홀수 번째마다 앞 프레임 이미지를 재사용
	public void loadCharFrames(String charFileName, String reqDir) {
		// The reuse below depends on charFrameNames listing each motion's frames next to each
		// other.
		String[] frameNames = DataTable.charFrameNames.get(charFileName);
		String preKey = "";
		int index = 0;
		for(int i = 0; i < frameNames.length; ++ i) {
			String frameKey = frameNames[i];
			int data = 0;
			
			// With reqDir set, only frame names containing it are loaded; "wait" keeps only names
			// that contain "wait".
			boolean ignore = false;
			if(reqDir != null)
				if(!frameKey.contains(reqDir)) 
					ignore = true;
			
			if(ignore)
				continue;
			
			String category = null;
			// "beattack" is tested before "attack" because every name containing "beattack" also
			// contains "attack".
			if(frameKey.contains("beattack"))
				category = "beattack";
			else if(frameKey.contains("attack"))
				category = "attack";
			else if(frameKey.contains("move"))
				category = "move";
			else if(frameKey.contains("wait"))
				category = "wait";
			
			// A run continues while the previous loaded name contains the current category, and
			// index counts frames within the run. Example after a wait frame: attack_1 loads and
			// sets index to 1, attack_2 reuses attack_1's id, attack_3 loads, and attack_4 reuses.
			// A frame that is already cached is skipped and leaves preKey and index unchanged.
			if(!charImageIds.containsKey(frameKey)) {
				if(preKey.contains(category)) {
					if(index % 2 == 0) {
						int id = resourceLoader.loadImageId("image/char/" + charFileName + "/" + frameKey);
						data = id;
					} else {
						data = charImageIds.get(preKey).intValue();
					}
				} else {
					int id = resourceLoader.loadImageId("image/char/" + charFileName + "/" + frameKey);
					data = id;
					index = 0;
				}

				charImageIds.put(frameKey, data);
				++ index;
				preKey = frameKey;
			}
		}
	}
	
	public void loadCharImages(String charFileName, String reqDir) {
		// Every frame, or every frame whose name contains reqDir, gets its own texture unless its
		// name is already in charImageIds.
		String[] frameNames = DataTable.charFrameNames.get(charFileName);
		for(int i = 0; i < frameNames.length; ++ i) {
			String frameKey = frameNames[i];
			int data = 0;
			
			boolean ignore = false;
			if(reqDir != null)
				if(!frameKey.contains(reqDir)) 
					ignore = true;
			
			if(ignore)
				continue;
			
			if(!charImageIds.containsKey(frameKey)) {
				int id = resourceLoader.loadImageId("image/char/" + charFileName + "/" + frameKey);
				data = id;
				charImageIds.put(frameKey, data);
			}
		}
	}

	public String loadHomeSprite(UserInfo user) {
		user.wallet.upgrades.getUpgradeValue(4);
		// Picks home sprite level 1 to 7 and the matching weapon tower_1 to tower_7, loads both,
		// and returns the sprite's file name.
		int stageLevel = user.wallet.upgrades.getUpgradeValue(4);
		// The level rises every 20 points of upgrade value 4: 1 to 20 gives 1, 45 gives 3, and 81
		// or more is capped at 5.
		int level = (int) (Math.floor((stageLevel - 1) / 20)) + 1;
		if(level >= 5)
			level = 5;
		
		// A full board overrides the level to 6, and any positive world-boss damage overrides it
		// to 7.
		boolean isBoardFull = user.isBoardFull();
		if(isBoardFull)
			level = 6;
		
		// fetchValue's result must parse as an int, or Integer.parseInt throws
		// NumberFormatException.
		int worldBossDamage = Integer.parseInt(game.serverController.fetchValue(user));
		if(worldBossDamage > 0)
			level = 7;
		
		String charFileName = "allyHome_" + level;
		loadCharImages(charFileName, null);
		
		int hardStageLevel = user.wallet.upgrades.getUpgradeValue(3);
		// The weapon level uses upgrade value 3 offset by 10: 0 to 9 gives 1, 10 to 29 gives 2, 30
		// to 49 gives 3. It is capped at 5 before the same 6 and 7 overrides apply.
		int weaponLevel = (hardStageLevel + 10) / 20 + 1;
		if(weaponLevel <= 5)
			weaponLevel = weaponLevel;
		else 
			weaponLevel = 5;
		
		if(user.isBoardFull())
			weaponLevel = 6;
		
		if(worldBossDamage > 0)
			weaponLevel = 7;
		
		String towerId = "tower_" + weaponLevel;
		TowerStats towerStats = GameConfig.towerStatsMap.get(towerId);
		// Reuse is off here, so every weapon file gets its own texture.
		loadWeaponImages(towerStats, false);
		
		return charFileName;
	}
	
	public void loadWeaponImages(TowerStats towerStats, boolean isTogetherBattle) {
		// Weapons are cached per towerId, and a cached id returns before frameTotal and
		// frameOffset are touched.
		boolean isExist = weaponFrames.containsKey(towerStats.towerId);
		if(isExist) {
			return;
		} 
		
		String[] fileNames = DataTable.weaponFileNames.get(towerStats.towerId);
		int imageWidth = 0;
		int imageHeight = 0;
		
		int[] datas = new int[fileNames.length];
		HashMap<String, Integer> filterList = new HashMap<String, Integer>();
		
		// A single file is a strip. With imageCount 4 and a 400-pixel-wide image, the frames are
		// the 100-pixel slices at x = 0, 100, 200 and 300, kept in slice order without
		// buildFrameIndex.
		if(fileNames.length == 1) {
			String fileName = fileNames[0];
			StringBuilder path = new StringBuilder("image/weapon/");
			path.append(towerStats.towerId).append("/").append(fileName);
			
			int imageCount = towerStats.imageCount;
			int[] frames = new int[imageCount];
			// 한 장의 이미지를 가로로 imageCount 등분하여 프레임으로 사용
			Bitmap bitmap = AssetImageLoader.loadBitmap(resourceLoader.context, path.toString());
			imageWidth = bitmap.getWidth() / imageCount;
			imageHeight = bitmap.getHeight();
			for(int i = 0; i < imageCount; ++ i) {
				Bitmap frame = Bitmap.createBitmap(bitmap, i * imageWidth, 0, imageWidth, bitmap.getHeight());
				int id = resourceLoader.createTexture().index;
				resourceLoader.bindBitmap(id, frame);
				frames[i] = id;
			}
			// The source bitmap is recycled only after every slice has been bound.
			bitmap.recycle();
			
			datas = frames;
		} else {
			String preKey = "";
			for(int i = 0; i < fileNames.length; ++ i) {
				String frameKey = fileNames[i];
				// With the reuse flag, odd-index files take the previous file's texture, the same
				// pattern as loadEffectImages.
				if(i % 2 != 0 && isTogetherBattle) {
					datas[i] = filterList.get(preKey).intValue();
				} else {
					Bitmap bitmap = AssetImageLoader.loadBitmap(resourceLoader.context, "image/weapon/" + towerStats.towerId + "/" + frameKey);
					int id = resourceLoader.createTexture().index;
					// Each newly loaded file overwrites the width and height, so the size of the
					// last loaded file is kept.
					imageWidth = bitmap.getWidth();
					imageHeight = bitmap.getHeight();
					resourceLoader.bindBitmap(id, bitmap);
					datas[i] = id;
				}
				filterList.put(frameKey, datas[i]);
				preKey = frameKey;
			}
			
			datas = buildFrameIndex(filterList, towerStats.towerId);
		}
		
		// frameTotal receives the frame width in pixels and frameOffset the frame height.
		towerStats.frameTotal = imageWidth;
		towerStats.frameOffset = imageHeight;
		weaponFrames.put(towerStats.towerId, datas);
	}
	
	/**
	 * Orders ids by the number after fileName in each key. Keys "fx_3.png", "fx_1.png" and
	 * "fx_2.png" with fileName "fx" give numbers 3, 1 and 2, so max is 3 and min is 1, and the ids
	 * come back in the order 1, 2, 3.
	 */
	public int[] buildFrameIndex(HashMap<String, Integer> filterList, String fileName) {
		int min = 0;
		int max = 0;
		int totalCount = filterList.size();
		int[] imageFrames = new int[totalCount];
		Object[] keys = filterList.keySet().toArray();
		HashMap<Integer, Integer> packSources = new HashMap<Integer, Integer>();
		for(int i = 0; i < keys.length; ++ i) {
			String key = (String) keys[i];
			// split treats fileName as a regular expression. The part after its first match, minus
			// underscores and ".png", must be a decimal number.
			String[] infos = key.split(fileName);
			String strNum = infos[1].replace("_", "");
			strNum = strNum.replace(".png", "");
			int num = Integer.valueOf(strNum);
			int id = filterList.get(key).intValue();
			packSources.put(num, id);
			if(max < num)
				max = num;
		}
		
		// The numbers are taken to be consecutive and to end at max, so min is max minus the key
		// count plus one.
		min = max - keys.length + 1;
		
		int counter = 0;
		for(int i = min; i <= max; ++ i) {
			int id = packSources.get(i);
			imageFrames[counter] = id;
			
			++ counter;
		}
		
		return imageFrames;
	}

}
