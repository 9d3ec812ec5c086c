// Part of the stand-in game server (see GameServer): the requests of gacha, items, team, level-up and upgrades.
package gameserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.Random;

class ItemRoutes {
    static final Random random = new Random();
    static final String GRADES = "FEDCBAS";

    static void register(GameServer server) {
        try {
            putConfig(server.config);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        JSONObject config = server.config;

        server.route("get_server_time.php", form -> "" + System.currentTimeMillis());

        // Character gacha
        server.route("gacha/get_card_bonus.php", form -> config.getJSONArray("gachaCardBonus").toString());
        server.route("gacha/check_gacha_price.php", form -> {
            long cost = Long.parseLong(form.get("cost"));
            JSONObject card = config.getJSONArray("gachaList").getJSONObject(Integer.parseInt(form.get("idx")));
            long bp = card.getLong("bp");
            // a BP card's price, or the half-BP event's price (GachaItemData.applyBpRate); a ruby card's ruby; each also at
            // the result's "Once more" tenth off (RetryPurchaseAction), which the request does not tell apart
            boolean price = bp != 0 ? retry(cost, bp) || retry(cost, (long) (bp * (float) config.getDouble("gachaHalfBp"))) : retry(cost, card.getLong("ruby"));
            return price ? "ok" : "no";
        });
        server.route("event/event_gacha_on.php", form -> config.getDouble("gachaHalfBp") < 1 ? "yes" : "no");
        server.route("event/event_gacha_half_bp.php", form -> "" + config.getDouble("gachaHalfBp"));
        server.route("event/event_gacha_get_bp.php", form -> config.getJSONArray("gachaEventBp").toString());
        // the event BP goes to the account's BP; the reply is its new total
        server.route("event/event_gacha_add_bp.php", form -> {
            JSONObject account = account(server, form);
            account.put("bp", account.optLong("bp") + Long.parseLong(form.get("bp")));
            return "" + account.getLong("bp");
        });
        // the special goods bought (ShopRoutes' put_purchase): their days left
        server.route("gacha/get_special_goods_time.php", form -> {
            long end = account(server, form).optLong("specialGoodsBoughtEnd", 0);
            long left = end - System.currentTimeMillis();
            return left > 0 ? "" + left : "";
        });
        server.route("gacha/get_ad_count.php", form -> "" + account(server, form).optInt("adCount", 0));

        // Lucky chance steps: "step|eventIndex", steps 1-based
        server.route("event/get_lucky_chance.php", form -> config.getString("luckyChance"));
        server.route("event/get_lucky_step.php", form -> account(server, form).optInt("luckyStep", 1) + "|0");
        server.route("event/update_lucky_step.php", form -> {
            JSONObject account = account(server, form);
            int steps = config.getJSONObject("gachaLuckyEvent").getJSONArray("steps").length();
            int step = Math.min(Integer.parseInt(form.get("step")) + 1, steps + 1);
            account.put("luckyStep", step);
            account.put("ruby", account.optLong("ruby", 0) + Long.parseLong(form.get("ruby")));
            return step + "|0";
        });

        // Item gacha: the tables, and the BP tables' one item ("tier|grade")
        server.route("Item/get_item_gacha.php", form -> new JSONObject()
                .put("tables", config.getJSONArray("itemGachaList"))
                .put("packagePurchased", account(server, form).optString("itemPackageA", "no")).toString());
        server.route("Item/buy_bp_item.php", form -> {
            JSONArray tables = config.getJSONArray("itemGachaList");
            for (int i = 0; i < tables.length(); i++) {
                JSONObject table = tables.getJSONObject(i);
                if (!table.getString("title").equals(form.get("title")) || !table.has("bpCost")) continue;
                if (table.getString("title").contains("A")) {
                    if (account(server, form).optString("itemPackageA", "no").equals("yes")) return "error: bought";
                    account(server, form).put("itemPackageA", "yes");
                }
                JSONArray types = table.getJSONArray("type");
                int tier = types.getInt(random.nextInt(types.length()));
                int grade = GRADES.indexOf(table.getJSONArray("grade").getString(pick(table.getJSONArray("prob"))));
                return tier + "|" + grade;
            }
            return "error: no such table";
        });

        // Item combine: pity per grade, the grade event and its ruby
        server.route("Item/get_item_insure.php", form -> "" + insure(server, form).optInt(form.get("grade"), 0));
        server.route("Item/upgrade_item.php", form -> {
            JSONObject insure = insure(server, form);
            String grade = form.get("grade");
            insure.put(grade, form.get("success").equals("yes") ? insure.optInt(grade, 0) : insure.optInt(grade, 0) + 1);
            return "" + insure.getInt(grade);
        });
        server.route("Item/init_item_insure.php", form -> {
            insure(server, form).put(form.get("grade"), 0);
            return "0";
        });
        server.route("event/event_item_up.php", form -> config.getString("itemUpEvent"));
        server.route("event/event_item_up_ruby.php", form -> config.getJSONArray("itemUpEventRuby").toString());
        // An item of the trace grade or above the player got: kept on the account's record ("grade:item").
        server.route("Item/trace_item_grade.php", form -> {
            JSONObject account = LoginRoutes.find(server, form);
            if (account == null) return "error: no user";
            if (GRADES.indexOf(form.getOrDefault("grade", "")) < config.getInt("itemTraceMinGradeIdx")) return "error: grade";
            if (!account.has("tracedItems")) account.put("tracedItems", new JSONArray());
            account.getJSONArray("tracedItems").put(form.get("grade") + ":" + form.get("etc"));
            return "ok";
        });
        server.route("Item/upload_item_list.php", form -> {
            account(server, form).put("items", form.get("items"));
            return "ok";
        });

        // Team, level-up, upgrades
        server.route("event/event_evol_ruby.php", form -> config.getJSONArray("evolEventRuby").toString());
        // The presets A/B/C of the account emptied (each place 0), with no preset chosen ("-").
        server.route("clear_preset_char.php", form -> {
            JSONObject account = LoginRoutes.find(server, form);
            if (account == null) return "error: no user";
            String[] presets = account.optString("presetChar", "0,0,0,0,0/0,0,0,0,0/0,0,0,0,0/-").split("/");
            for (int i = 0; i < 3; i++) presets[i] = presets[i].replaceAll("[^,]+", "0");
            presets[3] = "-";
            account.put("presetChar", String.join("/", presets));
            return "ok";
        });
        server.route("update_char_levelup.php", form -> {
            account(server, form).put("slots", form.get("slots"));
            return "ok";
        });
        server.route("get_level_bypass.php", form -> account(server, form).optString("levelBypass", "no"));
        server.route("get_rank_reward.php", form -> "" + account(server, form).optInt("rankReward", 0));
        server.route("event/event_char_mul.php", form -> config.getString("charEventMul"));

        // The two-character shop pack
        server.route("shop/charSelectPack/get_char_list.php", form -> config.getJSONArray("charSelectPackList").toString());
        server.route("shop/charSelectPack/get_char_limit.php", form -> {
            JSONObject bought = account(server, form).optJSONObject("charPackBought");
            return "" + (bought == null ? 0 : bought.optInt(form.get("productId"), 0));
        });

        // The config keys of the character book and character select (GameConfig.loadConfig reads each).
        try {
            server.config.put("charBookPlatform", new JSONArray());
            server.config.put("useUpdateCharSelectCancel", false);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject account(GameServer server, Map<String, String> form) {
        return server.accounts.computeIfAbsent(form.getOrDefault("id", ""), id -> new JSONObject());
    }

    /** Whether cost is price, or price less a tenth as "Once more" asks it (integer division). */
    static boolean retry(long cost, long price) {
        return cost == price || cost == price - price / 10;
    }

    static JSONObject insure(GameServer server, Map<String, String> form) throws JSONException {
        JSONObject account = account(server, form);
        if (!account.has("itemInsure")) account.put("itemInsure", new JSONObject());
        return account.getJSONObject("itemInsure");
    }

    /** A weighted pick: the index of weights whose share the roll falls in. */
    static int pick(JSONArray weights) throws JSONException {
        int total = 0;
        for (int i = 0; i < weights.length(); i++) total += weights.getInt(i);
        int roll = random.nextInt(total);
        for (int i = 0; i < weights.length(); i++) {
            roll -= weights.getInt(i);
            if (roll < 0) return i;
        }
        return weights.length() - 1;
    }

    static JSONObject gacha(String title, int minStar, int maxStar, int ruby, int bp, int charCnt, int n) throws JSONException {
        return new JSONObject().put("title", title).put("minStar", minStar).put("maxStar", maxStar)
                .put("ruby", ruby).put("bp", bp).put("delay", 0).put("charCnt", charCnt)
                .put("bgImg", "cp_bg" + n + ".png").put("centerImg", "cp_center" + n + ".png");
    }

    static JSONObject itemGacha(String title, int cost, int resultCnt, String grades, int[] prob) throws JSONException {
        JSONArray grade = new JSONArray();
        for (char g : grades.toCharArray()) grade.put("" + g);
        return new JSONObject().put("title", title).put("type", new JSONArray(new int[] {1, 2, 3, 4}))
                .put("grade", grade).put("prob", new JSONArray(prob)).put("cost", cost)
                .put("resultCnt", resultCnt).put("eventFix", "");
    }

    /** The config keys of gacha, items and upgrades, in their plainest working form. */
    static void putConfig(JSONObject config) throws JSONException {
        // The game shows all but the last three cards (GameConfig.loadGachaList); card 7 is the
        // selection card, known by "SELECTION" in its title, drawing from the family picked (the
        // level pools of the characters' "char" keys, BattleRoutes).
        JSONArray gachaList = new JSONArray()
                .put(gacha("Free", 1, 3, 0, 0, 1, 1))
                .put(gacha("BP", 1, 3, 0, 3000, 1, 2))
                .put(gacha("BP x6", 1, 4, 0, 15000, 6, 3))
                .put(gacha("Ruby", 3, 5, 30, 0, 1, 4))
                .put(gacha("Ruby x6", 3, 5, 150, 0, 6, 5))
                .put(gacha("Premium", 4, 6, 100, 0, 1, 6))
                .put(gacha("Premium x6", 4, 6, 500, 0, 6, 6))
                .put(gacha("SELECTION", 1, 2, 100, 0, 1, 8).put("charBoxList", new JSONArray(new int[] {1, 2})))
                .put(gacha("Plus", 6, 7, 500, 0, 1, 9).put("charBoxList", new JSONArray(new int[] {1, 2, 3})))
                .put(gacha("Legend", 7, 8, 1000, 0, 1, 10))
                .put(gacha("Legend x6", 7, 8, 5000, 0, 6, 10));
        config.put("gachaList", gachaList);
        config.put("gachaLuckyEvent", gacha("Lucky", 1, 1, 0, 0, 0, 4)
                .put("steps", new JSONArray("[[100,50,200],[300,150,600],[500,250,1000]]")));
        // per card, per-1000 weights by star tier (index = star - 1)
        JSONArray gachaProb = new JSONArray();
        int[][] probs = {{600, 300, 100, 0, 0, 0, 0, 0}, {600, 300, 100, 0, 0, 0, 0, 0}, {500, 300, 150, 50, 0, 0, 0, 0},
                {0, 0, 700, 250, 50, 0, 0, 0}, {0, 0, 650, 280, 70, 0, 0, 0}, {0, 0, 0, 750, 200, 50, 0, 0},
                {0, 0, 0, 700, 230, 70, 0, 0}, {700, 300, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 900, 100, 0},
                {0, 0, 0, 0, 0, 0, 950, 50}, {0, 0, 0, 0, 0, 0, 950, 50}};
        for (int[] p : probs) gachaProb.put(new JSONArray(p));
        config.put("gachaProb", gachaProb);
        config.put("gachaFreeDelay", 4 * 3600 * 1000L);
        config.put("gachaDisableList", new JSONArray());
        config.put("gachaCardBonus", new JSONArray("[{\"idx\":4,\"star\":5,\"num\":1,\"double\":false}]"));
        // every card has its row (a card without one counts as full): no guarantee, no double
        for (int idx : new int[] {0, 1, 2, 3, 5, 6, 7}) {
            config.getJSONArray("gachaCardBonus").put(new JSONObject().put("idx", idx).put("star", -1).put("num", 0).put("double", false));
        }
        config.put("gachaHalfBp", 1.0);
        config.put("gachaEventBp", new JSONArray(new int[] {0, 0, 0, 0, 0, 0, 0}));
        config.put("luckyChance", "yes|lucky|1");
        config.put("probInfoUrl", "http://127.0.0.1/prob");
        config.put("probInfoUrlEn", "http://127.0.0.1/prob");

        // Items: 4 tiers (watch, sword, shield, wing) x 7 grades, itemNum = tier*10 + grade + 1
        JSONArray list = new JSONArray();
        String[] baseTypes = {"", "AS", "AP", "MR", "HP"};
        for (int tier = 1; tier <= 4; tier++) {
            for (int g = 0; g < 7; g++) {
                int v = (g + 1) * (tier == 2 || tier == 4 ? 3 : 2);
                list.put(new JSONObject().put("num", tier * 10 + g + 1).put("grade", "" + GRADES.charAt(g))
                        .put("baseType", baseTypes[tier]).put("baseVal", new JSONArray(new int[] {v, v + 1, v + 2})));
            }
        }
        config.put("list", list);
        JSONArray optionSub = new JSONArray();
        for (String type : new String[] {"AP", "HP", "AD", "MR", "AS", "PS", "SP"}) {
            JSONArray range = new JSONArray();
            for (int g = 0; g < 7; g++) range.put(new JSONArray(new int[] {g + 1, 2 * g + 3}));
            optionSub.put(new JSONObject().put("type", type).put("range", range));
        }
        config.put("optionSub", optionSub);
        // grade weights (and itemOptionProb's) out of 100: NumberUtil.pickWeightedIndex rolls 1-100
        config.put("itemGachaList", new JSONArray()
                .put(itemGacha("Item C", 30, 1, "FEDC", new int[] {40, 30, 20, 10}))
                .put(itemGacha("Item C x6", 150, 6, "FEDC", new int[] {40, 30, 20, 10}).put("eventFix", "C").put("minCnt", 1))
                .put(itemGacha("Item B", 80, 1, "EDCB", new int[] {40, 30, 20, 10}))
                .put(itemGacha("Item B x6", 400, 6, "EDCB", new int[] {40, 30, 20, 10}).put("double", true))
                .put(itemGacha("Item A", 200, 1, "DCBA", new int[] {40, 30, 20, 10}).put("halfCost", true))
                .put(itemGacha("BP Item B", 0, 1, "DCB", new int[] {50, 35, 15}).put("bpCost", 20000))
                .put(itemGacha("BP Item A", 0, 1, "A", new int[] {100}).put("bpCost", 100000)));
        config.put("itemUpCost", new JSONArray(new long[] {1000, 3000, 8000, 20000, 50000, 120000, 0}));
        config.put("itemUpProb", new JSONArray(new int[] {80, 60, 45, 30, 20, 10, 0}));
        config.put("itemInsureMax", new JSONArray(new int[] {3, 4, 5, 6, 8, 10, 0}));
        config.put("itemInsureMinGrade", "D");
        config.put("itemOptionProb", new JSONArray(new int[] {60, 30, 10}));
        config.put("itemTraceMinGradeIdx", 5);
        config.put("checkItemOptionHacking", true);
        // the combine event's grades, "none" while none runs (the game takes an empty reply for a failure)
        config.put("itemUpEvent", "none");
        config.put("itemUpEventRuby", new JSONArray());
        config.put("upgradeItemDefaultLevel", "30");
        config.put("upgradeItemCost", 1000);
        config.put("upgradeItemCostMax", 1000000);

        // Team, level-up and upgrades
        config.put("evolEventRuby", new JSONArray());
        config.put("star7EvolCost", 100);
        config.put("star8UpgradeCostMulti", 2);
        config.put("enable8starEvol", new JSONArray().put("android"));
        config.put("charUpgradeCost1", 100);
        config.put("charUpgradeCost2", 1000);
        config.put("charUpgradeCostMulti", new JSONArray(new int[] {1, 1, 1, 1, 1, 1, 2, 3}));
        config.put("upgradeMaxArr", new JSONArray(new int[] {160, 160, 120, 160, 160, 20, 160, 120, 100}));
        config.put("medalBonusMax", 5);
        config.put("eventUpgradeMulti", 1.0);
        config.put("levelUpBonus5", 0);
        config.put("levelUpBonus", 0);
        config.put("towerAwakeningCost", 100);
        config.put("towerAwakeningMaxLevel", 10);
        config.put("towerAwakeningHp", new JSONArray(new long[] {0, 1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000, 9000, 10000}));
        config.put("disableTowerAwakeningPlatform", new JSONArray());
        config.put("disableTowerAwakeningToastKr", "");
        config.put("disableTowerAwakeningToastEn", "");
        config.put("charEventMul", "1|-");
        config.put("charSelectPackList", new JSONArray(new int[] {1, 2, 3, 4, 5}));
        config.put("growthPopProb", 0);
        config.put("bCheckGrowthPop", false);
        // ad re-roll limit, medal (discountRate) and item upgrade (costRate) sales, stat base, reserve units
        config.put("passAdLimit", 5);
        config.put("baseMultiplier", 1000);
        config.put("discountEnabled", false);
        config.put("discountRate", 0.5);
        config.put("costRateEnabled", false);
        config.put("costRate", 0.5);
        config.put("reserveUnitIds", new JSONArray());
        // exp a level needs for server ranks 1, 2, ... (StatCalculator.calcExpNeeded)
        config.put("rewardTable", new JSONArray(new long[] {1000, 2000, 3000}));
        config.put("userExpMul", 0.5);
        config.put("chargeDelayMulKhan7", 1);
        config.put("chargeDelayMulJei6", 1);
        config.put("chargeDelayMulJei7", 1);
        config.put("chargeDelayMulKoo", 1.0);
        // team presets A/B/C: on, switch cooldown in seconds, platforms without presets, duplicate check
        config.put("bPresetChangeTime", true);
        config.put("presetChangeTime", 5);
        config.put("noPresetPlatform", new JSONArray());
        config.put("checkSameChar", true);
        config.put("checkHackEvol", true);
    }
}
