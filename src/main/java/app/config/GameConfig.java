/*
 * Holds the game's server-driven settings as static fields and fills them from one JSON config
 * object. loadConfig is the entry point: it reads keys in a fixed order, hands arrays and
 * sub-objects to the load* helpers, and near its end calls loadShop and loadBattleConfig, whose
 * character tables depend on lists set earlier (charDisableList, charBalances, eventCharGroups).
 * Many lists are chosen by locale through isKorean, isVietnamese, isSpanish and isRussian, so
 * locale must be set before loadConfig runs. The set* methods store some prices as an offset copy
 * plus a plain copy, and the verify* methods recompute and compare them using valueOffset. The fps
 * setters turn frame rates into frameDelay.
 */
package app.config;

import android.os.Process;

import app.battle.ui.GameScreen;
import app.game.battle.IntPair;
import f.a.c.f.u.effect.EffectData;
import app.game.tower.data.TowerStats;
import app.gacha.event.GachaItemData;
import app.gacha.lucky.LuckyStepInfo;
import app.game.core.scene.input.RequestModels;
import app.invite.copy.InviteCodeInfo;
import app.item.model.ItemData;
import app.item.model.ItemStatRange;
import app.charge.CurrencyGuard;
import app.charge.ChargeProduct;
import app.charge.packages.PackageItem;
import app.popup.exit.MoreGameInfo;
import app.popup.specialgoods.SpecialGoodsItem;
import app.shop.growth.UpgradeInfo;
import app.stage.StageDesign;
import app.dungeon.DungeonStepList;
import app.shop.bundle.ShopPackage;
import shop.pack.detail.PackageDetail;
import shop.pack.detail.PackagePeriod;
import app.game.core.scene.store.special.limited.LimitedPackage;
import app.battle.unit.CharacterData;
import app.battle.unit.CharacterGroup;
import app.battle.unit.CharacterManager;
import app.battle.unit.SpawnRule;
import app.controller.DeviceInfo;
import app.controller.MainController;
import app.error.ContextualException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameConfig {

   /**
    * loadGachaList indexes this array by each gacha entry's position, so at most ten entries can
    * get an image; an index past 9 throws ArrayIndexOutOfBoundsException. That exception is not a
    * JSONException, so loadConfig's catch does not stop it. Some positions repeat the same file
    * name, so several gacha cards can share a box image.
    */
   public static final String[] titleBoxImages = {"cp_bt_titlebox1.png", "cp_bt_titlebox2.png", "cp_bt_titlebox3.png", "cp_bt_titlebox4.png", "cp_bt_titlebox5.png", "cp_bt_titlebox6.png", "cp_bt_titlebox6.png", "cp_bt_titlebox6.png", "cp_bt_titlebox8.png", "cp_bt_titlebox9.png"};
   /**
    * Stays 100 until loadConfig reads "star7EvolCost". If loadConfig stops on an earlier missing
    * key, this default remains in use.
    */
   public static int star7EvolCost = 100;
   public static DeviceInfo deviceInfo;
   public static RequestModels requestModels;
   public static String appVersion;
   public static String currentDate;
   public static Locale locale;
   public static String statusText;
   public static String titleText;
   public static String messageText;
   public static String subText;
   public static boolean cheatEnabled;
   public static boolean showAllGacha;

   public static String attendanceEventType;
   public static String adPopcornInterID;
   public static String adPopcornRewardID;
   /**
    * Taken from the config's "encryptVal" as an int. The name change setters subtract it and
    * setDungeonTicketRuby adds it. loadConfig assigns it before either setter runs, because each
    * encoded copy is computed from its value at the moment of the call.
    */
   public static int valueOffset;
   public static String insertStr;
   public static int insertPos;
   public static ArrayList<String> blockList;

   /**
    * Milliseconds per frame. Every assignment in this class divides 1000 by one of the target
    * rates using integer division: 30 fps gives 33, 60 gives 16, and a rate of 0 throws
    * ArithmeticException. It stays 0 until setTargetFps, resetSession or updateFrameDelay runs.
    */
   public static int frameDelay;
   /**
    * The menu rate feeds resetSession and setTargetFps. The character rate feeds updateFrameDelay.
    * The battle rate is the value resetSpeed copies back into the character rate. setTargetFps
    * gives the character and battle rates the same value.
    */
   public static int targetFpsMenu = 30;
   public static int targetFpsChar = 30;
   public static int targetFpsBattle = 30;

   public static long initGold;
   public static long initRuby;
   public static String[] initRandChars;
   public static ArrayList<String> mapNames;
   public static int stageLimit;
   public static int userLevelMax;
   public static int mapMax;
   public static int mapMaxHard;
   public static int stageMax;
   public static int medalBonusMax;
   public static int levelUpBonus5;
   public static int levelUpBonus;
   /**
    * One IntPair for each two-element entry of the config's "startUpArr", in array order, built by
    * loadStartUpArr.
    */
   public static IntPair[] startUpArr;
   public static int[] upgradeMaxArr;
   /**
    * The initial 9 is replaced by loadUpgradeMaxArr with the length of the array it reads, so
    * after loading it equals upgradeMaxArr.length.
    */
   public static int upgradeMaxCount = 9;
   public static double eventUpgradeMulti;
   public static int inAppTokenLimit;
   /**
    * Character numbers that loadItemTable leaves out of characterById and out of every pool.
    * loadCharDisableList always appends 0, even on a test build where it first empties the
    * server's entries.
    */
   public static ArrayList<Integer> charDisableList;
   public static ArrayList<Integer> gachaDisableList;
   /**
    * One list of character numbers per group. loadCharDefine also maps each number in
    * CharacterManager.charDefineMap to the very same list object as its group.
    */
   public static ArrayList<ArrayList<Integer>> charDefine;
   /**
    * Keyed by each SpawnRule's preNum. If two rules share a preNum, the later one in the config
    * replaces the earlier.
    */
   public static HashMap<Integer, SpawnRule> spawnRules;
   public static ArrayList<GachaItemData> gachaItems;
   public static LuckyStepInfo gachaLuckyEvent;
   /**
    * A list of integer lists, one inner list per outer entry of the config's "gachaProb", with
    * order kept at both levels.
    */
   public static ArrayList<ArrayList<Integer>> gachaProb;
   public static long freeGachaInterval;
   /** Items' config: the ad re-roll's daily limit, the medal and item upgrade sales, reserve units, the stat base and the rank exp table. */
   public static int passAdLimit, baseMultiplier;
   public static boolean discountEnabled, costRateEnabled;
   public static double discountRate = 1.0, costRate = 1.0;
   /**
    * loadConfig appends the config's "reserveUnitIds" and "rewardTable" entries to these lists,
    * which are created here when the class loads.
    */
   public static ArrayList<Integer> reserveUnitIds = new ArrayList<>();
   public static ArrayList<Long> rewardTable = new ArrayList<>();
   public static ArrayList<CurrencyGuard> chargeDesigns;
   /**
    * Refers to one of the three language lists below; it is the same object, not a copy.
    * loadPaymentDesigns chooses it: Korean first, then Vietnamese, otherwise English.
    */
   public static ArrayList<ChargeProduct> selectedPaymentDesigns;
   public static ArrayList<ChargeProduct> paymentDesignsKr;
   public static ArrayList<ChargeProduct> paymentDesignsEn;
   public static ArrayList<ChargeProduct> paymentDesignsVn;
   public static ArrayList<String> paymentStrList;
   public static long monthPaymentLimit;
   public static String questInitStart;
   public static String questInitEnd;
   public static String questInitDay;
   public static String questInitData;
   /**
    * Pair kept in step by setNameChangeRuby: the encoded value plus valueOffset must equal the
    * plain copy, or verifyNameChangeRuby ends the process.
    */
   public static long nameChangeRubyEncoded;
   public static long nameChangeRubyFake;
   /**
    * A second pair kept the same way, written by setNameChangeRubySkb and checked by
    * verifyNameChangeRubySkb.
    */
   public static long nameChangeRubySkbEncoded;
   public static long nameChangeRubySkbFake;
   public static long pvpCost;
   /**
    * loadConfig copies the same "pvpDailyCnt" value into adRewardCount.
    */
   public static int pvpDailyCnt;
   /** The PvP tickets an ad gives: the refill sets the day's count again. */
   public static int adRewardCount;
   public static int eventPvpScore;
   public static String[] tips;
   public static int stageNumMissile;
   public static int alphaRange;
   public static int goldManStopLimit;
   public static HalfFrameInfo halfFrameInfo;
   public static boolean bLucyGingerOverHeal;
   public static String bgwPackageName;
   public static int networkTimeout = 20000;
   public static boolean checkNetworkState;
   public static long requestTimeout = 20000L;
   public static String networkPingUrl;
   /** The network check's command (MenuScene.update): one ping of networkPingUrl's host. */
   public static String networkCheckCommand;
   /**
    * The game server's base URL, ending in '/': the system property "gameServerUrl" (the start
    * runner sets it to the stand-in server it starts, before this class loads), else port 8080 here.
    */
   public static String serverUrl = System.getProperty("gameServerUrl", "http://127.0.0.1:8080/");
   // The callers' other names for the game server's base URL (resourceUrl: its images).
   public static String baseUrl = serverUrl, apiPath = serverUrl, serverPath = serverUrl, serverDir = serverUrl,
         rewardServerUrl = serverUrl, itemServerUrl = serverUrl, SERVER_URL = serverUrl, resourceUrl = serverUrl;
   /** The game's database name on the server, sent with most requests. */
   public static String dbName = "eldorado";
   /** The installed package's version, set at the start (MainGLRenderer) and sent with requests. */
   public static String versionName;
   public static String versionCode;
   /** The surface's size in pixels and its derived edges, set by MainGLRenderer.onSurfaceChanged. */
   public static float screenW, screenH, halfW, sideOffset, negSideOffset, rightEdge;
   /** How many scaled-colour shaders the renderer builds (Sprite.setProgress picks one). */
   public static int scaleCount = 10;
   /** Sign in with Google again at start instead of reusing the saved mail. */
   public static boolean forceSignIn;
   // Switches of the first data (MainController.requestFirstData); all on.
   public static final boolean USE_SUB_PACKAGE_CHECK = true;
   public static final boolean USE_SUB_CALLBACK_CHECK = true;
   public static final boolean USE_SUB_PURCHASE_SYNC = true;
   public static final boolean USE_UPDATE_LOOP = true;
   /** The charge info MainController.requestFirstData asks for. */
   public static final int CHARGE_INFO_TYPE = 1;
   /** The player's charge info and ruby balance at the first data (applyChargeInfo). */
   public static JSONObject chargeInfo;
   public static long chargeBalance;
   // Services MainController treats apart: excluded (keep mobile data), special, and the one
   // product exempt from notAvailablePayList on its services. None unless set.
   public static ArrayList<String> EXCLUDED_SERVICES = new ArrayList<>();
   public static ArrayList<String> SPECIAL_SERVICES = new ArrayList<>();
   public static ChargeProduct EXEMPT_PRODUCT;
   public static ArrayList<String> EXEMPT_PRODUCT_SERVICES = new ArrayList<>();

   /**
    * Stores the object it is given as a reference, together with the balance, so both fields
    * change in one call. Nothing is parsed here.
    */
   public static void applyChargeInfo(JSONObject info, long balance) {
      chargeInfo = info;
      chargeBalance = balance;
   }
   /**
    * The raw "keyMap" array. loadRequestModels walks it, so loadConfig must have set it before
    * that call, or keyMap.length() throws NullPointerException.
    */
   public static JSONArray keyMap;
   public static boolean waveHarderFlag;
   public static double waveHarderRatio;
   public static String appLinkUri;
   public static int nameMaxLength;
   public static long keyDelay;
   public static float echo7AddY;
   public static float cowAddY;
   public static float ace8AddY;
   public static int chargeDelayMulKhan7;
   public static int chargeDelayMulJei6;
   public static int chargeDelayMulJei7;
   public static float chargeDelayMulKoo;
   public static ArrayList<String> noAttackGoldenManList;
   public static int noAttackGoldenManStageMin;
   public static int noAttackGoldenManStageMax;
   public static ChargeProduct passDesign;
   public static ChargeProduct autoDesign;
   public static String passPriceKr;
   public static String passPriceEn;
   public static String passPriceVn;
   public static int passStage;
   public static long touchMacroTime;
   public static String webClientId;
   public static boolean adRewardOnFailed;
   public static boolean adInterOnFailed;
   public static boolean bInterStart;
   public static int adShowTotal;
   public static int adStartMax;
   public static int adStageMax;
   public static String updateNoteKr;
   public static String updateNoteEn;
   public static String nodeLogin;
   public static boolean bLoginWithFire;
   public static boolean bPayFailReward;
   /**
    * One two-int row for each "inviteRuby" entry, built by loadInviteRuby. Only the first two
    * numbers of each entry are kept.
    */
   public static int[][] inviteRuby;
   public static double userExpMul = 0.5;
   public static boolean checkFieldYourMax;
   public static ArrayList<String> blockAppList;
   public static ArrayList<String> noBlockAppList;
   public static ArrayList<InviteCodeInfo> inviteCodeInfoList;
   /**
    * Keyed by each InviteCodeInfo's region. Two entries with the same region leave only the later
    * one in this map, while both stay in inviteCodeInfoList.
    */
   public static HashMap<String, InviteCodeInfo> inviteCodeInfoByCode;
   public static String copyUrlGetId;
   public static String copyUrlPutHistory;
   public static String copyUrlGetHistoryTv;
   public static int autoDelayMs;
   public static boolean bAutoRanking;
   public static int goldTowerStage;
   public static boolean bRewardGoldTower;
   public static int rewardGoldMan6;
   public static boolean showStory200Always;
   public static boolean showStory241Always;
   public static boolean showStory260Always;
   public static boolean showStory300Always;
   public static int mapEnterLevelPvp;
   public static int mapEnterLevelRanking;
   public static int mapEnterStageBoss;
   public static int mapEnterStageCloudGarden;
   public static int hardUpVal;
   public static int hardGoldMul;
   public static boolean bShowPortalDes;
   public static ArrayList<Integer> hardStoneProb;
   public static String hardStoneDes;
   public static String upgradeItemDefaultLevel;
   public static int upgradeItemCost;
   public static int upgradeItemCostMax;
   public static ArrayList<Long> itemUpCost;
   public static ArrayList<Integer> itemUpProb;
   public static ArrayList<Integer> itemInsureMax;
   public static String itemInsureMinGrade;
   public static ArrayList<Integer> itemOptionProb;
   public static boolean bConsumeAll;
   public static ArrayList<String> passPlatforms;
   public static long checkDuplicationTime;
   public static boolean bCheckDuplication;
   public static boolean bCheckDupUserUpdate;
   public static boolean bEnableLoginTv;
   // Sign-in, account, TV sync, quests, attendance, events (config keys of the same names).
   /** Whether this build runs on a TV box (TV sync login instead of Google sign-in). */
   public static boolean isTvMode;
   /** The server requests go to: baseUrl, or a linked TV service's sync path; its db name. */
   public static String syncUrl = baseUrl, syncName;
   /** The address the presence and login logs name; the node server. */
   public static String serverAddress;
   public static long syncDelay = 1000L;
   public static boolean forceRecheck;
   public static String updateUrl, defaultTopic = "eldorado", currentEventId = "", eventTheme = "xmas";
   public static java.util.Locale defaultLocale = java.util.Locale.getDefault();
   public static ArrayList<app.login2.TvPlatform> tvPlatforms = new ArrayList<>();
   /** The version gate's reply (GameData.loadServerData). */
   public static String stageData;
   /** The invite codes InviteCodeInfo.containsEntry accepts. */
   public static ArrayList<String> codeList = new ArrayList<>();
   /**
    * An exact, case-sensitive match against codeList as last filled by loadLoginConfig. An empty
    * list accepts no code.
    */
   public static boolean isPartnerCode(String code) { return codeList.contains(code); }
   public static ArrayList<app.quest.QuestData> questDefinitions = new ArrayList<>();
   /** Attendance rewards, one list of 7 days per week. */
   public static ArrayList<app.attendance.RewardList> rewardLists = new ArrayList<>();
   /** Names holding every character of one of these sets are refused. */
   public static ArrayList<String> bannedCharSets = new ArrayList<>();
   /** The equipment (item) slots of a new user's wallet. */
   public static int equipSlotCount = 5;
   /** The longest data-copy code the copy screen accepts. */
   public static int maxCodeLength = 8;

   /** Reads this part's keys (each optional) from the config. */
   public static void loadLoginConfig(JSONObject obj) throws JSONException {
      // Each optX fallback is the field's current value, so a key missing from this config keeps
      // whatever an earlier load or the field initialiser set.
      isTvMode = obj.optBoolean("isTvMode", isTvMode);
      // The fallback here is serverUrl, not the previous value, so a config without this key
      // resets serverAddress to the base URL.
      serverAddress = obj.optString("serverAddress", serverUrl);
      syncDelay = obj.optLong("syncDelay", syncDelay);
      forceRecheck = obj.optBoolean("forceRecheck", forceRecheck);
      // Unlike its neighbours, this key falls back to null. A config without "updateUrl" clears
      // any address an earlier load stored.
      updateUrl = obj.optString("updateUrl", null);
      defaultTopic = obj.optString("defaultTopic", defaultTopic);
      currentEventId = obj.optString("currentEventId", currentEventId);
      eventTheme = obj.optString("eventTheme", eventTheme);
      // All five lists are emptied before any is refilled, so a repeated call replaces their
      // contents instead of appending. A key missing below leaves its list empty. If a later row
      // throws, the lists after it stay empty.
      tvPlatforms.clear();
      codeList.clear();
      questDefinitions.clear();
      rewardLists.clear();
      bannedCharSets.clear();
      JSONArray rows = obj.optJSONArray("tvPlatforms");
      // The rows != null test in the loop condition lets the array key be absent. Each present row
      // must be an object, or getJSONObject throws JSONException out to the caller.
      for (int i = 0; rows != null && i < rows.length(); i++) tvPlatforms.add(new app.login2.TvPlatform(rows.getJSONObject(i)));
      // Both limits use the current value as fallback, so the defaults 5 and 8 hold until a config
      // names them.
      equipSlotCount = obj.optInt("equipSlotCount", equipSlotCount);
      maxCodeLength = obj.optInt("maxCodeLength", maxCodeLength);
      rows = obj.optJSONArray("bannedCharSets");
      for (int i = 0; rows != null && i < rows.length(); i++) bannedCharSets.add(rows.getString(i));
      rows = obj.optJSONArray("codeList");
      for (int i = 0; rows != null && i < rows.length(); i++) codeList.add(rows.getString(i));
      rows = obj.optJSONArray("questDefinitions");
      for (int i = 0; rows != null && i < rows.length(); i++) questDefinitions.add(new app.quest.QuestData(rows.getJSONObject(i)));
      rows = obj.optJSONArray("rewardLists");
      // Each week object must carry both a "type" and a "value" array. RewardList receives the two
      // arrays side by side, one list per week in config order.
      for (int i = 0; rows != null && i < rows.length(); i++) {
         JSONObject week = rows.getJSONObject(i);
         rewardLists.add(new app.attendance.RewardList(week.getJSONArray("type"), week.getJSONArray("value")));
      }
   }
   public static int noticeMax = 10;
   public static int autoResultDelayTime;
   public static boolean bBeatenSplashThroughTower;
   public static boolean bBeatenSplashTower;
   public static ArrayList<String> trollNumList;
   public static ArrayList<CharBalance> charBalances;
   public static String tvServerDes;
   public static long towerReduceApStageMin;
   public static long towerReduceApStageMax;
   public static int towerReduceApPer;
   public static String termsUrl;
   public static String policyUrl;
   public static boolean bCheckMismatchProperty;
   public static boolean checkDisconnectTv;
   /**
    * Encoded with the opposite sign from the name change pair: the encoded value minus valueOffset
    * must equal the plain copy.
    */
   public static long dungeonTicketRubyEncoded;
   public static long dungeonTicketRubyFake;
   public static boolean towerMissileOld;
   public static int itemTraceMinGradeIdx;
   public static float beatenBackLen = 32.0F;
   public static String mailSecretKey;
   public static boolean bEncodeErrorLog;
   public static String wallDes;
   public static String tower160Des;
   public static int checkClearStageNum;
   public static String probInfoUrl;
   public static String notAvailablePayMsg;
   public static String notAvailableTvMsg;
   public static ArrayList<String> notAvailablePayList;
   public static boolean checkSameChar;
   public static ArrayList<String> androidPlatformList;
   public static long selectTouchDelay;
   public static boolean enableCheckRoot2;
   public static ArrayList<String> availableAutoPayList;
   public static JSONArray guideCharNumArr;
   public static String supportMail;
   public static long soundDelayMs;
   public static int bShowTowerReduceMap;
   public static int guideMaxLevel;
   public static boolean enableSubCheckToken;
   public static int subQuestMul;
   public static String subPvpRewardWhyKr;
   public static String subPvpRewardWhyEn;
   public static String subPvpRewardWhyKrAfter;
   public static String subPvpRewardWhyEnAfter;
   public static boolean bCheckMacro;
   public static ArrayList<MoreGameInfo> otherGameList;
   // The shop's five tabs (ShopPage): recommend, package, ruby, gold and limit, with the limit
   // tab's dates and the package tab's map by itemCount.
   public static ArrayList<ShopPackage> recommendList, packageList, rubyList, goldList, limitList;
   public static HashMap<Integer, ShopPackage> packageMap;
   public static PackagePeriod limitDate;
   // Play Billing's product ids (SetupListener, InAppDetailsListener): the tabs' lists and the
   // subscription packages under the billing code's names, and its single products.
   public static ArrayList<ShopPackage> shopProducts, optionProducts, bundleProducts, bpProducts, extraProducts,
         extraProducts1, extraCostProducts, extraProducts2, subProducts, subscriptionProducts;
   public static ChargeProduct defaultProduct, rubyProduct, goldProduct, freeProduct, specialProduct;
   public static SpecialGoodsItem specialGoods;
   /** The game servers' base URLs by index; the stand-in server answers all of them. */
   public static ArrayList<String> serverUrls = new ArrayList<>(java.util.Arrays.asList(serverUrl, serverUrl));
   /** Store page opened by the special goods popup's buy button. */
   public static String purchaseUrl;
   public static boolean queryInAppEnabled, useRewardPopup, enabled;
   /** The growth package, with the user levels (minLevel, maxLevel) in which it may be bought. */
   public static UpgradeInfo growthRange;
   public static float scrollUnit = 1.0F;
   public static boolean monthlyVariant;

   /** Loads the shop's tabs and products (see recommendList). */
   public static void loadShop(JSONObject obj) throws JSONException {
      // These four loaders run first because the assignments below read what they set:
      // shopPackages, monthlyPackages, packageDetails, packageDetailMap, selectedEventPackages and
      // eventPeriod.
      loadShopPackages(obj.getJSONObject("shopPackages"));
      loadMonthlyPackages(obj.getJSONObject("monthlyPackages"));
      loadPackageDetails(obj.getJSONObject("packageDetails"));
      // loadEventDates takes a string, so the sub-object is serialised here and parsed again
      // inside. Its null check cannot trigger on this path.
      loadEventDates(obj.getJSONObject("limitPackages").toString());
      // Chained assignments make these fields refer to one list object. Adding to or removing from
      // any of them changes what all of them show.
      recommendList = extraProducts = extraProducts1 = shopPackages;
      packageList = bundleProducts = bpProducts = packageDetails;
      packageMap = packageDetailMap;
      limitList = extraCostProducts = extraProducts2 = selectedEventPackages;
      limitDate = eventPeriod;
      subProducts = subscriptionProducts = monthlyPackages;
      // rubyList, shopProducts and optionProducts become one new list, so the ruby loop below
      // fills all three names at once.
      rubyList = shopProducts = optionProducts = new ArrayList<>();
      goldList = new ArrayList<>();
      JSONArray ruby = obj.getJSONArray("rubyList"), gold = obj.getJSONArray("goldList");
      for (int i = 0; i < ruby.length(); i++) rubyList.add(new ShopPackage(ruby.getJSONObject(i)));
      for (int i = 0; i < gold.length(); i++) goldList.add(new ShopPackage(gold.getJSONObject(i)));
      // A new list on every call, so entries from an earlier loadShop are dropped rather than
      // duplicated.
      packageItems = new ArrayList<>();
      JSONArray items = obj.getJSONArray("packageItems");
      for (int i = 0; i < items.length(); i++) packageItems.add(new PackageItem(items.getJSONObject(i)));
      specialGoods = new SpecialGoodsItem(obj.getJSONObject("specialGoods"));
      // Both fields hold the SpecialGoodsItem itself. The assignment to ChargeProduct fields
      // compiles only because SpecialGoodsItem is a ChargeProduct type.
      defaultProduct = specialProduct = specialGoods;
      // rubyProduct and freeProduct share one parsed product object.
      rubyProduct = freeProduct = new ChargeProduct(obj.getJSONObject("rubyProduct"));
      goldProduct = new ChargeProduct(obj.getJSONObject("goldProduct"));
      // These getX reads make each key required. A missing one throws JSONException out of
      // loadShop into loadConfig's catch, and every key loadConfig reads after "shop" is skipped.
      purchaseUrl = obj.getString("purchaseUrl");
      queryInAppEnabled = obj.getBoolean("queryInAppEnabled");
      useRewardPopup = obj.getBoolean("useRewardPopup");
      growthRange = new UpgradeInfo(obj.getJSONObject("growthRange"));
   }
   public static boolean enableComparePreSub;
   public static int subDungeonAddTicket;
   public static int nameMaxLengthTv;
   public static boolean bCheckGrowthPop;
   public static long longDownDelay;
   public static ArrayList<String> platformOfMonthly;
   public static int showMonthlyToast;
   public static int debuffAttackDisStageMin;
   public static int debuffAttackDisStageMax;
   public static int stageRunCountMax;
   public static ArrayList<Integer> runCountStageList;
   public static int deBuffHealth;
   public static int deBuffHealthEnhanced;
   public static int deBuffMove;
   public static int deBuffMoveEnhanced;
   public static boolean bossOpen;
   public static boolean cloudGardenOpen;
   public static ArrayList<String> notAvailable13MapPlatforms;
   public static ArrayList<String> charBookPlatforms;
   public static ArrayList<String> noAttendanceEventPlatforms;
   public static ArrayList<String> nodeDuplicationPlatforms;
   public static String notAvailable13MapToast;
   public static double canHasMaxAP;
   public static double canHasMaxHP;
   public static int finishToastDelay;
   public static boolean checkApHpHacking;
   public static boolean checkMineralHacking;
   public static boolean checkItemOptionHacking;
   public static boolean cpxEnable;
   public static long bossCost;
   public static int bossDailyCnt;
   public static int checkMacroPercent;
   public static int bossAttackIncrease;
   public static boolean useHashKeyCheck;
   public static boolean isSubBenefitsError;
   public static int cloudGardenFreeEntry;
   public static int cloudGardenRubyCost;
   public static int cloudGardenBossApIncreaseSec;
   public static ArrayList<Long> cloudGardenBossApList;
   public static int cloudGardenApIncreasePercent;
   public static ArrayList<String> enable8starEvolPlatforms;
   public static int charUpgradeCost1;
   public static int charUpgradeCost2;
   public static ArrayList<Integer> charUpgradeCostMulti;
   public static String encodeKey1;
   public static String encodeKey2;
   public static String encodeKey3;
   public static boolean checkClientResume;
   public static int rankingContinueScorePercent;
   public static boolean hasRubyEncode;
   public static boolean hasBpEncode;
   public static boolean hasUpdateUserEncode;
   public static boolean hasItemEncode;
   public static boolean getSubStateAll;
   public static int towerEasterEggStage;
   public static boolean towerEasterEgg;
   public static ArrayList<String> conceptLines14;
   public static int towerAwakeningCost;
   public static int towerAwakeningMaxLevel;
   public static ArrayList<Long> towerAwakeningHp;
   public static ArrayList<String> disableTowerAwakeningPlatforms;
   public static String disableTowerAwakeningToast;
   public static ArrayList<String> notAvailable14MapPlatforms;
   public static String notAvailable14MapToast;
   public static boolean useUpdateCharSelectCancel;
   public static int subDungeonMul;
   public static boolean subUpdate;
   public static int notificationChannel;
   public static int stageChaosCharHave;
   public static int stage300CharHave;
   public static int canTryStageLimit;
   public static ArrayList<String> conceptLines15;
   public static int ralveRenCloud;
   public static int showInterAdCount;
   public static boolean consumePurchase;
   public static ArrayList<String> notAvailable15MapPlatforms;
   public static String notAvailable15MapToast;
   public static boolean presetChangeEnabled;
   public static int presetChangeTime = 5000;
   public static ArrayList<String> noPresetPlatforms;
   public static boolean resetBtnVisible;

   public static LimitedPackage limitedPackage;
   public static boolean limitedPackageEnabled;

   public static float scaleX;
   public static float scaleY;
   public static float offsetX;
   public static float offsetY;
   public static float screenRatio;
   public static float touchScaleX;
   public static float touchScaleY;
   public static float fontScale;
   public static float centerX = 1280.0F / 2.0F;
   public static float centerY = 720.0F / 2.0F;

   // Engine core (Core-A): text and touch scales, set by MenuScene.initialize from scaleY and the
   // display density; the network watchdog's period; the stage counts of a map.
   public static float scale = 1.0F, textScale = 1.0F, strokeScale = 1.0F, density = 1.0F;
   public static long networkCheckIntervalMs = 10000L;
   public static int stagesPerMap = 20;
   public static int currentStage;
   public static boolean encryptEnabled;
   public static long updateInterval = 1000L;

   public static ArrayList<PackageItem> packageItems;
   public static boolean optionEnabled;
   public static boolean optionVisible;
   public static ArrayList<String> extraNames;
   public static ArrayList<String> extraKeys;

   public static ArrayList<ShopPackage> shopPackages;
   public static ArrayList<ShopPackage> shopPackagesKr;
   public static ArrayList<ShopPackage> shopPackagesEn;
   public static ArrayList<ShopPackage> shopPackagesVn;
   public static ArrayList<ShopPackage> monthlyPackages;
   public static ArrayList<ShopPackage> monthlyPackagesKr;
   public static ArrayList<ShopPackage> monthlyPackagesEn;
   public static ArrayList<ShopPackage> monthlyPackagesVn;
   public static HashMap<Integer, ShopPackage> packageDetailMap;
   public static ArrayList<ShopPackage> packageDetails;
   public static ArrayList<ShopPackage> packageDetailsKr;
   public static ArrayList<ShopPackage> packageDetailsEn;
   public static ArrayList<ShopPackage> packageDetailsVn;
   public static HashMap<Integer, ShopPackage> eventShopPackageMap;
   public static ArrayList<ShopPackage> eventItems;
   public static ArrayList<ShopPackage> selectedEventPackages;
   public static ArrayList<ShopPackage> eventPackagesKr;
   public static ArrayList<ShopPackage> eventPackagesEn;
   public static PackagePeriod eventPeriod;

   public static StageDesign stageDesign;
   public static ArrayList<StageDesign> stageDesignList;
   public static ArrayList<DungeonStepList> dungeonStepLists;
   public static KeyCodes keyCodes = new KeyCodes();
   public static KeyCodes keyListener = keyCodes;
   // World map, stages, results and the other modes (set by loadConfig): the stage-200 character
   // reward, reward-stage clears, the gold-man maps, notices, story buttons, hard-map range,
   // entry texts and costs, and the test switches.
   public static boolean charRewardEnabled, showStoryMap, showStoryButton, isStoneAccessEnabled, useZeroTicketIcon, debugMode;
   public static int charRewardStage, charRewardId, statCount, goldManFirstStage, goldManLastStage, minStage, layoutLevelThreshold;
   public static int noticeMap, autoPlayCountdown, subStage, minHardIndex, maxHardIndex, bossEnterPopArg, costText, pvpMultiplier;
   public static ArrayList<Integer> rewardStages;
   public static StageDesign guideStage;
   /** Accounts that see the presets and upload enemy-book entries. */
   public static ArrayList<String> testerAccounts;

   /**
    * An exact match on testerAccounts, which loadConfig fills near its end. Before that the list
    * is null and this call throws NullPointerException.
    */
   public static boolean isTester(String id) {
      return testerAccounts.contains(id);
   }
   public static String autoPlayNotice, stoneAccessText, payPopupKor, payPopupVie, payPopupEng;
   /** The package offered on the first clear of hard stage 200: its Korean/Vietnamese and its global product. */
   public static ChargeProduct hardClearPackageLocal, hardClearPackageGlobal;

   /**
    * A Korean or Vietnamese locale gets the local product; any other locale gets the global one.
    * Both are null until loadConfig reaches its last keys.
    */
   public static ChargeProduct hardClearPackage() {
      return isKorean() || isVietnamese() ? hardClearPackageLocal : hardClearPackageGlobal;
   }

   /** A battle's result is up: frames go back to the menu rate (resetSpeed set the battle rate). */
   public static void resetSession() {
      // Example: targetFpsMenu 30 gives 1000 / 30 = 33 ms per frame, with the remainder dropped by
      // integer division.
      frameDelay = 1000 / targetFpsMenu;
   }

   /** The lobby is entered (MainScene.initialize, after the config's fetch): frames run at the menu rate. */
   public static void reload() {
      // Only applies the menu frame delay again; no config is read here.
      resetSession();
   }
   public static HashMap<Integer, CharacterData> characterById;
   public static HashMap<Integer, CharacterData> altCharacterById;
   public static HashMap<Integer, CharacterData> tempCharacterById;
   public static HashMap<Integer, CharacterData> savedCharacterById;
   public static CharacterManager characterManager;
   public static ArrayList<CharacterGroup> eventCharGroups;
   public static HashMap<String, EffectData> effectDataMap;
   public static HashMap<String, TowerStats> towerStatsMap;
   public static HashMap<String, CharacterData> characterMapByName;

   // ---- Battle, its modes and the lobby (loadBattleConfig) ----
   /** Enemies, world bosses, daily-dungeon enemies and tower characters by number. */
   public static HashMap<Integer, CharacterData> enemyCharacters;
   public static HashMap<Integer, CharacterData> bossDataMap;
   public static HashMap<Integer, CharacterData> dungeonCharacters;
   public static HashMap<Integer, CharacterData> towerCharacters;
   public static ConfigLists configLists;
   public static ArrayList<String> blockedIds = new ArrayList<>();
   public static ArrayList<String> specialStageDebuffs = new ArrayList<>();
   public static ArrayList<Long> finalBossAttackTable = new ArrayList<>();
   public static int[] limits = new int[0];
   /** The x the screens centre their lists on (x = screenWidth - width / 2): the design screen's centre, as centerX. */
   public static int screenWidth = 640;
   /** The field's centre x on the design screen. */
   public static int fieldOffsetX = 640;
   public static float frontLineX = 640.0F;
   public static int maxAdCount, maxAdViews, durationCap, apModifierPercent;
   public static int ally66OffsetY, ally82OffsetY, specialOffsetY, pool76OffsetY, waveResetOffsetX;
   public static int bonusPoints, towerStageOffset, tileCount, monthlyNoticeDays;
   public static int specialStageMin, specialStageMax;
   public static float extraStatBonus, speedUnit = 1.0F, zoomFactor = 1.0F;
   public static int hardModeMultiplier = 1, hardModeScale = 1;
   public static long drawRewardInterval;
   public static boolean useNewTargeting, useHpTargeting, strictTargeting, autoWaveEnabled, enemyLimitEnabled, dailyPackageEnabled, showDailyPackage;
   public static String linkedPackage, specialEnemyDescription = "", marketName = "google", toastResource = "";

   /** The battle's tables and tuning values (the server's config keys have the fields' names). */
   public static void loadBattleConfig(JSONObject obj) throws JSONException {
      // loadItemTable runs first because it rebuilds characterById and characterManager, and the
      // name loop below reads characterById. It also needs charDisableList, charBalances and
      // eventCharGroups, which loadConfig loads before calling this method.
      loadItemTable(obj.getJSONArray("charList"));
      // Each list gets its own new map, while every entry's fileName also goes into the shared
      // characterMapByName.
      enemyCharacters = loadCharacters(obj.getJSONArray("enemyList"));
      bossDataMap = loadCharacters(obj.getJSONArray("bossList"));
      dungeonCharacters = loadCharacters(obj.getJSONArray("dungeonEnemyList"));
      towerCharacters = loadCharacters(obj.getJSONArray("towerCharList"));
      // The returned map is dropped. Only the home characters' file names reach
      // characterMapByName.
      loadCharacters(obj.getJSONArray("homeList"));
      // This runs after all the other lists, so a player character replaces any enemy, boss,
      // dungeon, tower or home entry with the same fileName. The loadCharacters calls above have
      // already created characterMapByName.
      for (CharacterData data : characterById.values()) characterMapByName.put(data.fileName, data);
      // A new map on every call, keyed by towerId. If two towers share an id, the later one in
      // "towerList" replaces the earlier.
      towerStatsMap = new HashMap<>();
      JSONArray towers = obj.getJSONArray("towerList");
      for (int i = 0; i < towers.length(); i++) {
         TowerStats tower = new TowerStats(towers.getJSONObject(i));
         towerStatsMap.put(tower.towerId, tower);
      }
      // Keyed by effectId. A duplicate id keeps the later effect.
      effectDataMap = new HashMap<>();
      JSONArray effects = obj.getJSONArray("effectList");
      for (int i = 0; i < effects.length(); i++) {
         EffectData effect = new EffectData(effects.getJSONObject(i));
         effectDataMap.put(effect.effectId, effect);
      }
      configLists = new ConfigLists(obj.getJSONObject("configLists"));
      // The scalar keys in "battleValues" are optional and fall back to the field's current value.
      // The four arrays read after them are required, and a missing one throws JSONException.
      JSONObject values = obj.getJSONObject("battleValues");
      maxAdCount = values.optInt("maxAdCount", maxAdCount);
      maxAdViews = values.optInt("maxAdViews", maxAdViews);
      durationCap = values.optInt("durationCap", durationCap);
      apModifierPercent = values.optInt("apModifierPercent", apModifierPercent);
      ally66OffsetY = values.optInt("ally66OffsetY", ally66OffsetY);
      ally82OffsetY = values.optInt("ally82OffsetY", ally82OffsetY);
      specialOffsetY = values.optInt("specialOffsetY", specialOffsetY);
      pool76OffsetY = values.optInt("pool76OffsetY", pool76OffsetY);
      waveResetOffsetX = values.optInt("waveResetOffsetX", waveResetOffsetX);
      bonusPoints = values.optInt("bonusPoints", bonusPoints);
      towerStageOffset = values.optInt("towerStageOffset", towerStageOffset);
      tileCount = values.optInt("tileCount", tileCount);
      monthlyNoticeDays = values.optInt("monthlyNoticeDays", monthlyNoticeDays);
      specialStageMin = values.optInt("specialStageMin", specialStageMin);
      specialStageMax = values.optInt("specialStageMax", specialStageMax);
      drawRewardInterval = values.optLong("drawRewardInterval", drawRewardInterval);
      // optDouble returns a double, which is narrowed to float for these three fields.
      extraStatBonus = (float) values.optDouble("extraStatBonus", extraStatBonus);
      speedUnit = (float) values.optDouble("speedUnit", speedUnit);
      zoomFactor = (float) values.optDouble("zoomFactor", zoomFactor);
      hardModeMultiplier = values.optInt("hardModeMultiplier", hardModeMultiplier);
      hardModeScale = values.optInt("hardModeScale", hardModeScale);
      useNewTargeting = values.optBoolean("useNewTargeting", useNewTargeting);
      useHpTargeting = values.optBoolean("useHpTargeting", useHpTargeting);
      strictTargeting = values.optBoolean("strictTargeting", strictTargeting);
      autoWaveEnabled = values.optBoolean("autoWaveEnabled", autoWaveEnabled);
      enemyLimitEnabled = values.optBoolean("enemyLimitEnabled", enemyLimitEnabled);
      dailyPackageEnabled = values.optBoolean("dailyPackageEnabled", dailyPackageEnabled);
      showDailyPackage = values.optBoolean("showDailyPackage", showDailyPackage);
      linkedPackage = values.optString("linkedPackage", linkedPackage);
      specialEnemyDescription = values.optString("specialEnemyDescription", specialEnemyDescription);
      marketName = values.optString("marketName", marketName);
      toastResource = values.optString("toastResource", toastResource);
      JSONArray limitArray = values.getJSONArray("limits");
      // The array is sized to the config's list, so an empty "limits" leaves a zero-length array,
      // not null.
      limits = new int[limitArray.length()];
      for (int i = 0; i < limits.length; i++) limits[i] = limitArray.getInt(i);
      JSONArray bossAttacks = values.getJSONArray("finalBossAttackTable");
      // Each of these lists is replaced by a new one rather than cleared. Code still holding the
      // old list object keeps seeing the old contents.
      finalBossAttackTable = new ArrayList<>();
      for (int i = 0; i < bossAttacks.length(); i++) finalBossAttackTable.add(bossAttacks.getLong(i));
      JSONArray debuffs = values.getJSONArray("specialStageDebuffs");
      specialStageDebuffs = new ArrayList<>();
      for (int i = 0; i < debuffs.length(); i++) specialStageDebuffs.add(debuffs.getString(i));
      JSONArray blocked = values.getJSONArray("blockedIds");
      blockedIds = new ArrayList<>();
      for (int i = 0; i < blocked.length(); i++) blockedIds.add(blocked.getString(i));
   }

   /** Characters by number; each is also kept by its file name in characterMapByName. */
   public static HashMap<Integer, CharacterData> loadCharacters(JSONArray array) throws JSONException {
      // Created only when absent and never emptied here, so names gathered across calls
      // accumulate. A new entry replaces any older one with the same fileName.
      if (characterMapByName == null) characterMapByName = new HashMap<>();
      HashMap<Integer, CharacterData> map = new HashMap<>();
      for (int i = 0; i < array.length(); i++) {
         CharacterData data = new CharacterData(array.getJSONObject(i));
         // If the array has duplicate numbers, the later entry wins in the returned map, but both
         // file names stay in characterMapByName.
         map.put(data.number, data);
         characterMapByName.put(data.fileName, data);
      }
      return map;
   }

   /** Ends a battle's speed cheat: the character rate goes back to the battle rate. */
   public static void resetSpeed() {
      // Example: with a battle rate of 30, the character rate goes back to 30 and updateFrameDelay
      // sets 1000 / 30 = 33.
      targetFpsChar = targetFpsBattle;
      updateFrameDelay();
   }
   public static ChargeProduct localizedStrings;
   public static ChargeProduct englishStrings;
   public static HashMap<String, ItemStatRange> optionSubs;
   public static HashMap<Integer, ItemData> itemDataMap;

   public static void loadAndroidPlatforms(JSONArray array) throws JSONException {
      androidPlatformList = new ArrayList<>();
      for (int i = 0; i < array.length(); i++) {
         // The (String) cast throws ClassCastException for a non-string entry. That exception is
         // not a JSONException, so it passes through loadConfig's catch.
         androidPlatformList.add((String) array.get(i));
      }
   }

   public static void checkServerChecking(JSONObject obj) throws JSONException {
      // The three values are read and thrown away. The calls only require "flag" to be a boolean
      // and "KR" and "EN" to be present; otherwise JSONException stops loadConfig.
      obj.getBoolean("flag");
      obj.getString("KR");
      obj.getString("EN");
   }

   public static void loadAvailableAutoPay(JSONArray array) throws JSONException {
      availableAutoPayList = new ArrayList<>();
      for (int i = 0; i < array.length(); i++) {
         availableAutoPayList.add((String) array.get(i));
      }
   }

   public static void loadNoAttackGoldenMan(JSONArray array) throws JSONException {
      noAttackGoldenManList = new ArrayList<>();
      for (int i = 0; i < array.length(); i++) {
         noAttackGoldenManList.add((String) array.get(i));
      }
   }

   public static void loadTowerAwakeningHp(JSONArray array) throws JSONException {
      towerAwakeningHp = new ArrayList<>();
      for (int i = 0; i < array.length(); i++) {
         // getLong accepts any JSON number, so an entry such as 2.7 becomes 2.
         towerAwakeningHp.add(array.getLong(i));
      }
   }

   public static void loadMap14HelpPop(JSONArray array) throws JSONException {
      conceptLines14 = new ArrayList<>();
      for (int i = 0; i < array.length(); i++) {
         conceptLines14.add((String) array.get(i));
      }
   }

   public static void loadMap15HelpPop(JSONArray array) throws JSONException {
      conceptLines15 = new ArrayList<>();
      for (int i = 0; i < array.length(); i++) {
         conceptLines15.add((String) array.get(i));
      }
   }

   /**
    * The whole JSON string is parsed here, and only the section for the current locale is read:
    * kr, then vn, otherwise en.
    */
   public static void loadLocalizedStrings(String json) throws JSONException {
      JSONObject root = new JSONObject(json);
      JSONObject strings;
      if (GameConfig.isKorean()) {
         strings = root.getJSONObject("kr");
      } else if (GameConfig.isVietnamese()) {
         strings = root.getJSONObject("vn");
      } else {
         strings = root.getJSONObject("en");
         // englishStrings is set only on this branch. On a Korean or Vietnamese locale it keeps
         // whatever value it had before.
         englishStrings = new ChargeProduct(strings);
      }
      localizedStrings = new ChargeProduct(strings);
   }

   public static void loadPlatformOfMonthly(JSONArray array) throws JSONException {
      platformOfMonthly = new ArrayList<>();
      for (int i = 0; i < array.length(); i++) {
         platformOfMonthly.add((String) array.get(i));
      }
   }

   /**
    * The battle rate is tied to the character rate, and frameDelay comes from the menu rate.
    * Example: menu 30 and character 60 give frameDelay 33, character and battle 60, and a later
    * resetSpeed gives 16.
    */
   public static void setTargetFps(int menuFps, int charFps) {
      targetFpsMenu = menuFps;
      targetFpsChar = charFps;
      targetFpsBattle = charFps;
      frameDelay = 1000 / menuFps;
   }

   public static void updateFrameDelay() {
      // Uses the character rate. Example: targetFpsChar 60 gives 1000 / 60 = 16.
      GameConfig.frameDelay = 1000 / targetFpsChar;
   }

   /**
    * Recovers the name change price from its encoded copy and compares it with the plain copy.
    * Example: setNameChangeRuby(100) with valueOffset 7 stores 93 and 100, and 93 + 7 gives back
    * 100.
    */
   public static long verifyNameChangeRuby(MainController controller) {
      // Adds back the offset setNameChangeRuby subtracted. This only gives the stored price if
      // valueOffset is the same value it was then.
      long decoded = nameChangeRubyEncoded + valueOffset;
      // Any mismatch means one copy changed after setNameChangeRuby ran. This also happens if
      // valueOffset changes between the set and the check.
      if (decoded != nameChangeRubyFake) {
          try {
              // The log carries both the decoded and the plain value. If sendHackLog throws
              // ContextualException, the catch still calls releaseAndFinish, so that step runs on
              // both paths.
              controller.serverController.sendHackLog("이름 변경 루비 해킹 res" + decoded + " != valueFake" + nameChangeRubyFake);
              controller.releaseAndFinish();
          } catch (ContextualException e2) {
              controller.releaseAndFinish();
          }
          // Ends the app's own process after either path. The return of 0 below runs only if
          // killProcess returns.
          Process.killProcess(Process.myPid());
          return 0L;
      }
      // Reached only when the two copies agree, so this is the plain price.
      return decoded;
   }

   public static long verifyNameChangeRubySkb(MainController controller) {
      // Same scheme as verifyNameChangeRuby, applied to the Skb pair that setNameChangeRubySkb
      // writes.
      long decoded = nameChangeRubySkbEncoded + valueOffset;
      if (decoded != nameChangeRubySkbFake) {
          try {
              controller.serverController.sendHackLog("이름 변경 루비 해킹 res" + decoded + " != valueFake" + nameChangeRubySkbFake);
              controller.releaseAndFinish();
          } catch (ContextualException e2) {
              controller.releaseAndFinish();
          }
          Process.killProcess(Process.myPid());
          return 0L;
      }
      return decoded;
   }

   /**
    * The decoding subtracts valueOffset because setDungeonTicketRuby adds it. The two methods must
    * keep opposite signs. Example: value 50 with valueOffset 7 stores 57, and 57 - 7 gives back 50.
    */
   public static long verifyDungeonTicketRuby(MainController controller) {
      // Subtracts the offset setDungeonTicketRuby added. Example: valueOffset 7 and a stored 57
      // decode to 50, which must equal dungeonTicketRubyFake.
      long decoded = dungeonTicketRubyEncoded - valueOffset;
      if (decoded != dungeonTicketRubyFake) {
          try {
              // As in the name change checks, releaseAndFinish runs whether or not the log call
              // throws ContextualException, and the process is ended afterwards.
              controller.serverController.sendHackLog("티켓당 루비 해킹" + decoded + " != dungeonTicketRubyFake" + dungeonTicketRubyFake);
              controller.releaseAndFinish();
          } catch (ContextualException e2) {
              controller.releaseAndFinish();
          }
          Process.killProcess(Process.myPid());
      }
      return decoded;
   }

   public static boolean isNotInList(String list) {
      // True when the given platform name does not appear in noPresetPlatforms, which
      // loadNoPresetPlatforms fills from the config's "noPresetPlatform".
      return !noPresetPlatforms.contains(list) && list != null;
   }

   public static void loadHardStoneProb(JSONArray array) throws JSONException {
      hardStoneProb = new ArrayList<>();
      for (int i = 0; i < array.length(); i++) {
         hardStoneProb.add(array.getInt(i));
      }
   }

   public static void loadTrollNumList(JSONArray array) throws JSONException {
      trollNumList = new ArrayList<>();
      for (int i = 0; i < array.length(); i++) {
         trollNumList.add((String) array.get(i));
      }
   }

   public static void loadCharBalanceList(JSONArray array) throws JSONException {
      charBalances = new ArrayList<>();
      for (int i = 0; i < array.length(); i++) {
         // One CharBalance per object, in config order. loadItemTable later walks this list, so
         // loadConfig loads it before calling loadBattleConfig.
         charBalances.add(new CharBalance(array.getJSONObject(i)));
      }
   }

   public static void loadPassPlatforms(JSONArray array) throws JSONException {
      passPlatforms = new ArrayList<>();
      for (int i = 0; i < array.length(); i++) {
         passPlatforms.add((String) array.get(i));
      }
   }

   public static void loadItemOptionProb(JSONArray array) throws JSONException {
      itemOptionProb = new ArrayList<>();
      for (int i = 0; i < array.length(); i++) {
         itemOptionProb.add(array.getInt(i));
      }
   }

   public static void loadItemInsureMax(JSONArray array) throws JSONException {
      itemInsureMax = new ArrayList<>();
      for (int i = 0; i < array.length(); i++) {
         itemInsureMax.add(array.getInt(i));
      }
   }

   public static void loadChargeDesigns(JSONArray array) throws JSONException {
      chargeDesigns = new ArrayList<>();
      for (int i = 0; i < array.length(); i++) {
         // Each entry must be an object; getJSONObject throws JSONException otherwise.
         chargeDesigns.add(new CurrencyGuard(array.getJSONObject(i)));
      }
   }

   public static void loadPaymentDesigns(JSONObject obj) throws JSONException {
      // A null object returns before anything changes, so all four payment fields keep their
      // previous values.
      if (obj == null) return;
      // All three language arrays are required. If "en" or "vn" is missing, the lists built before
      // it stay replaced while selectedPaymentDesigns stays unchanged.
      JSONArray kr = obj.getJSONArray("kr");
      paymentDesignsKr = new ArrayList<>();
      for (int i = 0; i < kr.length(); i++) {
          paymentDesignsKr.add(new ChargeProduct(kr.getJSONObject(i)));
      }
      JSONArray en = obj.getJSONArray("en");
      paymentDesignsEn = new ArrayList<>();
      for (int i = 0; i < en.length(); i++) {
          paymentDesignsEn.add(new ChargeProduct(en.getJSONObject(i)));
      }
      JSONArray vn = obj.getJSONArray("vn");
      paymentDesignsVn = new ArrayList<>();
      for (int i = 0; i < vn.length(); i++) {
          paymentDesignsVn.add(new ChargeProduct(vn.getJSONObject(i)));
      }
      // selectedPaymentDesigns refers to the chosen list itself. Korean is tested before
      // Vietnamese, so a locale matching both counts as Korean.
      if (GameConfig.isKorean()) {
          selectedPaymentDesigns = paymentDesignsKr;
      } else if (GameConfig.isVietnamese()) {
          selectedPaymentDesigns = paymentDesignsVn;
      } else {
          selectedPaymentDesigns = paymentDesignsEn;
      }
   }

   public static void loadUpgradeMaxArr(JSONArray array) throws JSONException {
      // The array and upgradeMaxCount get their sizes from the same length in one statement, so
      // the two always agree.
      upgradeMaxArr = new int[upgradeMaxCount = array.length()];
      for (int i = 0; i < array.length(); i++) {
         // The (Integer) cast needs each entry to have been parsed as an Integer. A decimal or a
         // very large number throws ClassCastException, which loadConfig's catch does not stop.
         upgradeMaxArr[i] = (Integer) array.get(i);
      }
   }

   /**
    * Errors are caught per entry, so a bad entry is printed and skipped while the rest still load.
    * Only JSONException is caught; an entry that is not a JSON array throws ClassCastException out
    * of the method.
    */
   public static void loadUrlList(JSONArray array) {
      inviteCodeInfoList = new ArrayList<>();
      inviteCodeInfoByCode = new HashMap<>();
      for (int i = 0; i < array.length(); i++) {
         try {
            InviteCodeInfo info = new InviteCodeInfo((JSONArray) array.get(i));
            inviteCodeInfoList.add(info);
            inviteCodeInfoByCode.put(info.region, info);
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }
   }

   public static void loadAvailablePurchaseList(JSONArray array) throws JSONException {
      notAvailablePayList = new ArrayList<>();
      for (int i = 0; i < array.length(); i++) {
         notAvailablePayList.add((String) array.get(i));
      }
   }

   /**
    * Only the array for the current locale has to exist. Korean is tested first, then Vietnamese,
    * Spanish and Russian, and any other locale reads "mapNamesEn".
    */
   public static void loadMapNames(JSONObject obj) throws JSONException {
      JSONArray namesArray;
      if (GameConfig.isKorean()) {
         namesArray = obj.getJSONArray("mapNamesKr");
      } else if (GameConfig.isVietnamese()) {
         namesArray = obj.getJSONArray("mapNamesVn");
      } else if (GameConfig.isSpanish()) {
         namesArray = obj.getJSONArray("mapNamesEs");
      } else if (GameConfig.isRussian()) {
         namesArray = obj.getJSONArray("mapNamesRu");
      } else {
         namesArray = obj.getJSONArray("mapNamesEn");
      }
      mapNames = new ArrayList<>();
      for (int i = 0; i < namesArray.length(); i++) {
         mapNames.add((String) namesArray.get(i));
      }
   }

   public static void loadStartUpArr(JSONArray array) throws JSONException {
      startUpArr = new IntPair[array.length()];
      for (int i = 0; i < array.length(); i++) {
         // Each entry must be an array whose first two elements are Integers. Any elements after
         // those two are ignored.
         JSONArray pair = (JSONArray) array.get(i);
         startUpArr[i] = new IntPair((Integer) pair.get(0), (Integer) pair.get(1));
      }
   }

   public static void loadItemTable(JSONArray array) throws JSONException {
      // A new manager and a new map are made on every call, so the pools and characterById hold
      // only this load's characters.
      characterManager = new CharacterManager();
      characterById = new HashMap<>();
      for (int i = 0; i < array.length(); i++) {
         JSONObject obj = (JSONObject) array.get(i);
         CharacterData data = new CharacterData(obj);
         // Disabled numbers, 0 among them, are skipped completely and appear in neither
         // characterById nor any pool.
         if (!charDisableList.contains(data.number)) {
            characterById.put(data.number, data);
            CharacterManager mgr = characterManager;
            // Stars 1 to 8 go to rarityPool0 to rarityPool7. A character with any other star value
            // is still kept in characterById but joins no rarity pool.
            switch (data.star) {
               case 1: mgr.rarityPool0.add(data); break;
               case 2: mgr.rarityPool1.add(data); break;
               case 3: mgr.rarityPool2.add(data); break;
               case 4: mgr.rarityPool3.add(data); break;
               case 5: mgr.rarityPool4.add(data); break;
               case 6: mgr.rarityPool5.add(data); break;
               case 7: mgr.rarityPool6.add(data); break;
               case 8: mgr.rarityPool7.add(data); break;
               default: break;
            }
            CharacterManager mgr2 = characterManager;
            String key = data.characterKey;
            // A null key or an unlisted key adds the character to no level pool. The switch on a
            // String needs the null test to avoid NullPointerException.
            if (key != null) {
               switch (key) {
                  case "smartie": mgr2.levelPool2.add(data); break;
                  case "gingerman": mgr2.levelPool8.add(data); break;
                  case "ace": mgr2.levelPool0.add(data); break;
                  case "jey": mgr2.levelPool10.add(data); break;
                  case "koo": mgr2.levelPool11.add(data); break;
                  case "echo": mgr2.levelPool1.add(data); break;
                  case "khan": mgr2.levelPool3.add(data); break;
                  case "lucy": mgr2.levelPool4.add(data); break;
                  case "ruby": mgr2.levelPool6.add(data); break;
                  case "bebee": mgr2.levelPool5.add(data); break;
                  case "bensi": mgr2.levelPool9.add(data); break;
                  case "goldman": mgr2.levelPool7.add(data); break;
                  default: break;
               }
            }
         }
      }
      // Scales attack and health for each balanced id. Example: apMul 1.5 with apStart 333 gives
      // (long) 499.5 = 499. Each id must be in characterById, which excludes disabled numbers,
      // because the lookup result is used without a null check.
      for (int i = 0; i < charBalances.size(); i++) {
         CharBalance balance = charBalances.get(i);
         for (int j = 0; j < balance.charIds.length; j++) {
            CharacterData data = characterById.get(balance.charIds[j]);
            double apStart = data.apStart;
            double apMul = balance.apMul;
            data.apStart = (long) (apStart * apMul);
            data.apEnd = (long) (data.apEnd * apMul);
            double hpStart = data.hpStart;
            double hpMul = balance.hpMul;
            data.hpStart = (long) (hpStart * hpMul);
            data.hpEnd = (long) (data.hpEnd * hpMul);
         }
      }
      // Runs after the balance pass, so multipliers stack. Example: apStart 200 with balance apMul
      // 1.5 becomes 300, and then group ap 2.0 makes it 600.
      for (int i = 0; i < eventCharGroups.size(); i++) {
         CharacterGroup group = eventCharGroups.get(i);
         for (int j = 0; j < group.charNums.size(); j++) {
            CharacterData data = characterById.get(group.charNums.get(j).intValue());
            float apM = data.apStart * group.ap;
            data.apStart = (long)apM;
            // The compound assignment multiplies as float and narrows the result back to long
            // without a visible cast.
            data.apEnd *= group.ap;
            // Allies for which isAllyInPool76 is true keep their attack range; every other
            // character in the group has it scaled.
            if (!CharacterManager.isAllyInPool76(data.fileName)) {
               data.attackLen = (int)(data.attackLen * group.attackDistance);
            }
            int atkSpeed = data.attackSpeed;
            // Attack speed is divided, not multiplied. Example: 1000 / 1.25 = 800, while movement
            // speed is multiplied.
            data.attackSpeed = (int) (atkSpeed / group.attackSpeed);
            data.moveSpeed = (int)(data.moveSpeed * group.moveSpeed);
            float hpM = data.hpStart * group.hp;
            data.hpStart = (long)hpM;
            data.hpEnd *= group.hp;
            // needTime is replaced by the group's value, not scaled.
            data.needTime = group.needTime;
         }
      }
   }

   public static boolean isEnglishOrKorean() {
      // Looks only at the language code, so the country is ignored. locale must be set first, or
      // this throws NullPointerException.
      return locale.getLanguage().equals("en") || locale.getLanguage().equals("ko");
   }

   // Always returns false.
   public static boolean isSpecialComponent(GameScreen component) {
      return false;
   }

   public static boolean isKeyCode95(int keyName) {
      return keyName == 95;
   }

   public static boolean isAboveSeven(int value) {
      // A strict comparison: 8 returns true and 7 returns false.
      return value > 7;
   }
   public static boolean isStageOver7(int value) { return isAboveSeven(value); }

   public static boolean isKorean() {
      // Either test is enough, so "ko" with any country and any language with country "KR" both
      // count. Callers test this before isVietnamese, so a locale matching both is treated as
      // Korean.
      return locale.getLanguage().equals("ko") || locale.getCountry().equals("KR");
   }

   public static boolean isVietnamese() {
      // Matches language "vi" or country "VN". Where callers test isKorean first, a Korean match
      // takes priority over this one.
      return locale.getLanguage().equals("vi") || locale.getCountry().equals("VN");
   }

   public static boolean isSpanish() {
      // Matches language "es" or country "ES". loadMapNames tests it before isRussian, while
      // loadTips tests Russian first, so a locale matching both gets map names and tips in
      // different languages.
      return locale.getLanguage().equals("es") || locale.getCountry().equals("ES");
   }

   public static boolean isRussian() {
      return locale.getLanguage().equals("ru") || locale.getCountry().equals("RU");
   }

   /**
    * Stores the value twice, once shifted by valueOffset, so verifyNameChangeRuby can detect when
    * the two copies disagree.
    */
   public static void setNameChangeRuby(int value) {
      // value - valueOffset is computed in int arithmetic and only then widened to long.
      nameChangeRubyEncoded = value - valueOffset;
      nameChangeRubyFake = value;
   }

   public static void setNameChangeRubySkb(int value) {
      // Same scheme as setNameChangeRuby, for the pair verifyNameChangeRubySkb checks.
      nameChangeRubySkbEncoded = value - valueOffset;
      nameChangeRubySkbFake = value;
   }

   /**
    * Adds valueOffset where the name change setters subtract it. verifyDungeonTicketRuby depends on
    * this sign.
    */
   public static void setDungeonTicketRuby(long value) {
      // Since value is a long, this sum is computed in long arithmetic.
      dungeonTicketRubyEncoded = valueOffset + value;
      dungeonTicketRubyFake = value;
   }

   public static void updateLimitedPackageFlag(boolean enabled, int value) {
      // limitedPackage must already be set by loadPackageDetails. Example: with limit 3, a value
      // of 3 applies the given flag, while 4 forces false whatever was passed.
      if (value <= limitedPackage.limit) {
         limitedPackageEnabled = enabled;
      } else {
         limitedPackageEnabled = false;
      }
   }

   public static void checkCheatVersion(JSONArray array) throws JSONException {
      boolean matched = false;
      for (int i = 0; i < array.length(); i++) {
         // An exact, case-sensitive match against appVersion. If appVersion is null, nothing
         // matches.
         if (array.getString(i).equals(appVersion)) {
            matched = true;
            break;
         }
      }
      cheatEnabled = matched;
      // A test build turns cheats on even when no listed version matched.
      if (isTestServer()) {
         cheatEnabled = true;
      }
   }

   public static void loadItemUpProb(JSONArray array) throws JSONException {
      GameConfig.itemUpProb = new ArrayList<>();
      for (int i = 0; i < array.length(); i++) {
         itemUpProb.add(array.getInt(i));
      }
   }

   public static void loadItemUpCost(JSONArray array) throws JSONException {
      GameConfig.itemUpCost = new ArrayList<>();
      for (int i = 0; i < array.length(); i++) {
         itemUpCost.add(array.getLong(i));
      }
   }

   public static void loadCloudGardenBossApList(JSONArray array) throws JSONException {
      cloudGardenBossApList = new ArrayList<>();
      for (int i = 0; i < array.length(); i++) {
         cloudGardenBossApList.add(array.getLong(i));
      }
   }

   public static void loadBlockAppList(JSONArray array) throws JSONException {
      blockAppList = new ArrayList<>();
      for (int i = 0; i < array.length(); i++) {
         blockAppList.add((String) array.get(i));
      }
   }

   public static void loadNoBlockAppList(JSONArray array) throws JSONException {
      noBlockAppList = new ArrayList<>();
      for (int i = 0; i < array.length(); i++) {
         noBlockAppList.add((String) array.get(i));
      }
   }

   public static void loadOtherGameList(JSONArray array) throws JSONException {
      otherGameList = new ArrayList<>();
      for (int i = 0; i < array.length(); i++) {
         MoreGameInfo info = new MoreGameInfo(array.getJSONObject(i));
         otherGameList.add(info);
      }
   }

   /**
    * A null string returns early, so the map and list keep their previous contents.
    */
   public static void loadEventItems(String jsonStr) throws JSONException {
      if (jsonStr == null) return;
      eventShopPackageMap = new HashMap<>();
      eventItems = new ArrayList<>();
      JSONArray array = new JSONArray(jsonStr);
      for (int i = 0; i < array.length(); i++) {
         ShopPackage pack = new ShopPackage(array.getJSONObject(i));
         // Disabled entries are dropped here, so the map built below holds only enabled packages.
         if (pack.enable) {
            eventItems.add(pack);
         }
      }
      for (int i = 0; i < eventItems.size(); i++) {
         ShopPackage pack = eventItems.get(i);
         // Keyed by itemCount. If two packages share a count, the later one replaces the earlier
         // in the map, while both stay in eventItems.
         eventShopPackageMap.put(pack.itemCount, pack);
      }
   }

   public static void loadEventDates(String jsonStr) throws JSONException {
      if (jsonStr == null) return;
      // The string must parse as an object holding "date", "kr" and "en". Only these two language
      // lists exist here.
      JSONObject obj = new JSONObject(jsonStr);
      JSONObject dateObj = obj.getJSONObject("date");
      GameConfig.eventPeriod = new PackagePeriod(dateObj);
      JSONArray krArr = obj.getJSONArray("kr");
      GameConfig.eventPackagesKr = new ArrayList<>();
      for (int i = 0; i < krArr.length(); i++) {
         // Each entry is parsed as a PackageDetail and then stored as a ShopPackage, filtered by
         // its enable flag.
         ShopPackage detail = new PackageDetail(krArr.getJSONObject(i));
         if (detail.enable) {
            eventPackagesKr.add(detail);
         }
      }
      JSONArray enArr = obj.getJSONArray("en");
      GameConfig.eventPackagesEn = new ArrayList<>();
      for (int i = 0; i < enArr.length(); i++) {
         ShopPackage detail = new PackageDetail(enArr.getJSONObject(i));
         if (detail.enable) {
            eventPackagesEn.add(detail);
         }
      }
      // Korean gets the kr list; every other locale, Vietnamese included, gets the en list.
      if (GameConfig.isKorean()) {
         selectedEventPackages = eventPackagesKr;
      } else {
         selectedEventPackages = eventPackagesEn;
      }
   }

   public static void loadMonthlyPackages(JSONObject obj) throws JSONException {
      // All three language arrays are required, and each keeps only enabled packages.
      JSONArray krArr = obj.getJSONArray("kr");
      monthlyPackagesKr = new ArrayList<>();
      for (int i = 0; i < krArr.length(); i++) {
         ShopPackage pack = new ShopPackage(krArr.getJSONObject(i));
         if (pack.enable) {
            monthlyPackagesKr.add(pack);
         }
      }
      JSONArray enArr = obj.getJSONArray("en");
      monthlyPackagesEn = new ArrayList<>();
      for (int i = 0; i < enArr.length(); i++) {
         ShopPackage pack = new ShopPackage(enArr.getJSONObject(i));
         if (pack.enable) {
            monthlyPackagesEn.add(pack);
         }
      }
      JSONArray vnArr = obj.getJSONArray("vn");
      monthlyPackagesVn = new ArrayList<>();
      for (int i = 0; i < vnArr.length(); i++) {
         ShopPackage pack = new ShopPackage(vnArr.getJSONObject(i));
         if (pack.enable) {
            monthlyPackagesVn.add(pack);
         }
      }
      // monthlyPackages ends up referring to one of the three filtered lists, chosen by testing
      // isKorean before isVietnamese.
      if (GameConfig.isKorean()) {
         monthlyPackages = monthlyPackagesKr;
      } else if (GameConfig.isVietnamese()) {
         monthlyPackages = monthlyPackagesEn;
      } else {
         monthlyPackages = monthlyPackagesVn;
      }
   }

   public static void loadPackageDetails(JSONObject obj) throws JSONException {
      // A new map on every call. It is filled only after the language is chosen, so it holds only
      // the selected list's packages.
      packageDetailMap = new HashMap<>();
      JSONArray krArr = obj.getJSONArray("kr");
      packageDetailsKr = new ArrayList<>();
      for (int i = 0; i < krArr.length(); i++) {
         ShopPackage pack = new ShopPackage(krArr.getJSONObject(i));
         if (pack.enable) {
            // Entry 4 is parsed as a limited package
            if (pack.itemCount == 4) {
               // The first ShopPackage parse is still needed to read enable and itemCount. Only
               // then is the same JSON object parsed a second time as a LimitedPackage.
               pack = new LimitedPackage(krArr.getJSONObject(i));
            }
            packageDetailsKr.add(pack);
         }
      }
      JSONArray enArr = obj.getJSONArray("en");
      packageDetailsEn = new ArrayList<>();
      for (int i = 0; i < enArr.length(); i++) {
         ShopPackage pack = new ShopPackage(enArr.getJSONObject(i));
         if (pack.enable) {
            if (pack.itemCount == 4) {
               pack = new LimitedPackage(enArr.getJSONObject(i));
            }
            packageDetailsEn.add(pack);
         }
      }
      JSONArray vnArr = obj.getJSONArray("vn");
      packageDetailsVn = new ArrayList<>();
      for (int i = 0; i < vnArr.length(); i++) {
         ShopPackage pack = new ShopPackage(vnArr.getJSONObject(i));
         if (pack.enable) {
            if (pack.itemCount == 4) {
               pack = new LimitedPackage(vnArr.getJSONObject(i));
            }
            packageDetailsVn.add(pack);
         }
      }
      // packageDetails refers to one of the three lists, chosen by testing isKorean before
      // isVietnamese.
      if (GameConfig.isKorean()) {
         packageDetails = packageDetailsKr;
      } else if (GameConfig.isVietnamese()) {
         packageDetails = packageDetailsEn;
      } else {
         packageDetails = packageDetailsVn;
      }
      for (int i = 0; i < packageDetails.size(); i++) {
         ShopPackage pack = packageDetails.get(i);
         packageDetailMap.put(pack.itemCount, pack);
         // If the selected list holds several limited packages, the last one wins. If it holds
         // none, limitedPackage keeps its earlier value, which updateLimitedPackageFlag then
         // reads.
         if (pack instanceof LimitedPackage) limitedPackage = (LimitedPackage) pack;
      }
   }

   public static void loadShopPackages(JSONObject obj) throws JSONException {
      // Same filtering as the monthly and detail loaders: three required arrays, each keeping only
      // enabled packages.
      JSONArray krArr = obj.getJSONArray("kr");
      shopPackagesKr = new ArrayList<>();
      for (int i = 0; i < krArr.length(); i++) {
         ShopPackage pack = new ShopPackage(krArr.getJSONObject(i));
         if (pack.enable) {
            shopPackagesKr.add(pack);
         }
      }
      JSONArray enArr = obj.getJSONArray("en");
      shopPackagesEn = new ArrayList<>();
      for (int i = 0; i < enArr.length(); i++) {
         ShopPackage pack = new ShopPackage(enArr.getJSONObject(i));
         if (pack.enable) {
            shopPackagesEn.add(pack);
         }
      }
      JSONArray vnArr = obj.getJSONArray("vn");
      shopPackagesVn = new ArrayList<>();
      for (int i = 0; i < vnArr.length(); i++) {
         ShopPackage pack = new ShopPackage(vnArr.getJSONObject(i));
         if (pack.enable) {
            shopPackagesVn.add(pack);
         }
      }
      // shopPackages refers to one of the three lists, chosen by testing isKorean before
      // isVietnamese. loadShop then shares that list through several other names.
      if (GameConfig.isKorean()) {
         shopPackages = shopPackagesKr;
      } else if (GameConfig.isVietnamese()) {
         shopPackages = shopPackagesEn;
      } else {
         shopPackages = shopPackagesVn;
      }
   }

   public static void loadEventCharMonth(String json) throws JSONException {
      // Reset on every call, so when today falls outside the event dates the list is empty and
      // loadItemTable scales no characters.
      eventCharGroups = new ArrayList<>();
      JSONObject root = new JSONObject(json);
      JSONArray dateArray = root.getJSONArray("eventCharMonthDate");
      JSONObject eventObj = root.getJSONObject("eventCharMonth");
      // Removing the dashes turns a yyyy-MM-dd string into an eight-digit yyyyMMdd number, so
      // numeric order matches calendar order. Any other format throws NumberFormatException, which
      // is not a JSONException.
      int startDate = Integer.valueOf(dateArray.getString(0).replace("-", ""));
      int endDate = Integer.valueOf(dateArray.getString(1).replace("-", ""));
      // currentDate must be set before this call, or replace throws NullPointerException.
      // loadConfig sets it just before.
      int today = Integer.valueOf(currentDate.replace("-", ""));
      // The event group applies only while today lies within the event dates
      if (startDate <= today && today <= endDate) {
         CharacterGroup group = new CharacterGroup(eventObj);
         eventCharGroups.add(group);
      }
   }

   public static void loadQuestInitTime(JSONObject obj) throws JSONException {
      // All three keys are required strings. They are stored as given, without parsing.
      String startStr = obj.getString("start");
      GameConfig.questInitStart = startStr;
      String endStr = obj.getString("end");
      GameConfig.questInitEnd = endStr;
      String dayStr = obj.getString("day");
      GameConfig.questInitDay = dayStr;
   }

   public static void loadOptionData(JSONObject obj, MainController controller) throws JSONException {
      HashMap<String, ItemStatRange> optionMap = new HashMap<>();
      // The field refers to the map before the map is filled, so if a row throws, optionSubs keeps
      // the rows read so far.
      GameConfig.optionSubs = optionMap;
      JSONArray optionSubArray = obj.getJSONArray("optionSub");
      for (int i = 0; i < optionSubArray.length(); i++) {
         JSONObject subObj = optionSubArray.getJSONObject(i);
         ItemStatRange range = new ItemStatRange(subObj);
         // Keyed by ItemStatRange.type. A duplicate type keeps the later row.
         optionMap.put(range.type, range);
      }
      HashMap<Integer, ItemData> itemMap = new HashMap<>();
      GameConfig.itemDataMap = itemMap;
      JSONArray listArray = obj.getJSONArray("list");
      // Only the item list sits inside this try. A bad item stops the loop and keeps the items
      // already added, while errors in "optionSub" above propagate to the caller.
      try {
          for (int i = 0; i < listArray.length(); i++) {
             JSONObject listObj = listArray.getJSONObject(i);
             ItemData item = new ItemData(listObj, controller);
             itemMap.put(item.itemNum, item);
          }
      } catch (JSONException e) {
          e.printStackTrace();
      }
   }

   public static void loadConfig(JSONObject obj) {
      // One try covers the whole load. The first missing or mistyped key prints a stack trace and
      // returns normally, so every later field keeps its previous value. ClassCastException and
      // NumberFormatException from the helpers are not caught here.
      try {
      String attendanceEventTypeStr = obj.getString("attendanceEventType");
      GameConfig.attendanceEventType = attendanceEventTypeStr;
      // The value is discarded, but the read still throws if the key is missing, which makes
      // "XmasAttendanceEvent" required. Other discarded reads below work the same way.
      obj.getBoolean("XmasAttendanceEvent");
      obj.getString("adPopcornBannerID");
      String interId = obj.getString("adPopcornInterID");
      GameConfig.adPopcornInterID = interId;
      String rewardId = obj.getString("adPopcornRewardID");
      GameConfig.adPopcornRewardID = rewardId;
      int encryptValInt = obj.getInt("encryptVal");
      GameConfig.valueOffset = encryptValInt;
      // The same "encryptVal" key is also read as a string into insertStr. "insertEncryptVal"
      // supplies insertPos.
      String encryptValStr = obj.getString("encryptVal");
      GameConfig.insertStr = encryptValStr;
      int insertEncryptValInt = obj.getInt("insertEncryptVal");
      GameConfig.insertPos = insertEncryptValInt;
      // After valueOffset: the quest and attendance rewards keep offset copies.
      loadLoginConfig(obj);
      // A new DeviceInfo on every load; any earlier one is dropped.
      DeviceInfo deviceInfoObj = new DeviceInfo();
      GameConfig.deviceInfo = deviceInfoObj;
      JSONObject serverCheckObj = obj.getJSONObject("bServerChecking");
      GameConfig.checkServerChecking(serverCheckObj);
      JSONArray blockListArray = obj.getJSONArray("blockList");
      GameConfig.loadBlockList(blockListArray);
      int targetFpsMenuInt = obj.getInt("TARGET_FPS_MENU");
      int targetFpsCharInt = obj.getInt("TARGET_FPS_CHAR");
      // frameDelay is set here from the menu rate, before anything later in this load needs it.
      GameConfig.setTargetFps(targetFpsMenuInt, targetFpsCharInt);
      long initGoldLong = obj.getLong("initGold");
      GameConfig.initGold = initGoldLong;
      long initRubyLong = obj.getLong("initRuby");
      GameConfig.initRuby = initRubyLong;
      JSONArray initRandCharsArray = obj.getJSONArray("initRandChars");
      GameConfig.loadInitRandChars(initRandCharsArray);
      // Map names depend on locale, which must already be set.
      GameConfig.loadMapNames(obj);
      int stageLimitInt = obj.getInt("STAGE_LIMIT");
      GameConfig.stageLimit = stageLimitInt;
      int userLevelMaxInt = obj.getInt("USER_LEVEL_MAX");
      GameConfig.userLevelMax = userLevelMaxInt;
      obj.getInt("ATTENDANCE_MAX");
      int mapMaxInt = obj.getInt("MAP_MAX");
      GameConfig.mapMax = mapMaxInt;
      int mapMaxHardInt = obj.getInt("MAP_MAX_HARD");
      GameConfig.mapMaxHard = mapMaxHardInt;
      int stageMaxInt = obj.getInt("STAGE_MAX");
      GameConfig.stageMax = stageMaxInt;
      int medalBonusMaxInt = obj.getInt("medalBonusMax");
      GameConfig.medalBonusMax = medalBonusMaxInt;
      int levelUpBonus5Int = obj.getInt("levelUpBonus5");
      GameConfig.levelUpBonus5 = levelUpBonus5Int;
      int levelUpBonusInt = obj.getInt("levelUpBonus");
      GameConfig.levelUpBonus = levelUpBonusInt;
      JSONArray startUpArrArray = obj.getJSONArray("startUpArr");
      GameConfig.loadStartUpArr(startUpArrArray);
      JSONArray upgradeMaxArrArray = obj.getJSONArray("upgradeMaxArr");
      GameConfig.loadUpgradeMaxArr(upgradeMaxArrArray);
      double eventUpgradeMultiDouble = obj.getDouble("eventUpgradeMulti");
      GameConfig.eventUpgradeMulti = eventUpgradeMultiDouble;
      int inAppTokenLimitInt = obj.getInt("InAppTokenLimit");
      GameConfig.inAppTokenLimit = inAppTokenLimitInt;
      JSONArray charDisableListArray = obj.getJSONArray("charDisableList");
      // charDisableList must exist before loadBattleConfig runs loadItemTable, which checks it for
      // every character.
      GameConfig.loadCharDisableList(charDisableListArray);
      JSONArray gachaDisableListArray = obj.getJSONArray("gachaDisableList");
      GameConfig.loadGachaDisableList(gachaDisableListArray);
      JSONArray charDefineArray = obj.getJSONArray("charDefine");
      // Replaces both charDefine and CharacterManager.charDefineMap.
      GameConfig.loadCharDefine(charDefineArray);
      JSONArray charBranchEvolArray = obj.getJSONArray("charBranchEvol");
      GameConfig.loadCharBranchEvol(charBranchEvolArray);
      JSONArray gachaListArray = obj.getJSONArray("gachaList");
      GameConfig.loadGachaList(gachaListArray);
      JSONObject gachaLuckyEventObj = obj.getJSONObject("gachaLuckyEvent");
      LuckyStepInfo luckyStepInfo = new LuckyStepInfo(gachaLuckyEventObj);
      GameConfig.gachaLuckyEvent = luckyStepInfo;
      // The lucky event's card image is fixed here rather than read from the config.
      String titleImageStr = "cp_bt_titlebox4.png";
      luckyStepInfo.cardImage = titleImageStr;
      JSONArray gachaProbArray = obj.getJSONArray("gachaProb");
      GameConfig.loadGachaProb(gachaProbArray);
      long gachaFreeDelayLong = obj.getLong("gachaFreeDelay");
      GameConfig.freeGachaInterval = gachaFreeDelayLong;
      GameConfig.passAdLimit = obj.getInt("passAdLimit");
      GameConfig.baseMultiplier = obj.getInt("baseMultiplier");
      GameConfig.discountEnabled = obj.getBoolean("discountEnabled");
      GameConfig.discountRate = obj.getDouble("discountRate");
      GameConfig.costRateEnabled = obj.getBoolean("costRateEnabled");
      GameConfig.costRate = obj.getDouble("costRate");
      JSONArray reserveUnitIdsArray = obj.getJSONArray("reserveUnitIds");
      // These loops append to lists created at class load; they are not cleared here first.
      for (int i = 0; i < reserveUnitIdsArray.length(); i++) GameConfig.reserveUnitIds.add(reserveUnitIdsArray.getInt(i));
      JSONArray rewardTableArray = obj.getJSONArray("rewardTable");
      for (int i = 0; i < rewardTableArray.length(); i++) GameConfig.rewardTable.add(rewardTableArray.getLong(i));
      JSONArray chargeDesignsArray = obj.getJSONArray("chargeDesigns");
      GameConfig.loadChargeDesigns(chargeDesignsArray);
      JSONObject paymentDesignsObj = obj.getJSONObject("paymentDesigns");
      GameConfig.loadPaymentDesigns(paymentDesignsObj);
      // The whole shop comes from the "shop" sub-object. A missing key inside it ends this load at
      // this point.
      GameConfig.loadShop(obj.getJSONObject("shop"));
      JSONArray paymentStrListArray = obj.getJSONArray("paymentStrList");
      GameConfig.loadPaymentStrList(paymentStrListArray);
      long monthPaymentLimitLong = obj.getLong("monthPaymentLimit");
      GameConfig.monthPaymentLimit = monthPaymentLimitLong;
      // Both products are built and thrown away. Their constructors still run on the two objects,
      // so bad data there throws.
      new ChargeProduct(obj.getJSONObject("eventPaymentFirst"));
      new ChargeProduct(obj.getJSONObject("eventPaymentRe"));
      JSONObject questInitTimeObj = obj.getJSONObject("questInitTime");
      GameConfig.loadQuestInitTime(questInitTimeObj);
      String questInitDataStr = obj.getString("questInitData");
      GameConfig.questInitData = questInitDataStr;
      int nameChangeRubyInt = obj.getInt("nameChangeRuby");
      // Must follow the valueOffset assignment, because the encoded copy is computed from it.
      GameConfig.setNameChangeRuby(nameChangeRubyInt);
      int nameChangeRubySkbInt = obj.getInt("nameChangeRubySkb");
      GameConfig.setNameChangeRubySkb(nameChangeRubySkbInt);
      if (GameConfig.isKorean()) {
         obj.getString("pvpInitNotice");
      } else {
         obj.getString("pvpInitNotice_en");
      }
      long pvpCostLong = obj.getLong("pvpCost");
      GameConfig.pvpCost = pvpCostLong;
      int pvpDailyCntInt = obj.getInt("pvpDailyCnt");
      GameConfig.pvpDailyCnt = pvpDailyCntInt;
      // The ad refill count takes the same value as the daily PvP count.
      GameConfig.adRewardCount = pvpDailyCntInt;
      int eventPvpScoreInt = obj.getInt("eventPvpScore");
      GameConfig.eventPvpScore = eventPvpScoreInt;
      GameConfig.loadTips(obj);
      obj.getString("bgwUrl");
      int stageNumMissileInt = obj.getInt("stageNumMissile");
      GameConfig.stageNumMissile = stageNumMissileInt;
      int alphaRangeInt = obj.getInt("alphaRange");
      GameConfig.alphaRange = alphaRangeInt;
      int goldManStopLimitInt = obj.getInt("goldManStopLimit");
      GameConfig.goldManStopLimit = goldManStopLimitInt;
      JSONObject halfFrameInfoObj = obj.getJSONObject("halfFrameInfo");
      HalfFrameInfo halfFrameInfo = new HalfFrameInfo(halfFrameInfoObj);
      GameConfig.halfFrameInfo = halfFrameInfo;
      boolean bLucyGingerOverHeal = obj.getBoolean("bLucyGingerOverHeal");
      GameConfig.bLucyGingerOverHeal = bLucyGingerOverHeal;
      String bgwPackageName = obj.getString("bgwPackageName");
      GameConfig.bgwPackageName = bgwPackageName;
      JSONArray cheatVersionArray = obj.getJSONArray("cheatVersion");
      // Compares against appVersion, which is not assigned in this class and must already be set
      // elsewhere for a version match.
      GameConfig.checkCheatVersion(cheatVersionArray);
      int networkTimeoutInt = obj.getInt("networkTimeout");
      GameConfig.networkTimeout = networkTimeoutInt;
      boolean checkNetworkState = obj.getBoolean("checkNetworkState");
      GameConfig.checkNetworkState = checkNetworkState;
      long requestTimeout = obj.getLong("requestTimeout");
      GameConfig.requestTimeout = requestTimeout;
      String networkPingUrl = obj.getString("networkPingUrl");
      GameConfig.networkPingUrl = networkPingUrl;
      // Takes only the host. Example: a URL whose host is H gives "ping -c 1 H". A URL without a
      // scheme parses with a null host and produces "ping -c 1 null".
      GameConfig.networkCheckCommand = "ping -c 1 " + android.net.Uri.parse(networkPingUrl).getHost();
      JSONArray keyMap = obj.getJSONArray("keyMap");
      GameConfig.keyMap = keyMap;
      obj.getJSONArray("keyBlockModels");
      boolean waveHarderFlag = obj.getBoolean("waveHarderFlag");
      GameConfig.waveHarderFlag = waveHarderFlag;
      double waveHarderRatio = obj.getDouble("waveHarderRatio");
      GameConfig.waveHarderRatio = waveHarderRatio;
      String appLinkUri = obj.getString("appLinkUri");
      GameConfig.appLinkUri = appLinkUri;
      int nameMaxLength = obj.getInt("nameMaxLength");
      GameConfig.nameMaxLength = nameMaxLength;
      long keyDelay = obj.getLong("keyDelay");
      GameConfig.keyDelay = keyDelay;
      int echo7AddY = obj.getInt("echo7AddY");
      // Read as whole ints and stored in float fields.
      GameConfig.echo7AddY = echo7AddY;
      int cowAddY = obj.getInt("cowAddY");
      GameConfig.cowAddY = cowAddY;
      int ace8AddY = obj.getInt("ace8AddY");
      GameConfig.ace8AddY = ace8AddY;
      int chargeDelayMulKhan7 = obj.getInt("chargeDelayMulKhan7");
      GameConfig.chargeDelayMulKhan7 = chargeDelayMulKhan7;
      int chargeDelayMulJei6 = obj.getInt("chargeDelayMulJei6");
      GameConfig.chargeDelayMulJei6 = chargeDelayMulJei6;
      int chargeDelayMulJei7 = obj.getInt("chargeDelayMulJei7");
      GameConfig.chargeDelayMulJei7 = chargeDelayMulJei7;
      double chargeDelayMulKoo = obj.getDouble("chargeDelayMulKoo");
      GameConfig.chargeDelayMulKoo = (float)chargeDelayMulKoo;
      obj.getInt("jeyHealPercent1");
      obj.getInt("jeyHealPercent2");
      JSONArray noAttackGoldenManArray = obj.getJSONArray("noAttackGoldenMan");
      GameConfig.loadNoAttackGoldenMan(noAttackGoldenManArray);
      int noAttackGoldenManStageMin = obj.getInt("noAttackGoldenManStageMin");
      GameConfig.noAttackGoldenManStageMin = noAttackGoldenManStageMin;
      int noAttackGoldenManStageMax = obj.getInt("noAttackGoldenManStageMax");
      GameConfig.noAttackGoldenManStageMax = noAttackGoldenManStageMax;
      JSONObject passDesignObj = obj.getJSONObject("passDesign");
      ChargeProduct passDesign = new ChargeProduct(passDesignObj);
      GameConfig.passDesign = passDesign;
      JSONObject autoDesignObj = obj.getJSONObject("autoDesign");
      ChargeProduct autoDesign = new ChargeProduct(autoDesignObj);
      GameConfig.autoDesign = autoDesign;
      String passPriceKr = obj.getString("passPriceKr");
      GameConfig.passPriceKr = passPriceKr;
      String passPriceEn = obj.getString("passPriceEn");
      GameConfig.passPriceEn = passPriceEn;
      String passPriceVn = obj.getString("passPriceVn");
      GameConfig.passPriceVn = passPriceVn;
      int passStage = obj.getInt("passStage");
      GameConfig.passStage = passStage;
      long touchMacroTime = obj.getLong("touchMacroTime");
      GameConfig.touchMacroTime = touchMacroTime;
      String webClientId = obj.getString("webClientId");
      GameConfig.webClientId = webClientId;
      obj.getString("adAppId");
      obj.getString("adRewardId");
      boolean adRewardOnFailed = obj.getBoolean("adRewardOnFailed");
      GameConfig.adRewardOnFailed = adRewardOnFailed;
      if (GameConfig.isKorean()) {
         obj.getString("adRewardOnFailedMsgKR");
      } else {
         obj.getString("adRewardOnFailedMsgEN");
      }
      obj.getString("adInterId");
      boolean adInterOnFailed = obj.getBoolean("adInterOnFailed");
      GameConfig.adInterOnFailed = adInterOnFailed;
      if (GameConfig.isKorean()) {
         obj.getString("adInterOnFailedMsgKR");
      } else {
         obj.getString("adInterOnFailedMsgEN");
      }
      boolean bInterStart = obj.getBoolean("bInterStart");
      GameConfig.bInterStart = bInterStart;
      obj.getInt("adAutoCnt");
      obj.getInt("adAutoTime");
      int adShowTotal = obj.getInt("adShowTotal");
      GameConfig.adShowTotal = adShowTotal;
      int adStartMax = obj.getInt("adStartMax");
      GameConfig.adStartMax = adStartMax;
      String updateNoteKr = obj.getString("updateNoteKR");
      GameConfig.updateNoteKr = updateNoteKr;
      String updateNoteEn = obj.getString("updateNoteEN");
      GameConfig.updateNoteEn = updateNoteEn;
      String nodeLogin = obj.getString("nodeLogin");
      GameConfig.nodeLogin = nodeLogin;
      boolean bLoginWithFire = obj.getBoolean("bLoginWithFire");
      GameConfig.bLoginWithFire = bLoginWithFire;
      boolean bPayFailReward = obj.getBoolean("bPayFailReward");
      GameConfig.bPayFailReward = bPayFailReward;
      obj.getString("inviteAppLink");
      obj.getString("invitePrefix");
      JSONArray inviteRubyArray = obj.getJSONArray("inviteRuby");
      GameConfig.loadInviteRuby(inviteRubyArray);
      double userExpMul = obj.getDouble("userExpMul");
      GameConfig.userExpMul = userExpMul;
      boolean checkFieldYourMax = obj.getBoolean("checkFieldYourMax");
      GameConfig.checkFieldYourMax = checkFieldYourMax;
      obj.getBoolean("checkHackEvol");
      JSONArray blockAppListArray = obj.getJSONArray("blockAppList");
      GameConfig.loadBlockAppList(blockAppListArray);
      JSONArray noBlockAppListArray = obj.getJSONArray("noBlockAppList");
      GameConfig.loadNoBlockAppList(noBlockAppListArray);
      JSONArray urlListArray = obj.getJSONArray("urlList");
      GameConfig.loadUrlList(urlListArray);
      String copyUrlGetId = obj.getString("copyUrlGetId");
      GameConfig.copyUrlGetId = copyUrlGetId;
      String copyUrlPutHistory = obj.getString("copyUrlPutHistory");
      GameConfig.copyUrlPutHistory = copyUrlPutHistory;
      obj.getString("copyUrlGetHistoryMobile");
      String copyUrlGetHistoryTv = obj.getString("copyUrlGetHistoryTv");
      GameConfig.copyUrlGetHistoryTv = copyUrlGetHistoryTv;
      int autoDelayMs = obj.getInt("autoDelayMs");
      GameConfig.autoDelayMs = autoDelayMs;
      boolean bAutoRanking = obj.getBoolean("bAutoRanking");
      GameConfig.bAutoRanking = bAutoRanking;
      int goldTowerStage = obj.getInt("goldTowerStage");
      GameConfig.goldTowerStage = goldTowerStage;
      boolean bRewardGoldTower = obj.getBoolean("bRewardGoldTower");
      GameConfig.bRewardGoldTower = bRewardGoldTower;
      int rewardGoldMan6 = obj.getInt("rewardGoldMan6");
      GameConfig.rewardGoldMan6 = rewardGoldMan6;
      boolean showStory200Always = obj.getBoolean("showStory200Always");
      GameConfig.showStory200Always = showStory200Always;
      boolean showStory241Always = obj.getBoolean("showStory241Always");
      GameConfig.showStory241Always = showStory241Always;
      boolean showStory260Always = obj.getBoolean("showStory260Always");
      GameConfig.showStory260Always = showStory260Always;
      obj.getBoolean("showStory281Always");
      boolean showStory300Always = obj.getBoolean("showStory300Always");
      GameConfig.showStory300Always = showStory300Always;
      int mapEnterLevelPvp = obj.getInt("mapEnterLevelPvp");
      GameConfig.mapEnterLevelPvp = mapEnterLevelPvp;
      int mapEnterLevelRanking = obj.getInt("mapEnterLevelRanking");
      GameConfig.mapEnterLevelRanking = mapEnterLevelRanking;
      int mapEnterStageBoss = obj.getInt("mapEnterStageBoss");
      GameConfig.mapEnterStageBoss = mapEnterStageBoss;
      int mapEnterStageCloudGarden = obj.getInt("mapEnterStageCloudGarden");
      GameConfig.mapEnterStageCloudGarden = mapEnterStageCloudGarden;
      int hardUpVal = obj.getInt("hardUpVal");
      GameConfig.hardUpVal = hardUpVal;
      obj.getInt("hardEnemyDelay");
      int hardGoldMul = obj.getInt("hardGoldMul");
      GameConfig.hardGoldMul = hardGoldMul;
      boolean bShowPortalDes = obj.getBoolean("bShowPortalDes");
      GameConfig.bShowPortalDes = bShowPortalDes;
      JSONArray hardStoneProbArray = obj.getJSONArray("hardStoneProb");
      GameConfig.loadHardStoneProb(hardStoneProbArray);
      obj.getString("hardStoneDes01");
      // Only the key for the current locale must exist: the Korean key when isKorean is true,
      // otherwise the En key.
      String hardStoneDes02 = GameConfig.isKorean() ? obj.getString("hardStoneDes02") : obj.getString("hardStoneDes02En");
      GameConfig.hardStoneDes = hardStoneDes02;
      obj.getBoolean("hardShowAd");
      String upgradeItemDefaultLevel = obj.getString("upgradeItemDefaultLevel");
      GameConfig.upgradeItemDefaultLevel = upgradeItemDefaultLevel;
      int upgradeItemCost = obj.getInt("upgradeItemCost");
      GameConfig.upgradeItemCost = upgradeItemCost;
      int upgradeItemCostMax = obj.getInt("upgradeItemCostMax");
      GameConfig.upgradeItemCostMax = upgradeItemCostMax;
      JSONArray itemUpCostArray = obj.getJSONArray("itemUpCost");
      GameConfig.loadItemUpCost(itemUpCostArray);
      JSONArray itemUpProbArray = obj.getJSONArray("itemUpProb");
      GameConfig.loadItemUpProb(itemUpProbArray);
      JSONArray itemInsureMaxArray = obj.getJSONArray("itemInsureMax");
      GameConfig.loadItemInsureMax(itemInsureMaxArray);
      String itemInsureMinGrade = obj.getString("itemInsureMinGrade");
      GameConfig.itemInsureMinGrade = itemInsureMinGrade;
      JSONArray itemOptionProbArray = obj.getJSONArray("itemOptionProb");
      GameConfig.loadItemOptionProb(itemOptionProbArray);
      obj.getBoolean("copyEnable");
      boolean bConsumeAll = obj.getBoolean("bConsumeAll");
      GameConfig.bConsumeAll = bConsumeAll;
      JSONArray passPlatformArray = obj.getJSONArray("passPlatform");
      GameConfig.loadPassPlatforms(passPlatformArray);
      long checkDuplicationTime = obj.getLong("checkDuplicationTime");
      GameConfig.checkDuplicationTime = checkDuplicationTime;
      boolean bCheckDuplication = obj.getBoolean("bCheckDuplication");
      GameConfig.bCheckDuplication = bCheckDuplication;
      boolean bCheckDupUserUpdate = obj.getBoolean("bCheckDupUserUpdate");
      GameConfig.bCheckDupUserUpdate = bCheckDupUserUpdate;
      boolean bEnableLoginTv = obj.getBoolean("bEnableLoginTv");
      GameConfig.bEnableLoginTv = bEnableLoginTv;
      int noticeMax = obj.getInt("NOTICE_MAX");
      GameConfig.noticeMax = noticeMax;
      int autoResultDelayTime = obj.getInt("autoResultDelayTime");
      GameConfig.autoResultDelayTime = autoResultDelayTime;
      boolean bBeatenSplashThroughTower = obj.getBoolean("bBeatenSplashThroughTower");
      GameConfig.bBeatenSplashThroughTower = bBeatenSplashThroughTower;
      boolean bBeatenSplashTower = obj.getBoolean("bBeatenSplashTower");
      GameConfig.bBeatenSplashTower = bBeatenSplashTower;
      JSONArray trollNumListArray = obj.getJSONArray("trollNumList");
      GameConfig.loadTrollNumList(trollNumListArray);
      JSONArray charBalanceListArray = obj.getJSONArray("charBalanceList");
      // charBalances must be loaded before loadBattleConfig, because loadItemTable scales
      // characters by it.
      GameConfig.loadCharBalanceList(charBalanceListArray);
      String tvServerDes = obj.getString("tvServerDes");
      GameConfig.tvServerDes = tvServerDes;
      // Read with getInt and widened to the long fields.
      long towerReduceApStageMin = obj.getInt("towerReduceApStageMin");
      GameConfig.towerReduceApStageMin = towerReduceApStageMin;
      long towerReduceApStageMax = obj.getInt("towerReduceApStageMax");
      GameConfig.towerReduceApStageMax = towerReduceApStageMax;
      int towerReduceApPer = obj.getInt("towerReduceApPer");
      GameConfig.towerReduceApPer = towerReduceApPer;
      String termsUrl = GameConfig.isKorean() ? obj.getString("termsUrlKr") : obj.getString("termsUrlEn");
      GameConfig.termsUrl = termsUrl;
      String policyUrl = GameConfig.isKorean() ? obj.getString("policyUrlKr") : obj.getString("policyUrlEn");
      GameConfig.policyUrl = policyUrl;
      boolean bCheckMismatchProperty = obj.getBoolean("bCheckMismatchProperty");
      GameConfig.bCheckMismatchProperty = bCheckMismatchProperty;
      boolean checkDisconnectTv = obj.getBoolean("checkDisconnectTv");
      GameConfig.checkDisconnectTv = checkDisconnectTv;
      long dungeonTicketRuby = obj.getLong("dungeonTicketRuby");
      // Must follow the valueOffset assignment for the encoded copy to decode correctly.
      GameConfig.setDungeonTicketRuby(dungeonTicketRuby);
      boolean towerMissileOld = obj.getBoolean("towerMissileOld");
      GameConfig.towerMissileOld = towerMissileOld;
      int itemTraceMinGradeIdx = obj.getInt("itemTraceMinGradeIdx");
      GameConfig.itemTraceMinGradeIdx = itemTraceMinGradeIdx;
      int beatenBackLen = obj.getInt("beatenBackLen");
      // An int config value stored as a float.
      GameConfig.beatenBackLen = (float)beatenBackLen;
      String mailSecretKey = obj.getString("mailSecretKey");
      GameConfig.mailSecretKey = mailSecretKey;
      boolean bEncodeErrorLog = obj.getBoolean("bEncodeErrorLog");
      GameConfig.bEncodeErrorLog = bEncodeErrorLog;
      String wallDes = GameConfig.isKorean() ? obj.getString("wallDesKr") : obj.getString("wallDesEn");
      GameConfig.wallDes = wallDes;
      String tower160Des = GameConfig.isKorean() ? obj.getString("tower160DesKr") : obj.getString("tower160DesEn");
      GameConfig.tower160Des = tower160Des;
      int checkClearStageNum = obj.getInt("checkClearStageNum");
      GameConfig.checkClearStageNum = checkClearStageNum;
      String probInfoUrl = GameConfig.isKorean() ? obj.getString("probInfoUrl") : obj.getString("probInfoUrlEn");
      GameConfig.probInfoUrl = probInfoUrl;
      String notAvailablePayMsg = obj.getString("notAvailablePayMsg");
      GameConfig.notAvailablePayMsg = notAvailablePayMsg;
      String notAvailableTvMsg = obj.getString("notAvailableTvMsg");
      GameConfig.notAvailableTvMsg = notAvailableTvMsg;
      JSONArray notAvailablePayListArray = obj.getJSONArray("notAvailablePayList");
      // Fills notAvailablePayList from the config's "notAvailablePayList".
      GameConfig.loadAvailablePurchaseList(notAvailablePayListArray);
      boolean checkSameChar = obj.getBoolean("checkSameChar");
      GameConfig.checkSameChar = checkSameChar;
      JSONArray androidPlatformListArray = obj.getJSONArray("androidPlatformList");
      GameConfig.loadAndroidPlatforms(androidPlatformListArray);
      long selectTouchDelay = obj.getLong("selectTouchDelay");
      GameConfig.selectTouchDelay = selectTouchDelay;
      boolean enableCheckRoot2 = obj.getBoolean("enableCheckRoot2");
      GameConfig.enableCheckRoot2 = enableCheckRoot2;
      JSONArray availableAutoPayListArray = obj.getJSONArray("availableAutoPayList");
      GameConfig.loadAvailableAutoPay(availableAutoPayListArray);
      JSONArray guideCharNumArr = obj.getJSONArray("guideCharNumArr");
      GameConfig.guideCharNumArr = guideCharNumArr;
      String supportMail = obj.getString("supportMail");
      GameConfig.supportMail = supportMail;
      long soundDelayMs = obj.getLong("soundDelayMs");
      GameConfig.soundDelayMs = soundDelayMs;
      int bShowTowerReduceMap = obj.getInt("bShowTowerReduceMap");
      GameConfig.bShowTowerReduceMap = bShowTowerReduceMap;
      obj.getInt("bShowDebuffADMap");
      int guideMaxLevel = obj.getInt("guideMaxLevel");
      GameConfig.guideMaxLevel = guideMaxLevel;
      boolean enableSubCheckToken = obj.getBoolean("enableSubCheckToken");
      GameConfig.enableSubCheckToken = enableSubCheckToken;
      int adStageMax = obj.getInt("adStageMax");
      GameConfig.adStageMax = adStageMax;
      int subQuestMul = obj.getInt("subQuestMul");
      GameConfig.subQuestMul = subQuestMul;
      String subPvpRewardWhyKr = obj.getString("subPvpRewardWhyKr");
      GameConfig.subPvpRewardWhyKr = subPvpRewardWhyKr;
      String subPvpRewardWhyEn = obj.getString("subPvpRewardWhyEn");
      GameConfig.subPvpRewardWhyEn = subPvpRewardWhyEn;
      String subPvpRewardWhyKrAfter = obj.getString("subPvpRewardWhyKrAfter");
      GameConfig.subPvpRewardWhyKrAfter = subPvpRewardWhyKrAfter;
      String subPvpRewardWhyEnAfter = obj.getString("subPvpRewardWhyEnAfter");
      GameConfig.subPvpRewardWhyEnAfter = subPvpRewardWhyEnAfter;
      // Korean locales read their own key, "bCheckMacroKr".
      boolean bCheckMacro = GameConfig.isKorean() ? obj.getBoolean("bCheckMacroKr") : obj.getBoolean("bCheckMacro");
      GameConfig.bCheckMacro = bCheckMacro;
      JSONArray otherGameListArray = obj.getJSONArray("otherGameList");
      GameConfig.loadOtherGameList(otherGameListArray);
      obj.getString("adBannerId");
      obj.getDouble("bannerMul");
      boolean enableComparePreSub = obj.getBoolean("enableComparePreSub");
      GameConfig.enableComparePreSub = enableComparePreSub;
      int subDungeonAddTicket = obj.getInt("subDungeonAddTicket");
      GameConfig.subDungeonAddTicket = subDungeonAddTicket;
      int nameMaxLengthTv = obj.getInt("nameMaxLengthTv");
      GameConfig.nameMaxLengthTv = nameMaxLengthTv;
      obj.getInt("growthPopProb");
      boolean checkGrowthPop = obj.getBoolean("bCheckGrowthPop");
      GameConfig.bCheckGrowthPop = checkGrowthPop;
      long longDownDelay = obj.getLong("longDownDelay");
      GameConfig.longDownDelay = longDownDelay;
      JSONArray platformOfMonthlyArray = obj.getJSONArray("platformOfMonthly");
      GameConfig.loadPlatformOfMonthly(platformOfMonthlyArray);
      int showMonthlyToast = obj.getInt("showMonthlyToast");
      GameConfig.showMonthlyToast = showMonthlyToast;
      obj.getInt("checkMacroTime");
      int debuffAttackDisStageMin = obj.getInt("debuffAttackDisStageMin");
      GameConfig.debuffAttackDisStageMin = debuffAttackDisStageMin;
      int debuffAttackDisStageMax = obj.getInt("debuffAttackDisStageMax");
      GameConfig.debuffAttackDisStageMax = debuffAttackDisStageMax;
      int stageRunCountMax = obj.getInt("stageRunCountMax");
      GameConfig.stageRunCountMax = stageRunCountMax;
      JSONArray runCountStageListArray = obj.getJSONArray("runCountStageList");
      GameConfig.loadRunCountStages(runCountStageListArray);
      int deBuffHealth = obj.getInt("deBuffHealth");
      GameConfig.deBuffHealth = deBuffHealth;
      int deBuffHealthEnhanced = obj.getInt("deBuffHealthEnhanced");
      GameConfig.deBuffHealthEnhanced = deBuffHealthEnhanced;
      int deBuffMove = obj.getInt("deBuffMove");
      GameConfig.deBuffMove = deBuffMove;
      int deBuffMoveEnhanced = obj.getInt("deBuffMoveEnhanced");
      GameConfig.deBuffMoveEnhanced = deBuffMoveEnhanced;
      boolean bossOpen = obj.getBoolean("bossOpen");
      GameConfig.bossOpen = bossOpen;
      boolean cloudGardenOpen = obj.getBoolean("cloudGardenOpen");
      GameConfig.cloudGardenOpen = cloudGardenOpen;
      JSONArray notAvailable13MapPlatformArray = obj.getJSONArray("notAvailable13MapPlatform");
      GameConfig.loadNotAvailable13MapPlatforms(notAvailable13MapPlatformArray);
      JSONArray charBookPlatformArray = obj.getJSONArray("charBookPlatform");
      GameConfig.loadCharBookPlatforms(charBookPlatformArray);
      JSONArray noAttendanceEventPlatformArray = obj.getJSONArray("noAttendanceEventPlatform");
      GameConfig.loadNoAttendanceEventPlatforms(noAttendanceEventPlatformArray);
      JSONArray useNodeDuplicationPlatformArray = obj.getJSONArray("useNodeDuplicationPlatform");
      GameConfig.loadNodeDuplicationPlatforms(useNodeDuplicationPlatformArray);
      String notAvailable13MapToast = GameConfig.isKorean() ? obj.getString("notAvailable13MapToastKr") : obj.getString("notAvailable13MapToastEn");
      GameConfig.notAvailable13MapToast = notAvailable13MapToast;
      double canHasMaxAP = obj.getDouble("canHasMaxAP");
      GameConfig.canHasMaxAP = canHasMaxAP;
      double canHasMaxHP = obj.getDouble("canHasMaxHP");
      GameConfig.canHasMaxHP = canHasMaxHP;
      int finishToastDelay = obj.getInt("finishToastDelay");
      GameConfig.finishToastDelay = finishToastDelay;
      boolean checkApHpHacking = obj.getBoolean("checkApHpHacking");
      GameConfig.checkApHpHacking = checkApHpHacking;
      boolean checkMineralHacking = obj.getBoolean("checkMineralHacking");
      GameConfig.checkMineralHacking = checkMineralHacking;
      boolean checkItemOptionHacking = obj.getBoolean("checkItemOptionHacking");
      GameConfig.checkItemOptionHacking = checkItemOptionHacking;
      boolean cpxEnable = obj.getBoolean("bCpxEnable");
      GameConfig.cpxEnable = cpxEnable;
      long bossCost = obj.getLong("bossCost");
      GameConfig.bossCost = bossCost;
      int bossDailyCnt = obj.getInt("bossDailyCnt");
      GameConfig.bossDailyCnt = bossDailyCnt;
      int checkMacroPercent = obj.getInt("checkMacroPercent");
      GameConfig.checkMacroPercent = checkMacroPercent;
      if (GameConfig.isKorean()) {
         obj.getString("bossInitNotice");
      } else {
         obj.getString("bossInitNotice_en");
      }
      int bossAttackIncrease = obj.getInt("bossAttackIncrease");
      GameConfig.bossAttackIncrease = bossAttackIncrease;
      boolean useHashKeyCheck = obj.getBoolean("useHashKeyCheck");
      GameConfig.useHashKeyCheck = useHashKeyCheck;
      boolean isSubBenefitsError = obj.getBoolean("isSubBenefitsError");
      GameConfig.isSubBenefitsError = isSubBenefitsError;
      int cloudGardenFreeEntry = obj.getInt("cloudGardenFreeEntry");
      GameConfig.cloudGardenFreeEntry = cloudGardenFreeEntry;
      int cloudGardenRubyCost = obj.getInt("cloudGardenRubyCost");
      GameConfig.cloudGardenRubyCost = cloudGardenRubyCost;
      int cloudGardenBossApIncreaseSec = obj.getInt("cloudGardenBossApIncreaseSec");
      GameConfig.cloudGardenBossApIncreaseSec = cloudGardenBossApIncreaseSec;
      JSONArray cloudGardenBossApListArray = obj.getJSONArray("cloudGardenBossApList");
      GameConfig.loadCloudGardenBossApList(cloudGardenBossApListArray);
      int cloudGardenApIncreasePercent = obj.getInt("cloudGardenApIncreasePercent");
      GameConfig.cloudGardenApIncreasePercent = cloudGardenApIncreasePercent;
      obj.getInt("cloudGardenApDecreasePercent");
      obj.getString("cloudGardenCNMUrl");
      int star7EvolCost = obj.getInt("star7EvolCost");
      GameConfig.star7EvolCost = star7EvolCost;
      obj.getInt("star8UpgradeCostMulti");
      JSONArray enable8starEvolArray = obj.getJSONArray("enable8starEvol");
      GameConfig.loadEnable8StarEvolPlatforms(enable8starEvolArray);
      int charUpgradeCost1 = obj.getInt("charUpgradeCost1");
      GameConfig.charUpgradeCost1 = charUpgradeCost1;
      int charUpgradeCost2 = obj.getInt("charUpgradeCost2");
      GameConfig.charUpgradeCost2 = charUpgradeCost2;
      JSONArray charUpgradeCostMultiArray = obj.getJSONArray("charUpgradeCostMulti");
      GameConfig.loadCharUpgradeCostMulti(charUpgradeCostMultiArray);
      String encodeKey1 = obj.getString("encodeKey1");
      GameConfig.encodeKey1 = encodeKey1;
      String encodeKey2 = obj.getString("encodeKey2");
      GameConfig.encodeKey2 = encodeKey2;
      String encodeKey3 = obj.getString("encodeKey3");
      GameConfig.encodeKey3 = encodeKey3;
      boolean checkClientResume = obj.getBoolean("checkClientResume");
      GameConfig.checkClientResume = checkClientResume;
      int rankingContinueScorePercent = obj.getInt("rankingContinueScorePercent");
      GameConfig.rankingContinueScorePercent = rankingContinueScorePercent;
      obj.getInt("rankingContinueCost");
      boolean hasRubyEncode = obj.getBoolean("hasRubyEncode");
      GameConfig.hasRubyEncode = hasRubyEncode;
      boolean hasBpEncode = obj.getBoolean("hasBpEncode");
      GameConfig.hasBpEncode = hasBpEncode;
      boolean hasUpdateUserEncode = obj.getBoolean("hasUpdateUserEncode");
      GameConfig.hasUpdateUserEncode = hasUpdateUserEncode;
      boolean hasItemEncode = obj.getBoolean("hasItemEncode");
      GameConfig.hasItemEncode = hasItemEncode;
      boolean getSubStateAll = obj.getBoolean("getSubStateAll");
      GameConfig.getSubStateAll = getSubStateAll;
      int towerEasterEggStage = obj.getInt("towerEasterEggStage");
      GameConfig.towerEasterEggStage = towerEasterEggStage;
      boolean towerEasterEgg = obj.getBoolean("towerEasterEgg");
      GameConfig.towerEasterEgg = towerEasterEgg;
      // The array key is chosen by locale before the read, so only the matching key must exist.
      JSONArray map14HelpPopDesArray = obj.getJSONArray(GameConfig.isKorean() ? "map14HelpPopDesKr" : "map14HelpPopDesEn");
      GameConfig.loadMap14HelpPop(map14HelpPopDesArray);
      int towerAwakeningCost = obj.getInt("towerAwakeningCost");
      GameConfig.towerAwakeningCost = towerAwakeningCost;
      int towerAwakeningMaxLevel = obj.getInt("towerAwakeningMaxLevel");
      GameConfig.towerAwakeningMaxLevel = towerAwakeningMaxLevel;
      JSONArray towerAwakeningHpArray = obj.getJSONArray("towerAwakeningHp");
      GameConfig.loadTowerAwakeningHp(towerAwakeningHpArray);
      JSONArray disableTowerAwakeningPlatformArray = obj.getJSONArray("disableTowerAwakeningPlatform");
      GameConfig.loadDisableTowerAwakeningPlatforms(disableTowerAwakeningPlatformArray);
      String disableTowerAwakeningToast = obj.getString(GameConfig.isKorean() ? "disableTowerAwakeningToastKr" : "disableTowerAwakeningToastEn");
      GameConfig.disableTowerAwakeningToast = disableTowerAwakeningToast;
      JSONArray notAvailable14MapPlatformArray = obj.getJSONArray("notAvailable14MapPlatform");
      GameConfig.loadNotAvailable14MapPlatforms(notAvailable14MapPlatformArray);
      String notAvailable14MapToast = obj.getString(GameConfig.isKorean() ? "notAvailable14MapToastKr" : "notAvailable14MapToastEn");
      GameConfig.notAvailable14MapToast = notAvailable14MapToast;
      boolean useUpdateCharSelectCancel = obj.getBoolean("useUpdateCharSelectCancel");
      GameConfig.useUpdateCharSelectCancel = useUpdateCharSelectCancel;
      int subDungeonMul = obj.getInt("subDungeonMul");
      GameConfig.subDungeonMul = subDungeonMul;
      boolean subUpdate = obj.getBoolean("subUpdate");
      GameConfig.subUpdate = subUpdate;
      int notificationChannel = obj.getInt("notificationChannel");
      GameConfig.notificationChannel = notificationChannel;
      int stageChaosCharHave = obj.getInt("stageChaosCharHave");
      GameConfig.stageChaosCharHave = stageChaosCharHave;
      int stage300CharHave = obj.getInt("stage300CharHave");
      GameConfig.stage300CharHave = stage300CharHave;
      int canTryStageLimit = obj.getInt("canTryStageLimit");
      GameConfig.canTryStageLimit = canTryStageLimit;
      JSONArray map15HelpPopDesArray = obj.getJSONArray(GameConfig.isKorean() ? "map15HelpPopDesKr" : "map15HelpPopDesEn");
      GameConfig.loadMap15HelpPop(map15HelpPopDesArray);
      int ralveRenCloud = obj.getInt("ralveRenCloud");
      GameConfig.ralveRenCloud = ralveRenCloud;
      int showInterAdCount = obj.getInt("showInterAdCount");
      GameConfig.showInterAdCount = showInterAdCount;
      boolean consumePurchase = obj.getBoolean("consumePurchase");
      GameConfig.consumePurchase = consumePurchase;
      JSONArray notAvailable15MapPlatformArray = obj.getJSONArray("notAvailable15MapPlatform");
      GameConfig.loadNotAvailable15MapPlatforms(notAvailable15MapPlatformArray);
      String notAvailable15MapToast = obj.getString(GameConfig.isKorean() ? "notAvailable15MapToastKr" : "notAvailable15MapToastEn");
      GameConfig.notAvailable15MapToast = notAvailable15MapToast;
      boolean bPresetChangeTime = obj.getBoolean("bPresetChangeTime");
      // The config's "bPresetChangeTime" flag is stored in presetChangeEnabled. The delay default
      // of 5000 is replaced on the next line.
      GameConfig.presetChangeEnabled = bPresetChangeTime;
      int presetChangeTime = obj.getInt("presetChangeTime");
      GameConfig.presetChangeTime = presetChangeTime;
      JSONArray noPresetPlatformArray = obj.getJSONArray("noPresetPlatform");
      GameConfig.loadNoPresetPlatforms(noPresetPlatformArray);
      boolean resetBtnVisible = obj.getBoolean("resetBtnVisible");
      GameConfig.resetBtnVisible = resetBtnVisible;
      // Stage designs (stage 1 first) and the daily dungeon's steps, one list per day from Monday.
      JSONArray stageDesignArray = obj.getJSONArray("stageDesignList");
      GameConfig.stageDesignList = new ArrayList<>();
      // Stage designs are kept in config array order, so index 0 is the array's first entry.
      for (int i = 0; i < stageDesignArray.length(); i++) GameConfig.stageDesignList.add(new StageDesign(stageDesignArray.getJSONObject(i)));
      JSONArray dungeonStepArray = obj.getJSONArray("dungeonStepLists");
      GameConfig.dungeonStepLists = new ArrayList<>();
      // Each day's step array is passed with its position i, so the order of "dungeonStepLists"
      // decides which day each list belongs to.
      for (int i = 0; i < dungeonStepArray.length(); i++) GameConfig.dungeonStepLists.add(new DungeonStepList(dungeonStepArray.getJSONArray(i), i));
      // The month's event characters (loadItemTable scales them) apply by today's date.
      GameConfig.currentDate = new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new java.util.Date());
      // The whole config is serialised and parsed again inside. Only its "eventCharMonthDate" and
      // "eventCharMonth" keys are read.
      GameConfig.loadEventCharMonth(obj.toString());
      // Runs after the disable list, balances and event groups are loaded, because loadItemTable
      // applies all three.
      GameConfig.loadBattleConfig(obj);
      GameConfig.charRewardEnabled = obj.getBoolean("charRewardEnabled");
      GameConfig.charRewardStage = obj.getInt("charRewardStage");
      GameConfig.charRewardId = obj.getInt("charRewardId");
      GameConfig.statCount = obj.getInt("statCount");
      JSONArray rewardStageArray = obj.getJSONArray("rewardStages");
      GameConfig.rewardStages = new ArrayList<>();
      // Stages are kept as ints in config order, with no check for duplicates.
      for (int i = 0; i < rewardStageArray.length(); i++) GameConfig.rewardStages.add(rewardStageArray.getInt(i));
      GameConfig.goldManFirstStage = obj.getInt("goldManFirstStage");
      GameConfig.goldManLastStage = obj.getInt("goldManLastStage");
      GameConfig.minStage = obj.getInt("minStage");
      GameConfig.layoutLevelThreshold = obj.getInt("layoutLevelThreshold");
      GameConfig.noticeMap = obj.getInt("noticeMap");
      GameConfig.autoPlayNotice = obj.getString(GameConfig.isKorean() ? "autoPlayNoticeKr" : "autoPlayNoticeEn");
      GameConfig.autoPlayCountdown = obj.getInt("autoPlayCountdown");
      GameConfig.guideStage = new StageDesign(obj.getJSONObject("guideStage"));
      GameConfig.subStage = obj.getInt("subStage");
      JSONArray testerArray = obj.getJSONArray("testerAccounts");
      GameConfig.testerAccounts = new ArrayList<>();
      for (int i = 0; i < testerArray.length(); i++) GameConfig.testerAccounts.add(testerArray.getString(i));
      GameConfig.minHardIndex = obj.getInt("minHardIndex");
      GameConfig.maxHardIndex = obj.getInt("maxHardIndex");
      GameConfig.showStoryMap = obj.getBoolean("showStoryMap");
      GameConfig.showStoryButton = obj.getBoolean("showStoryButton");
      GameConfig.isStoneAccessEnabled = obj.getBoolean("isStoneAccessEnabled");
      GameConfig.stoneAccessText = obj.getString(GameConfig.isKorean() ? "stoneAccessTextKr" : "stoneAccessTextEn");
      GameConfig.useZeroTicketIcon = obj.getBoolean("useZeroTicketIcon");
      GameConfig.bossEnterPopArg = obj.getInt("bossEnterPopArg");
      // costText is read from the "cloudGardenTicketCost" key.
      GameConfig.costText = obj.getInt("cloudGardenTicketCost");
      GameConfig.pvpMultiplier = obj.getInt("pvpMultiplier");
      GameConfig.payPopupKor = obj.getString("payPopupKor");
      GameConfig.payPopupVie = obj.getString("payPopupVie");
      GameConfig.payPopupEng = obj.getString("payPopupEng");
      // Both products are required, so hardClearPackage returns non-null only after a load that
      // reaches this point.
      GameConfig.hardClearPackageLocal = new ChargeProduct(obj.getJSONObject("hardClearPackageLocal"));
      GameConfig.hardClearPackageGlobal = new ChargeProduct(obj.getJSONObject("hardClearPackageGlobal"));
      // The last key. Reaching it means every earlier read succeeded.
      GameConfig.debugMode = obj.getBoolean("debugMode");
      } catch (JSONException e) {
          e.printStackTrace();
      }
   }

   public static void loadDisableTowerAwakeningPlatforms(JSONArray array) throws JSONException {
      disableTowerAwakeningPlatforms = new ArrayList<>();
      for (int i = 0; i < array.length(); i++) {
         disableTowerAwakeningPlatforms.add((String) array.get(i));
      }
   }

   public static void loadEnable8StarEvolPlatforms(JSONArray array) throws JSONException {
      enable8starEvolPlatforms = new ArrayList<>();
      for (int i = 0; i < array.length(); i++) {
         enable8starEvolPlatforms.add((String) array.get(i));
      }
   }

   public static void loadGachaDisableList(JSONArray array) throws JSONException {
      // A new list on every call, so earlier entries are dropped.
      gachaDisableList = new ArrayList<>();
      for (int i = 0; i < array.length(); i++) {
         gachaDisableList.add(array.getInt(i));
      }
      // A test build clears the list after reading it, so every gacha entry is enabled there.
      if (GameConfig.isTestServer()) {
         gachaDisableList.clear();
      }
   }

   public static void loadGachaProb(JSONArray array) throws JSONException {
      gachaProb = new ArrayList<>();
      for (int i = 0; i < array.length(); i++) {
         JSONArray tier = (JSONArray) array.get(i);
         ArrayList<Integer> tierProbs = new ArrayList<>();
         for (int j = 0; j < tier.length(); j++) {
            // The (Integer) cast needs whole numbers within int range. A decimal entry throws
            // ClassCastException.
            tierProbs.add((Integer) tier.get(j));
         }
         gachaProb.add(tierProbs);
      }
   }

   public static void loadGachaList(JSONArray array) throws JSONException {
      GameConfig.gachaItems = new ArrayList<>();
      int count = array.length();
      // Unless showAllGacha is set, the last three entries are skipped. Example: 13 entries read
      // 10, matching the ten titleBoxImages. With fewer than three entries the count is negative
      // and nothing is read.
      if (!showAllGacha) {
         count -= 3;
      }
      for (int i = 0; i < count; i++) {
         JSONObject item = (JSONObject) array.get(i);
         GachaItemData gachaItem = new GachaItemData(item);
         // Position i picks the image, so reordering the config's list changes which card gets
         // which box.
         gachaItem.cardImage = titleBoxImages[i];
         gachaItems.add(gachaItem);
      }
   }

   public static void loadCharDisableList(JSONArray array) throws JSONException {
      // Replaced on every call, so only this load's numbers are excluded.
      charDisableList = new ArrayList<>();
      for (int i = 0; i < array.length(); i++) {
         charDisableList.add(array.getInt(i));
      }
      if (isTestServer()) {
         charDisableList.clear();
      }
      // Appended after the test-build clear, so character 0 is always excluded.
      charDisableList.add(0);
   }

   public static void loadCharDefine(JSONArray array) throws JSONException {
      // Both structures are replaced. Example: [[1,2],[3]] maps 1 and 2 to one shared list [1,2]
      // and maps 3 to [3]. A number listed in two groups maps to the later group.
      CharacterManager.charDefineMap = new HashMap<>();
      GameConfig.charDefine = new ArrayList<>();
      for (int i = 0; i < array.length(); i++) {
         ArrayList<Integer> groupList = new ArrayList<>();
         JSONArray group = (JSONArray) array.get(i);
         for (int j = 0; j < group.length(); j++) {
            int charNum = group.getInt(j);
            groupList.add(charNum);
            CharacterManager.charDefineMap.put(charNum, groupList);
         }
         charDefine.add(groupList);
      }
   }

   public static void loadRequestModels() throws JSONException {
      // A new RequestModels on every call. The model strings below are read but not stored, so the
      // loop only checks that each keyMap entry is an object holding a "models" array of strings.
      GameConfig.requestModels = new RequestModels();
      for (int i = 0; i < keyMap.length(); i++) {
          JSONArray modelsArr = keyMap.getJSONObject(i).getJSONArray("models");
          for (int j = 0; j < modelsArr.length(); j++) {
              modelsArr.getString(j);
          }
      }
   }

   public static void loadCharBranchEvol(JSONArray array) throws JSONException {
      GameConfig.spawnRules = new HashMap<>();
      for (int i = 0; i < array.length(); i++) {
         SpawnRule rule = new SpawnRule(array.getJSONObject(i));
         // Keyed by preNum. A later rule with the same preNum replaces the earlier one.
         spawnRules.put(rule.preNum, rule);
      }
   }

   public static boolean isTestServer() {
      // Example: any appVersion containing the lowercase substring "test" counts, while "TEST"
      // does not. A null version is never a test build.
      String ver = GameConfig.appVersion;
      if (ver == null) return false;
      return ver.contains("test");
   }

   public static void loadCharUpgradeCostMulti(JSONArray array) throws JSONException {
      GameConfig.charUpgradeCostMulti = new ArrayList<>();
      for (int i = 0; i < array.length(); i++) {
         // Each entry is read as a string and parsed with Integer.valueOf, so "1.5" throws
         // NumberFormatException, which loadConfig's catch does not stop.
         charUpgradeCostMulti.add(Integer.valueOf(array.getString(i)));
      }
   }

   public static void loadPaymentStrList(JSONArray array) throws JSONException {
      GameConfig.paymentStrList = new ArrayList<>();
      for (int i = 0; i < array.length(); i++) {
         // The (String) cast throws ClassCastException for a non-string entry.
         paymentStrList.add((String) array.get(i));
      }
   }

   public static void loadRunCountStages(JSONArray array) throws JSONException {
      runCountStageList = new ArrayList<>();
      for (int i = 0; i < array.length(); i++) {
          runCountStageList.add(array.getInt(i));
      }
   }

   /**
    * Errors are caught per entry, so a failing read is printed and the remaining entries still
    * load. A non-string entry throws ClassCastException, which is not caught here.
    */
   public static void loadBlockList(JSONArray array) {
      GameConfig.blockList = new ArrayList<>();
      for (int i = 0; i < array.length(); i++) {
         try {
            String entry = (String) array.get(i);
            blockList.add(entry);
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }
   }

   public static void loadInitRandChars(JSONArray array) throws JSONException {
      // The array is sized to the config list before filling. A failed cast leaves it partly
      // filled.
      initRandChars = new String[array.length()];
      for (int i = 0; i < array.length(); i++) {
          initRandChars[i] = (String) array.get(i);
      }
   }

   public static void loadInviteRuby(JSONArray array) throws JSONException {
      int length = array.length();
      // A two-column row is made for each entry. Each entry must be an array with at least two
      // ints; anything after the second is ignored.
      GameConfig.inviteRuby = new int[length][2];
      for (int i = 0; i < length; i++) {
          JSONArray item = array.getJSONArray(i);
          inviteRuby[i][0] = item.getInt(0);
          inviteRuby[i][1] = item.getInt(1);
      }
   }

   public static void loadTips(JSONObject obj) throws JSONException {
      JSONArray tipArray;
      // Only the locale's key must exist. Korean is tested first, then Vietnamese, Russian and
      // Spanish, otherwise "TIP_EN".
      if (GameConfig.isKorean()) {
          tipArray = obj.getJSONArray("TIP_KR");
      } else if (GameConfig.isVietnamese()) {
          tipArray = obj.getJSONArray("TIP_VN");
      } else if (GameConfig.isRussian()) {
          tipArray = obj.getJSONArray("TIP_RU");
      } else if (GameConfig.isSpanish()) {
          tipArray = obj.getJSONArray("TIP_ES");
      } else {
          tipArray = obj.getJSONArray("TIP_EN");
      }
      // The array is allocated before the loop. If a read fails, the catch leaves the remaining
      // slots null, and tips keeps that length.
      tips = new String[tipArray.length()];
      try {
           for (int i = 0; i < tipArray.length(); i++) {
              tips[i] = (String) tipArray.get(i);
          }
      } catch (JSONException e) {
          e.printStackTrace();
      }
   }

   /**
    * Replaced on every call with the platform names from "notAvailable14MapPlatform". A non-string
    * entry throws ClassCastException.
    */
   public static void loadNotAvailable14MapPlatforms(JSONArray array) throws JSONException {
      notAvailable14MapPlatforms = new ArrayList<>();
      for (int i = 0; i < array.length(); i++) {
         notAvailable14MapPlatforms.add((String) array.get(i));
      }
   }

   /**
    * Replaced on every call with the names from "notAvailable15MapPlatform". Each entry must be a
    * string.
    */
   public static void loadNotAvailable15MapPlatforms(JSONArray array) throws JSONException {
      notAvailable15MapPlatforms = new ArrayList<>();
      for (int i = 0; i < array.length(); i++) {
         notAvailable15MapPlatforms.add((String) array.get(i));
      }
   }

   /**
    * isNotInList reads this list, so it must be loaded before that check runs.
    */
   public static void loadNoPresetPlatforms(JSONArray array) throws JSONException {
      noPresetPlatforms = new ArrayList<>();
      for (int i = 0; i < array.length(); i++) {
         noPresetPlatforms.add((String) array.get(i));
      }
   }

   /**
    * Replaced on every call with the names from "useNodeDuplicationPlatform". Each entry must be a
    * string.
    */
   public static void loadNodeDuplicationPlatforms(JSONArray array) throws JSONException {
      nodeDuplicationPlatforms = new ArrayList<>();
      for (int i = 0; i < array.length(); i++) {
         nodeDuplicationPlatforms.add((String) array.get(i));
      }
   }

   /**
    * Replaced on every call with the names from "noAttendanceEventPlatform". Each entry must be a
    * string.
    */
   public static void loadNoAttendanceEventPlatforms(JSONArray array) throws JSONException {
      noAttendanceEventPlatforms = new ArrayList<>();
      for (int i = 0; i < array.length(); i++) {
         noAttendanceEventPlatforms.add((String) array.get(i));
      }
   }

   /**
    * Replaced on every call with the names from "charBookPlatform". Each entry must be a string.
    */
   public static void loadCharBookPlatforms(JSONArray array) throws JSONException {
      charBookPlatforms = new ArrayList<>();
      for (int i = 0; i < array.length(); i++) {
         charBookPlatforms.add((String) array.get(i));
      }
   }

   /**
    * Replaced on every call with the names from "notAvailable13MapPlatform". Each entry must be a
    * string, or the cast throws ClassCastException.
    */
   public static void loadNotAvailable13MapPlatforms(JSONArray array) throws JSONException {
      notAvailable13MapPlatforms = new ArrayList<>();
      for (int i = 0; i < array.length(); i++) {
         notAvailable13MapPlatforms.add((String) array.get(i));
      }
   }
}
