/*
 * Product entry built from a JSON object: the constructor reads optional keys with defaults, and
 * each cost is kept twice, once shifted by GameConfig.valueOffset and once as read. The get*Cost
 * and getJumping* methods undo the shift and compare with the other copy; on a match they return
 * the value, otherwise they call reportHack and releaseAndFinish and kill the process. Values
 * should be read through these getters, not the fields.
 */
package app.shop.bundle;

import java.util.ArrayList;

import app.charge.ChargeProduct;
import app.config.GameConfig;
import app.controller.MainController;
import app.error.ContextualException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopPackage  extends ChargeProduct
{
	/**
	 * Stays 0 when the JSON has no packageId key.
	 */
	public int packageId;
	public String imageName;
	public String imageAfter;
	/**
	 * 0 when absent; PackageItemView shows an account counter only for a non-zero value.
	 */
	public int maxOfAccount;

	/**
	 * Stored with the offset added: costRuby 50 and an offset of 1,000 give rubyCost 1,050 and
	 * rubyCostCheck 50.
	 */
	public long rubyCost;
	public long firstRubyCost;
	public long goldCost;
	public long cloudCost;

	public long rubyCostCheck;
	public long firstRubyCheck;
	public long goldCostCheck;
	public long cloudCostCheck;

	public int jumpingLevel;
	public int jumpingStage;

	/**
	 * For the jumping values the roles are swapped: the *Check fields carry the offset and the
	 * plain fields hold the value as read.
	 */
	public int jumpingLevelCheck;
	public int jumpingStageCheck;

	// N일 제한
	public int maxOfDay;
	/**
	 * PackageItemView shows a monthly counter only when this is non-zero; it stays 0 when the key
	 * is absent.
	 */
	public int maxOfMonth;
	public boolean subProduct;
	/**
	 * Defaults to 1 when absent.
	 */
	public int subMul;
	// 팩 기간 제한
	public boolean enable;
	/**
	 * Drives deadlineBadge in PackageItemView; false when absent.
	 */
	public boolean endSoon;
	public String endDate;
	
	public boolean enableTv;
	/**
	 * Always non-null after construction, and empty when enableTvPlatformList is missing.
	 */
	public ArrayList<String> enableTvPlatforms;

	public boolean event;

	// 아이템 개수
	public int itemCount;
	/** The player's level when the shop page was built (ShopPage). */
	public int playerLevel;

	public ShopPackage(JSONObject obj) throws JSONException {
        super(obj);

		// img is required: org.json's getString throws JSONException when it is absent, while
		// img_en replaces it only when the language is not Korean.
		imageName = obj.getString("img");
		if(obj.has("img_en") && !GameConfig.isKorean())
			imageName = obj.getString("img_en");
		// Every cost key follows this pattern; a missing key stores 0 plus the offset and a check
		// of 0, so the getter returns 0.
		if(obj.has("costRuby")) {
			long t = obj.getLong("costRuby");
			rubyCost = t + GameConfig.valueOffset;
			rubyCostCheck = t;
		} else {
			rubyCost = 0L + GameConfig.valueOffset;
			rubyCostCheck = 0L;
		}
		if(obj.has("firstRuby")) {
			long t = obj.getLong("firstRuby");
			firstRubyCost = t + GameConfig.valueOffset;
			firstRubyCheck = t;
		} else {
			firstRubyCost = 0L + GameConfig.valueOffset;
			firstRubyCheck = 0L;
		}
		if(obj.has("subProduct")) {
			subProduct = obj.getBoolean("subProduct");
		}
		if(obj.has("gold")) {
			long t = obj.getLong("gold");
			goldCost = t + GameConfig.valueOffset;
			goldCostCheck = t;
		} else {
			goldCost = 0L + GameConfig.valueOffset;
			goldCostCheck = 0L;
		}
		if(obj.has("cloud")) {
			long t = obj.getLong("cloud");
			cloudCost = t + GameConfig.valueOffset;
			cloudCostCheck = t;
		} else {
			cloudCost = 0L + GameConfig.valueOffset;
			cloudCostCheck = 0L;
		}
		if(obj.has("num")) {
			itemCount = obj.getInt("num");
		}
		if(obj.has("imgAfter")) {
			imageAfter = obj.getString("imgAfter");
		}
		if(obj.has("maxOfMonth")){
			maxOfMonth = obj.getInt("maxOfMonth");
		}
		if(obj.has("endSoon")) {
			endSoon = obj.getBoolean("endSoon");
		}
		if(obj.has("subMul")){
			subMul = obj.getInt("subMul");
		} else {
			subMul = 1;
		}
		// enable defaults to true, unlike the other booleans, which stay false when absent.
		if(obj.has("enable")) {
			enable = obj.getBoolean("enable");
		} else {
			enable = true;
		}
		if(obj.has("endDate")){
			endDate = obj.getString("endDate");
		}
		if(obj.has("maxOfDay")){
			maxOfDay = obj.getInt("maxOfDay");
		}
		if(obj.has("enableTv"))
			enableTv = obj.getBoolean("enableTv");
		enableTvPlatforms = new ArrayList<String>();
		if(obj.has("enableTvPlatformList")) 
		{
			JSONArray jsonArray = obj.getJSONArray("enableTvPlatformList");
			for(int i = 0; i < jsonArray.length(); i++)
			{
				String platform = jsonArray.getString(i);
				enableTvPlatforms.add(platform);
			}
		}
		if(obj.has("event"))
				event = obj.getBoolean("event");
			
		if(obj.has("jumpingLevel")) {
			int t = obj.getInt("jumpingLevel");
			jumpingLevelCheck = t + GameConfig.valueOffset;
			jumpingLevel = t;
		} else {
			jumpingLevelCheck = 0 + GameConfig.valueOffset;
			jumpingLevel = 0;
		}
		if(obj.has("jumpingStage")) {
			int t = obj.getInt("jumpingStage");
			jumpingStageCheck = t + GameConfig.valueOffset;
			jumpingStage = t;
		} else {
			jumpingStageCheck = 0 + GameConfig.valueOffset;
			jumpingStage = 0;
		}
		if(obj.has("maxOfAccount"))
			maxOfAccount = obj.getInt("maxOfAccount");

		if(obj.has("char")){
			obj.getInt("char");
			int charOffset = GameConfig.valueOffset;
		}

		if(obj.has("packageId")) {
			packageId = obj.getInt("packageId");
		}

	}
	/**
	 * Exact, case-sensitive match against every listed platform; an empty list or a null argument
	 * gives false.
	 */
	public boolean isTvPlatformEnabled(String platform) 
	{
		boolean result = false;
		for(int i = 0; i < enableTvPlatforms.size(); i++)
		{
			if(enableTvPlatforms.get(i).equals(platform))
				result = true;
		}
		return result;
	}

	public long getCloudCost(MainController engine) {
		// Subtracting the offset recovers the value as read, e.g. 1,050 − 1,000 = 50, which must
		// equal cloudCostCheck to be returned.
		long res = cloudCost - GameConfig.valueOffset;
		if (res == cloudCostCheck) {
			return res;
		} else {
			// 납치 발생
			try {
				// reportHack runs first; releaseAndFinish runs after it, or in the catch if it
				// throws ContextualException, and the process is killed either way.
				engine.serverController.reportHack("결제 구름조각 해킹 res" + res + " != cloudFake" + cloudCostCheck);
				engine.releaseAndFinish();
			} catch (ContextualException e) {
				engine.releaseAndFinish();
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			return res;
		}
	}
	public long getRubyCost(MainController engine) {
		// Same check for the ruby price; GoldChargeAction and PackageItemView.bind call it, so a
		// mismatch there ends the app.
		long res = rubyCost - GameConfig.valueOffset;
		if (res == rubyCostCheck) {
			return res;
		} else {
			// 납치 발생
			try {
				engine.serverController.reportHack("상점 루비 가격 해킹 res" + res + " != costRubyFake" + rubyCostCheck);
				engine.releaseAndFinish();
			} catch (ContextualException e) {
				engine.releaseAndFinish();
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			return res;
		}
	}

	public long getFirstRubyCost(MainController engine) {
		// Same shifted-copy check for firstRubyCost.
		long res = firstRubyCost - GameConfig.valueOffset;
		if (res == firstRubyCheck) {
			return res;
		} else {
			// 납치 발생
			try {
				engine.serverController.reportHack("firstRuby 해킹 res" + res + " != firstRubyFake" + firstRubyCheck);
				engine.releaseAndFinish();
			} catch (ContextualException e) {
				engine.releaseAndFinish();
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			return res;
		}
	}

	public long getGoldCost(MainController engine) {
		// Same check for the gold amount that GoldChargeAction passes to storeBank.
		long res = goldCost - GameConfig.valueOffset;
		if (res == goldCostCheck) {
			return res;
		} else {
			// 납치 발생
			try {
				engine.serverController.reportHack("상점 골드 가격 해킹 res" + res + " != goldFake" + goldCostCheck);
				engine.releaseAndFinish();
			} catch (ContextualException e) {
				engine.releaseAndFinish();
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			return res;
		}
	}

	public int getJumpingLevel(MainController engine) {
		// Here the offset is removed from jumpingLevelCheck and compared with the raw
		// jumpingLevel, the reverse of the cost getters.
		int res = jumpingLevelCheck - GameConfig.valueOffset;
		if (res == jumpingLevel) {
			return res;
		} else {
			// 납치 발생
			try {
				engine.serverController.reportHack("점핑권 레벨 해킹 res : " + res + " != jumpingLevelFake : " + jumpingLevel);
				engine.releaseAndFinish();
			} catch (ContextualException e) {
				engine.releaseAndFinish();
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			return res;
		}
	}

	public int getJumpingStage(MainController engine) {
		// Mirrors getJumpingLevel for the stage pair.
		int res = jumpingStageCheck - GameConfig.valueOffset;
		if (res == jumpingStage) {
			return res;
		} else {
			// 납치 발생
			try {
				engine.serverController.reportHack("점핑권 스테이지 해킹 res : " + res + " != jumpingStageFake : " + jumpingStage);
				engine.releaseAndFinish();
			} catch (ContextualException e) {
				engine.releaseAndFinish();
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			return res;
		}
	}
}
