// Part of the stand-in game server (see GameServer): the requests of the battle screen, its modes and the lobby.
package gameserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static gameserver.CoreRoutes.account;

class BattleRoutes {
    static void register(GameServer server) {
        try {
            putConfig(server.config);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }

        // The battle's formulas: missile AP (100 at stage 1, 1367 more a stage) and tower HP of the enemy home (hard mode, 4,
        // adds its hardUpVal), the meteor's area damage.
        server.route("formula/get_missile_ap_your.php", form ->
                "" + ((num(form, "stageNum") - 1) * 1367L + 100L + (num(form, "mode") == 4 ? num(form, "hardUpVal") * 1000L : 0)));
        server.route("formula/get_missile_ap_your_dungeon.php", form -> "" + ((num(form, "baseStageNum") - 10) * 1367L + 78000L));
        server.route("formula/get_tower_hp_your.php", form ->
                "" + (num(form, "stageNum") * 5000L + 20000L + (num(form, "mode") == 4 ? num(form, "hardUpVal") * 10000L : 0)));
        server.route("formula/get_meteor_ap.php", form ->
                "" + (num(form, "stageNum") * 300L + num(form, "upgradeLevel") * 500L + 1000L));

        // Per-player records the battle and the lobby keep.
        server.route("battle/tick.php", form -> {
            account(server, form).put("lastTick", System.currentTimeMillis());
            return "ok";
        });
        server.route("battle/put_start_item.php", form -> {
            JSONObject account = account(server, form);
            account.put("startItemRuby", account.optLong("startItemRuby") + num(form, "ruby"));
            return "ok";
        });
        // PvP tickets: the wallet's field 17 of the record.
        server.route("battle/add_tickets.php", form -> {
            JSONObject account = account(server, form);
            LoginRoutes.setWalletField(account, 17, LoginRoutes.walletField(account, 17) + num(form, "tickets"));
            return "" + LoginRoutes.walletField(account, 17);
        });
        // A boss fight's damage: the player's total, and what each boss took from the player (StageRoutes reads it).
        server.route("boss/put_boss_result.php", form -> {
            JSONObject account = account(server, form);
            account.put("bossDamage", account.optLong("bossDamage") + num(form, "damage"));
            JSONObject perBoss = StageRoutes.map(account, "bossDamages");
            perBoss.put(form.get("bossNum"), perBoss.optLong(form.get("bossNum")) + num(form, "damage"));
            return "ok";
        });
        server.route("boss/get_boss_damage.php", form -> {
            JSONObject player = server.accounts.get(form.getOrDefault("userId", ""));
            return "" + (player == null ? 0 : player.optLong("bossDamage"));
        });
        server.route("ranking/update_wave_record.php", form -> {
            JSONObject account = account(server, form);
            if (num(form, "score") > account.optLong("waveScore")) {
                account.put("waveScore", num(form, "score"));
                account.put("waveRecord", num(form, "wave"));
            }
            return "ok";
        });
        // The PvP quest: five wins complete it. Reply "active|completed|nameKorean|nameEnglish".
        server.route("quest/update_quest.php", form -> {
            JSONObject account = account(server, form);
            String key = "quest" + form.getOrDefault("type", "");
            int count = account.optInt(key) + 1;
            account.put(key, count);
            return "1|" + (count >= 5 ? "1" : "0") + "|PVP 5승|Win 5 PvP battles";
        });
        // Rewarded ads: 0 while the player may watch one of this type today.
        server.route("get_ad_state.php", form -> {
            JSONObject account = account(server, form);
            int seen = account.optJSONObject("adViews") == null ? 0 : account.getJSONObject("adViews").optInt(form.get("type"));
            return seen < server.config.getJSONObject("battleValues").getInt("maxAdCount") ? "0" : "1";
        });

        // Lobby: special goods ("remaining ms||name", -1 when none), pending store purchase, events, monthly pass.
        server.route("event/get_special_goods_info.php", form -> {
            JSONObject account = account(server, form);
            // the offer opens for an account the first time its lobby asks, for the special goods' days
            if (!account.has("specialGoodsEnd")) account.put("specialGoodsEnd", System.currentTimeMillis()
                    + TimeUnit.DAYS.toMillis(server.config.getJSONObject("shop").getJSONObject("specialGoods").getLong("day")));
            long end = account.getLong("specialGoodsEnd");
            long left = end - System.currentTimeMillis();
            return (left > 0 ? left : -1) + "||" + server.config.getJSONObject("battleValues").getString("specialGoodsName");
        });
        server.route("shop/get_pending_purchase.php", form -> account(server, form).optString("pendingPurchase", "no"));
        server.route("battle/get_spawn_info.php", form -> server.config.getJSONObject("battleValues").getString("spawnInfo"));
        server.route("event/get_reverse_event.php", form -> server.config.getJSONObject("battleValues").getBoolean("reverseEvent") ? "yes" : "no");
        server.route("shop/get_monthly_end_date.php", form -> account(server, form).optString("monthlyEndDate", "no"));
        server.route("sync/check_time_difference.php", form -> {
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            Date cur = day.parse(form.get("curDate"));
            Date end = day.parse(form.get("endDate"));
            return "" + TimeUnit.MILLISECONDS.toDays(end.getTime() - cur.getTime());
        });

        // Version reward and update note: the reward once per player and version.
        server.route("update/check_version_reward.php", form -> {
            JSONObject account = account(server, form);
            String key = "versionReward" + form.getOrDefault("versionCode", "");
            if (account.optBoolean(key)) return "no";
            account.put(key, true);
            return "yes";
        });
        server.route("update/get_update_note.php", form -> {
            JSONObject note = server.config.getJSONObject("battleValues").optJSONObject("updateNote");
            return note == null ? "empty" : note.toString();
        });

        // The config keys of the battle's tuning, checks and texts (GameConfig.loadConfig reads each).
        try {
            server.config.put("stageNumMissile", 1);
            server.config.put("alphaRange", 10);
            server.config.put("bLucyGingerOverHeal", false);
            server.config.put("waveHarderFlag", false);
            server.config.put("waveHarderRatio", 0.0);
            server.config.put("echo7AddY", 0);
            server.config.put("cowAddY", 0);
            server.config.put("ace8AddY", 0);
            server.config.put("jeyHealPercent1", 10);
            server.config.put("jeyHealPercent2", 20);
            server.config.put("noAttackGoldenMan", new JSONArray());
            server.config.put("noAttackGoldenManStageMin", 0);
            server.config.put("noAttackGoldenManStageMax", 0);
            server.config.put("checkFieldYourMax", false);
            server.config.put("autoDelayMs", 1000);
            server.config.put("goldTowerStage", 50);
            server.config.put("bRewardGoldTower", false);
            server.config.put("rewardGoldMan6", 0);
            server.config.put("bBeatenSplashThroughTower", false);
            server.config.put("bBeatenSplashTower", false);
            server.config.put("trollNumList", new JSONArray());
            server.config.put("towerReduceApStageMin", 0);
            server.config.put("towerReduceApStageMax", 0);
            server.config.put("towerReduceApPer", 1);
            server.config.put("towerMissileOld", false);
            server.config.put("beatenBackLen", 32);
            server.config.put("wallDesKr", "벽이 집 앞을 막고 있습니다.");
            server.config.put("wallDesEn", "A wall stands in front of the home.");
            server.config.put("tower160DesKr", "적의 탑이 강해집니다.");
            server.config.put("tower160DesEn", "The enemy towers grow stronger.");
            server.config.put("guideCharNumArr", new JSONArray().put(1).put(2));
            server.config.put("guideMaxLevel", 5);
            server.config.put("debuffAttackDisStageMin", 0);
            server.config.put("debuffAttackDisStageMax", 0);
            server.config.put("deBuffHealth", 30);
            server.config.put("deBuffHealthEnhanced", 50);
            server.config.put("deBuffMove", 30);
            server.config.put("deBuffMoveEnhanced", 50);
            server.config.put("canHasMaxAP", 1.0E12);
            server.config.put("canHasMaxHP", 1.0E12);
            server.config.put("checkApHpHacking", true);
            server.config.put("checkMineralHacking", true);
            server.config.put("bossAttackIncrease", 1);
            server.config.put("eventCharMonthDate", new JSONArray().put("2000-01-01").put("2000-01-31"));
            server.config.put("eventCharMonth", new JSONObject().put("charNums", new JSONArray()).put("moveSpeed", 1.0).put("attackSpeed", 1.0).put("attackRange", 1.0).put("attackDistance", 1.0).put("hp", 1.0).put("ap", 1.0).put("needTime", 1.0));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static long num(Map<String, String> form, String key) {
        String value = form.get(key);
        return value == null || value.isEmpty() ? 0 : Long.parseLong(value.trim());
    }

    /** One character row (CharacterData): the keys every row needs, stats growing with the number. */
    static JSONObject character(int num, String file, int star, String weaponId) throws JSONException {
        return new JSONObject().put("num", num).put("name", file).put("nameEn", file).put("filename", file)
                .put("width", 120).put("height", 120).put("feature", "").put("star", star)
                .put("attackLen", 150).put("moveSpeed", 3).put("attackSpeed", 30)
                .put("weaponId", weaponId).put("weaponX", 60).put("weaponY", 40).put("weaponStart", 2).put("clashX", 40)
                .put("effectId", "").put("apStart", 100L * num).put("apEnd", 1000L * num)
                .put("hpStart", 500L * num).put("hpEnd", 5000L * num).put("nmStart", 10).put("nmEnd", 10)
                .put("maxLevel", 30).put("centerGapX", 0).put("centerGapY", 0).put("hpBarX", 0).put("hpBarY", -10);
    }

    /** One weapon or tower row (TowerStats): its frames, reach and hit effect. */
    static JSONObject tower(String id, String effectId) throws JSONException {
        return new JSONObject().put("id", id).put("imgCnt", 4).put("reachCnt", 2).put("duration", 12)
                .put("clashX", 20).put("effectId", effectId).put("effectX", 0).put("effectY", 0).put("range", 200);
    }

    static void putConfig(JSONObject config) throws JSONException {
        JSONArray towers = new JSONArray();
        JSONArray effects = new JSONArray();
        JSONArray allies = new JSONArray();
        for (int n = 1; n <= 10; n++) {
            JSONObject ally = character(n, "ally_" + n, 1 + (n - 1) % 8, "body");
            // two families (charDefine's lines [1,2,3] and [9,10]): the selection card's level pools 0 and 1
            if (n <= 3 || n >= 9) ally.put("char", n <= 3 ? "ace" : "echo");
            allies.put(ally);
            towers.put(tower("weapon_ally_" + n, "hit_1"));
        }
        allies.put(character(95, "ally_95", 8, "body"));   // the dragon the temple's persuasion wins
        JSONArray enemies = new JSONArray();
        for (int n = 1; n <= 20; n++) {
            enemies.put(character(n, "enemy_" + n, 1, "body"));
            towers.put(tower("weapon_enemy_" + n, "hit_1"));
        }
        JSONArray bosses = new JSONArray();
        for (int n = 1; n <= 4; n++) {
            bosses.put(character(n, "boss_" + n, 8, "body").put("width", 300).put("height", 300).put("type", "boss")
                    .put("hpStart", StageRoutes.BOSS_HP));   // the boss's full HP (CharacterData.bossHps)
            towers.put(tower("weapon_boss_" + n, "hit_1"));
        }
        JSONArray dungeonEnemies = new JSONArray();
        for (int n = 1; n <= 7; n++) {
            dungeonEnemies.put(character(n, "dd_enemy_" + n, 1, "body"));
            towers.put(tower("weapon_dd_enemy_" + n, "hit_1"));
            towers.put(tower("tower_enemy_dungeon_" + n, "hit_1"));
        }
        JSONArray homes = new JSONArray();
        for (int n = 1; n <= 7; n++) {
            homes.put(character(900 + n, "allyHome_" + n, 1, "tower_" + n).put("width", 200).put("height", 250));
            towers.put(tower("tower_" + n, "hit_1"));
        }
        for (int n = 1; n <= 16; n++) homes.put(character(920 + n, "enemyHome_" + n, 1, "tower_enemy_" + Math.min(n, 8)).put("width", 200).put("height", 250));
        homes.put(character(999, "enemyHome_100", 1, "tower_enemy_8").put("width", 200).put("height", 250));
        for (int n = 1; n <= 7; n++) homes.put(character(940 + n, "dd_enemyHome_" + n, 1, "tower_enemy_dungeon_" + n).put("width", 200).put("height", 250));
        for (int n = 1; n <= 8; n++) towers.put(tower("tower_enemy_" + n, "hit_1"));
        // Every unit strikes with its body (a melee weapon EnemySprite.initBehavior knows).
        towers.put(tower("body", "hit_1"));
        towers.put(tower("meteor", "meteor_hit")).put(tower("goldWind", "gold_wind")).put(tower("ally_95_fever", "hit_1"));
        effects.put(new JSONObject().put("id", "hit_1").put("width", 80).put("height", 80))
                .put(new JSONObject().put("id", "meteor_hit").put("width", 200).put("height", 200))
                .put(new JSONObject().put("id", "gold_wind").put("width", 160).put("height", 120))
                .put(new JSONObject().put("id", "jey_7").put("width", 100).put("height", 100))
                .put(new JSONObject().put("id", "tower_destroy").put("width", 250).put("height", 250));

        config.put("charList", allies);
        config.put("enemyList", enemies);
        config.put("bossList", bosses);
        config.put("dungeonEnemyList", dungeonEnemies);
        // The world boss and time attack spawn these by number (FixedSpawner): the bosses themselves.
        config.put("towerCharList", bosses);
        config.put("homeList", homes);
        config.put("towerList", towers);
        config.put("effectList", effects);
        config.put("configLists", new JSONObject().put("stbList", new JSONArray()).put("charList", new JSONArray()));
        // Character groups (each number maps to its group; the pools read groups 1, 2, 3, 4, 25...) and spawn rules.
        config.put("charDefine", new JSONArray("[[1,2,3],[4,5,6],[7,8],[9,10]]"));
        config.put("charBranchEvol", new JSONArray().put(new JSONObject().put("enable", true).put("preNum", 3)
                .put("nextNums", new JSONArray(new int[] {4, 7})).put("probs", new JSONArray(new int[] {50, 100}))));
        config.put("charDisableList", new JSONArray());
        // The three start items: [percent or count, ruby cost] for attack up, HP up and extra meteors.
        config.put("startUpArr", new JSONArray("[[10,30],[10,30],[1,50]]"));
        config.put("battleValues", new JSONObject()
                .put("maxAdCount", 5).put("maxAdViews", 3).put("durationCap", 10).put("apModifierPercent", 20)
                .put("towerStageOffset", 0).put("bonusPoints", 0).put("tileCount", 300).put("monthlyNoticeDays", 7)
                .put("specialStageMin", 0).put("specialStageMax", 0).put("drawRewardInterval", 4 * 3600 * 1000L)
                .put("useNewTargeting", true).put("useHpTargeting", false).put("strictTargeting", false)
                .put("autoWaveEnabled", true).put("enemyLimitEnabled", false)
                .put("dailyPackageEnabled", false).put("showDailyPackage", false)
                .put("marketName", "google").put("specialEnemyDescription", "A special enemy appears!")
                .put("toastResource", "").put("specialGoodsName", "Special Package").put("reverseEvent", false)
                .put("spawnInfo", "120|5")
                .put("limits", new JSONArray(new int[] {5, 5, 5, 5, 5, 30}))
                // Seven: EnemyUnit reads 0-5 by map tier and 6 below tier 6 (the cloud garden's boss_4, which a team outlasts).
                .put("finalBossAttackTable", new JSONArray(new long[] {1000, 2000, 4000, 8000, 16000, 32000, 500}))
                .put("specialStageDebuffs", new JSONArray()).put("blockedIds", new JSONArray()));
    }
}
