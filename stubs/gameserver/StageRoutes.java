// Part of the stand-in game server (see GameServer): the requests of world map, stages, results, stories and the other modes.
package gameserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Random;

class StageRoutes {
    static final Random random = new Random();
    /** Runs a run-count stage allows per day, and reward-stage clears that still pay an item. */
    static final int RUN_COUNT_MAX = 5, STAT_COUNT = 10;
    /** The world boss now: its number, each boss's full HP and when it leaves. */
    static int bossNum = 1;
    static final long BOSS_HP = 50_000_000L;
    static long bossDeadline = System.currentTimeMillis() + 7L * 24 * 3600 * 1000;
    /** Free boss and cloud-garden tickets a day, dungeon tickets a new player has. */
    static final int BOSS_TICKETS = 3, CLOUD_TICKETS = 3, DUNGEON_TICKETS = 5;

    /** The form's player: "id", "HOST_ID" or "ID". */
    static JSONObject account(GameServer server, Map<String, String> form) {
        if (!form.containsKey("id") && !form.containsKey("HOST_ID") && form.containsKey("ID")) form.put("id", form.get("ID"));
        return CoreRoutes.account(server, form);
    }

    /** A per-player map (e.g. "runCounts") of the account, made on first use. */
    static JSONObject map(JSONObject account, String key) throws JSONException {
        if (!account.has(key)) account.put(key, new JSONObject());
        return account.getJSONObject(key);
    }

    static int inc(JSONObject map, String key, int delta) throws JSONException {
        int value = map.optInt(key) + delta;
        map.put(key, value);
        return value;
    }

    static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    /** A daily counter of the account (e.g. boss tickets), reset to start on a new day. */
    static JSONObject daily(JSONObject account, String key, int start) throws JSONException {
        JSONObject day = map(account, key);
        if (!today().equals(day.optString("date"))) day.put("date", today()).put("count", start);
        return day;
    }

    /** "type:index" of the item a stage pays: its type (1-4) follows the stage, its grade (index 0-6 = F..S) rises every step stages. */
    static String stageItem(int stage, int step) {
        return (1 + stage / 5 % 4) + ":" + Math.min(6, (stage - 1) / step);
    }

    /** Whether the account is yet to be paid the item of kind ("stage", "hard") for stage; it is marked paid. */
    static boolean firstPay(JSONObject account, String kind, int stage) throws JSONException {
        JSONObject paid = map(account, kind + "ItemsPaid");
        if (paid.optBoolean(String.valueOf(stage))) return false;
        paid.put(String.valueOf(stage), true);
        return true;
    }

    /** Whether the config's stage is a reward stage (StageDesign.hasReward). */
    static boolean hasReward(GameServer server, int stage) throws JSONException {
        JSONArray stages = server.config.getJSONArray("stageDesignList");
        return stage >= 1 && stage <= stages.length() && stages.getJSONObject(stage - 1).optBoolean("hasReward");
    }

    static void register(GameServer server) {
        // Stages.
        server.route("Stage/get_stage_run_count.php", form -> {
            JSONObject runs = daily(account(server, form), "runCounts", 0);
            return String.valueOf(runs.optInt(form.get("stage")));
        });
        server.route("Stage/put_stage_run_count.php", form -> {
            JSONObject runs = daily(account(server, form), "runCounts", 0);
            return String.valueOf(inc(runs, form.get("stage"), 1));
        });
        server.route("Stage/get_stage_clear_count.php", form ->
                String.valueOf(map(account(server, form), "clearCounts").optInt(form.get("stage"))));
        server.route("Stage/get_ad_free_flag.php", form -> String.valueOf(account(server, form).optBoolean("adFree")));
        server.route("Stage/get_reward_multiplier.php", form -> String.valueOf(server.config.optInt("rewardMultiplier", 1)));
        // A first clear's bonus item (stage 201 and on), once a stage; its grade rises every 50 stages (201 B, 251 A).
        server.route("Stage/get_stage_reward_item.php", form -> {
            int stage = Integer.parseInt(form.get("clearStageNum"));
            boolean pays = stage >= 201 && stage <= server.config.getInt("STAGE_MAX") && firstPay(account(server, form), "stage", stage);
            return pays ? stageItem(stage, 50) : "0:0";
        });
        // Replays of a reward stage: counted, and paid with the stage's item while under STAT_COUNT clears.
        server.route("Stage/get_special_stage_reward_item.php", form -> {
            int stage = Integer.parseInt(form.get("clearStageNum"));
            if (!hasReward(server, stage)) return "false:0:0";
            int clears = inc(map(account(server, form), "clearCounts"), form.get("clearStageNum"), 1);
            return (clears <= STAT_COUNT) + ":" + stageItem(stage, 50);
        });
        server.route("add_sub_stage.php", form -> {
            account(server, form).put("subStage", Integer.parseInt(form.get("STAGE")));
            return "ok";
        });
        // [first-clear rate, replay rate, bonus code]: doubled gold while the player is below the event's max level.
        server.route("event/event_stage_gold.php", form -> {
            boolean event = Integer.parseInt(form.get("level")) < Integer.parseInt(form.get("maxLevel"));
            int mul = event ? Math.max(1, Integer.parseInt(form.get("growthMul"))) : 1;
            return new JSONArray().put(2 * mul).put(mul).put(event ? 1 : 0).toString();
        });
        server.route("Charbook/get_enemy_list.php", form -> account(server, form).optString("enemyList", "none"));
        server.route("Charbook/enemy_list_update_or_insert.php", form -> {
            JSONObject account = account(server, form);
            String list = account.optString("enemyList", "none");
            account.put("enemyList", list.equals("none") ? form.get("ENEMY_LIST") : list + "," + form.get("ENEMY_LIST"));
            return "ok";
        });
        // Mail (the mailbox of LoginRoutes): rows "no||reason||type||value||start||end", kept 30 days.
        server.route("mail/send_mail.php", form -> {
            JSONObject account = account(server, form);
            if (!account.has("mail")) account.put("mail", new JSONArray());
            int no = account.optInt("nextMailNo", 1);
            account.put("nextMailNo", no + 1);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long now = System.currentTimeMillis();
            account.getJSONArray("mail").put(no + "||" + form.get("text") + "||" + form.get("type") + "||" + form.get("value") + "||"
                    + format.format(new Date(now)) + "||" + format.format(new Date(now + 30L * 24 * 3600 * 1000)));
            return String.valueOf(no);
        });

        // Hard mode: the account's "hardInfo", "stageId|f0,...,f9" (read and saved by sync/get_snapshot.php and
        // sync/put_snapshot.php); clearing the next hard stage opens the one after it.
        server.route("HardMode/hard_open_next.php", form -> {
            JSONObject account = account(server, form);
            String[] info = account.optString("hardInfo", "1|0,0,0,0,0,0,0,0,0,0").split("\\|");
            int next = Integer.parseInt(info[0]);
            if (Integer.parseInt(form.get("clearStageNum")) == next) next++;
            account.put("hardInfo", next + "|" + info[1]);
            return account.getString("hardInfo");
        });
        // The first clear of every fifth hard stage (one hard_open_next has passed) pays an item once; its grade rises every 40 stages.
        server.route("HardMode/get_hard_reward_item.php", form -> {
            JSONObject account = account(server, form);
            int stage = Integer.parseInt(form.get("clearStageNum"));
            int next = Integer.parseInt(account.optString("hardInfo", "1|").split("\\|")[0]);
            boolean pays = stage % 5 == 0 && stage < next && firstPay(account, "hard", stage);
            return pays ? stageItem(stage, 40) : "0:0";
        });

        // Ranking (wave) mode and PvP scores.
        server.route("get_score_to_server.php", form -> String.valueOf(account(server, form).optLong("bestScore")));
        server.route("ranking/put_score_wave.php", form -> {
            JSONObject account = account(server, form);
            account.put("bestScore", Math.max(account.optLong("bestScore"), Long.parseLong(form.get("score"))));
            account.put("bestWave", Math.max(account.optInt("bestWave"), Integer.parseInt(form.get("wave"))));
            return "ok";
        });
        server.route("PvP/put_score_to_server_pvp.php", form -> {
            JSONObject account = account(server, form);
            account.put("nick", form.get("USER_NAME")).put("level", Integer.parseInt(form.get("LEVEL")));
            account.put("pvpScore", account.optLong("pvpScore") + Long.parseLong(form.get("SCORE")));
            return "ok";
        });

        // World boss.
        server.route("boss/get_play_mode.php", form -> bossHp(server, bossNum) > 0 && System.currentTimeMillis() < bossDeadline ? "play" : "wait");
        server.route("boss/get_boss_num.php", form -> String.valueOf(bossNum));
        server.route("boss/get_boss_hp.php", form -> String.valueOf(bossHp(server, Integer.parseInt(form.get("bossNum")))));
        server.route("boss/get_boss_deadline.php", form -> String.valueOf(bossDeadline));
        server.route("boss/get_boss_ticket.php", form -> String.valueOf(daily(account(server, form), "bossTickets", BOSS_TICKETS).getInt("count")));
        server.route("boss/update_boss_ticket.php", form -> {
            daily(account(server, form), "bossTickets", BOSS_TICKETS).put("count", Integer.parseInt(form.get("ticket")));
            return "ok";
        });
        server.route("boss/get_boss_ranking.php", form -> String.join(":", bossRows(server, 50)));
        server.route("boss/get_boss_my_ranking.php", form -> {
            String id = account(server, form).getString("id");
            for (String row : bossRows(server, Integer.MAX_VALUE)) if (row.split(",")[4].equals(id)) return row;
            return "empty";
        });

        // Cloud garden.
        server.route("cloud_garden/can_enter.php", form -> server.config.optBoolean("cloudGardenOpen") ? "yes" : "no");
        server.route("cloud_garden/cloud_garden.php", form -> cloudGarden(server, form));
        // Today's characters with lowered and raised AP: "dec||inc", character numbers comma separated.
        server.route("cloud_garden/get_char_ap_status.php", form -> {
            int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            return (day % 40 + 1) + "," + ((day + 7) % 40 + 1) + "||" + ((day + 13) % 40 + 1) + "," + ((day + 21) % 40 + 1);
        });

        // Daily dungeon: Monday is day 0.
        server.route("dungeon/get_dungeon_day.php", form -> {
            int day = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
            JSONArray dayChars = server.config.getJSONArray("dungeonDayChars");
            return day + ":" + dayChars.getInt(day) + ":0";
        });
        server.route("dungeon/get_dungeon_remain_time.php", form -> {
            Calendar midnight = Calendar.getInstance();
            midnight.add(Calendar.DAY_OF_MONTH, 1);
            midnight.set(Calendar.HOUR_OF_DAY, 0);
            midnight.set(Calendar.MINUTE, 0);
            midnight.set(Calendar.SECOND, 0);
            midnight.set(Calendar.MILLISECOND, 0);
            return String.valueOf(midnight.getTimeInMillis());
        });
        server.route("dungeon/get_dungeon_event_value.php", form -> String.valueOf(server.config.optLong("dungeonEventValue", 10)));
        server.route("dungeon/get_dungeon_ticket.php", form -> String.valueOf(daily(account(server, form), "dungeonTickets", DUNGEON_TICKETS).getInt("count")));
        server.route("dungeon/change_dungeon_ticket.php", form -> {
            JSONObject tickets = daily(account(server, form), "dungeonTickets", DUNGEON_TICKETS);
            return String.valueOf(Math.max(0, inc(tickets, "count", Integer.parseInt(form.get("delta")))));
        });

        // Dragon temple: each UPDATE (paid in cloud pieces by the client first) fills the stored gauge toward 140; a full
        // gauge persuades the dragon.
        server.route("dragon/dragon_temple.php", form -> {
            JSONObject account = account(server, form);
            boolean event = server.config.optBoolean("dragonEvent");
            JSONObject reply = new JSONObject().put("EVENT", event ? "yes" : "no").put("MULTI", 1).put("COMMENT", "");
            if (form.get("action").equals("GET")) {
                return reply.put("GAGE", account.optInt("dragonGage")).put("RESULT", "WAIT").toString();
            }
            int multi = event ? 2 : 1 + (random.nextInt(10) == 0 ? 1 : 0);
            int gage = Math.min(140, account.optInt("dragonGage") + multi);
            boolean success = gage >= 140 || random.nextInt(140) < gage / 10;
            account.put("dragonGage", success ? 0 : gage);
            return reply.put("GAGE", success ? 0 : gage).put("MULTI", multi).put("RESULT", success ? "SUCCESS" : "FAIL").toString();
        });

        // The attendance popup after the synopsis: recorded once a day, with the optional link.
        server.route("popup_displayed.php", form -> {
            map(account(server, form), "popups").put(form.get("type"), today());
            return new JSONObject().put("show", server.config.optBoolean("attendanceLinkShow"))
                    .put("urlKr", server.config.optString("attendanceLinkKr")).put("urlEn", server.config.optString("attendanceLinkEn")).toString();
        });

        try {
            putConfig(server.config);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }

        // The config keys of the map names and the map's stage marks (GameConfig.loadConfig reads each).
        try {
            // One name per map (MAP_MAX), numbered, in each language loadMapNames picks.
            String[][] mapNames = {{"mapNamesKr", "지역"}, {"mapNamesEn", "Area"}, {"mapNamesVn", "Khu vực"}, {"mapNamesEs", "Zona"}, {"mapNamesRu", "Зона"}};
            for (String[] names : mapNames) {
                JSONArray list = new JSONArray();
                for (int map = 1; map <= server.config.getInt("MAP_MAX"); map++) list.put(names[1] + " " + map);
                server.config.put(names[0], list);
            }
            server.config.put("bShowPortalDes", false);
            server.config.put("autoResultDelayTime", 2000);
            server.config.put("checkClearStageNum", 0);
            server.config.put("bShowTowerReduceMap", 0);
            server.config.put("bShowDebuffADMap", 0);
            server.config.put("canTryStageLimit", 300);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The damage a player's record holds against boss num (boss/put_boss_result.php). */
    static long bossDamage(JSONObject account, int num) {
        JSONObject perBoss = account.optJSONObject("bossDamages");
        return perBoss == null ? 0 : perBoss.optLong(String.valueOf(num));
    }

    /** Boss num's HP left: its full HP less the damage every player's record holds against it. */
    static long bossHp(GameServer server, int num) {
        long hp = BOSS_HP;
        for (JSONObject account : server.accounts.values()) hp -= bossDamage(account, num);
        return Math.max(0, hp);
    }

    /** The current boss's ranking by damage, best first: "rank,id,name,wave,id,damage", read as the other boards' rows. */
    static java.util.List<String> bossRows(GameServer server, int max) throws JSONException {
        java.util.List<String> ids = new java.util.ArrayList<>();
        for (Map.Entry<String, JSONObject> entry : server.accounts.entrySet()) {
            if (bossDamage(entry.getValue(), bossNum) > 0) ids.add(entry.getKey());
        }
        ids.sort((a, b) -> Long.compare(bossDamage(server.accounts.get(b), bossNum), bossDamage(server.accounts.get(a), bossNum)));
        java.util.List<String> rows = new java.util.ArrayList<>();
        for (int i = 0; i < ids.size() && i < max; i++) {
            JSONObject account = server.accounts.get(ids.get(i));
            rows.add((i + 1) + "," + ids.get(i) + "," + account.optString("nick", ids.get(i)) + "," + account.optInt("bestWave") + "," + ids.get(i) + "," + bossDamage(account, bossNum));
        }
        return rows;
    }

    /**
     * MODE RANKING_GET reads the ranking, GAME_TICKET/GAME_RUBY start a game, GAME_END posts its SCORE, whose pieces
     * (one per 100 points) go to the player's cloud.
     */
    static String cloudGarden(GameServer server, Map<String, String> form) throws JSONException {
        JSONObject account = account(server, form);
        String mode = form.get("MODE");
        JSONObject tickets = daily(account, "cloudTickets", CLOUD_TICKETS);
        JSONObject pieces = daily(account, "cloudPieces", 0);
        JSONObject reply = new JSONObject().put("MODE", mode);
        if (mode.equals("GAME_TICKET")) {
            if (tickets.getInt("count") <= 0) return reply.put("STATE", "FAIL").put("CODE", "NO_TICKET").toString();
            inc(tickets, "count", -1);
        } else if (mode.equals("GAME_END")) {
            long score = Long.parseLong(form.getOrDefault("SCORE", "0"));
            long win = score / 100;
            inc(pieces, "count", (int) win);
            account.put("cloud", account.optLong("cloud") + win);
            account.put("cloudPiecesTotal", account.optLong("cloudPiecesTotal") + win);
            account.put("cloudScore", Math.max(account.optLong("cloudScore"), score));
            reply.put("win_piece", win);
        }
        // The ranking: the accounts' best garden scores ("cloudScore", which the data file may give), best first.
        java.util.List<JSONObject> ranked = LoginRoutes.ranked(server, "cloudScore");
        // Element 0 is a header row the client skips.
        JSONArray rows = new JSONArray().put(new JSONObject());
        for (int i = 0; i < ranked.size() && i < 50; i++) {
            JSONObject other = ranked.get(i);
            rows.put(new JSONObject().put("RANKING", String.valueOf(i + 1)).put("PLATFORM", "android").put("TEAM", "1")
                    .put("NAME", other.optString("nick", other.getString("id")))
                    .put("SCORE", String.valueOf(other.optLong("cloudScore"))).put("ID", other.getString("id")));
        }
        reply.put("STATE", "OK").put("RANKING_ARR", rows);
        reply.put("MY_RANKING", ranked.indexOf(account) + 1).put("MY_SCORE", account.optLong("cloudScore"));
        reply.put("cur_ticket", tickets.getInt("count")).put("today_piece", pieces.getInt("count"));
        reply.put("tot_piece", account.optLong("cloudPiecesTotal"));
        return reply.toString();
    }

    /** This area's keys of the game config (GameConfig.loadConfig). */
    static void putConfig(JSONObject config) throws JSONException {
        // 15 maps of 20 stages: longer fields, more enemies and later enemy kinds map by map.
        JSONArray stages = new JSONArray();
        for (int stage = 1; stage <= 300; stage++) {
            int map = (stage - 1) / 20 + 1;
            stages.put(new JSONObject().put("stageNum", stage).put("distance", 1200 + 20 * map).put("delay", Math.max(800, 3000 - 10 * stage))
                    .put("enemyMax", 5 + stage / 10).put("char_start", map).put("char_end", map + 2).put("char_last", map + 3)
                    .put("hasReward", stage % 10 == 0));
        }
        config.put("stageDesignList", stages);
        config.put("guideStage", new JSONObject().put("stageNum", 1).put("distance", 1200).put("delay", 3000).put("enemyMax", 3)
                .put("char_start", 1).put("char_end", 2).put("char_last", 3));
        // The daily dungeon: per day (Monday first) three steps, easy to hard, each with its enemies (charArr: numbers of
        // dungeonEnemyList, the day's own and another); the day's character picks day 2's pool.
        JSONArray days = new JSONArray();
        for (int day = 0; day < 7; day++) {
            JSONArray steps = new JSONArray();
            for (int step = 0; step < 3; step++) {
                int base = 20 + 60 * step + 10 * day;
                steps.put(new JSONObject().put("stageNum", base).put("distance", 1400).put("delay", 2500 - 500 * step).put("enemyMax", 8 + 4 * step)
                        .put("char_start", 1 + day).put("char_end", 3 + day).put("char_last", 4 + day)
                        .put("charArr", new JSONArray().put(1 + day).put(1 + (day + step + 1) % 7))
                        .put("baseStage", base).put("meteorMapNum", 1 + day).put("ticketNum", 1 + step).put("ticketNumNoPass", 2 + step)
                        .put("itemRewardGrade", new JSONArray().put(step).put(step + 2)).put("itemRewardProb", new JSONArray().put(70).put(30)));
            }
            days.put(steps);
        }
        config.put("dungeonStepLists", days);
        config.put("dungeonDayChars", new JSONArray().put(1).put(2).put(3).put(4).put(5).put(6).put(7));
        config.put("dungeonTicketRuby", 30L).put("subDungeonAddTicket", 2).put("subDungeonMul", 2);
        // Map, unlocks and gates.
        config.put("MAP_MAX", 15).put("MAP_MAX_HARD", 10).put("STAGE_LIMIT", 300).put("STAGE_MAX", 300);
        config.put("mapEnterLevelPvp", 10).put("mapEnterLevelRanking", 5).put("mapEnterStageBoss", 40).put("mapEnterStageCloudGarden", 60);
        config.put("stageChaosCharHave", 5).put("stage300CharHave", 10).put("minStage", 281).put("noticeMap", 12).put("layoutLevelThreshold", 5);
        config.put("stageRunCountMax", RUN_COUNT_MAX).put("runCountStageList", new JSONArray().put(281).put(290).put(300));
        config.put("statCount", STAT_COUNT).put("rewardStages", new JSONArray().put(90).put(190).put(290));
        config.put("goldManFirstStage", 41).put("goldManLastStage", 60).put("goldManStopLimit", 3);
        for (int map = 13; map <= 15; map++) {
            config.put("notAvailable" + map + "MapPlatform", new JSONArray());
            config.put("notAvailable" + map + "MapToastKr", "이 기기에서는 " + map + "지역을 이용할 수 없습니다.");
            config.put("notAvailable" + map + "MapToastEn", "Area " + map + " is not available on this device.");
        }
        // The concept popups show lines 0-14 (area 14) and 0-17 (area 15).
        JSONArray concept = new JSONArray();
        for (int i = 0; i <= 17; i++) concept.put("Concept line " + i);
        config.put("map14HelpPopDesKr", concept).put("map14HelpPopDesEn", concept).put("map15HelpPopDesKr", concept).put("map15HelpPopDesEn", concept);
        config.put("autoPlayNoticeKr", "12지역부터 자동 전투를 쓸 수 있습니다.").put("autoPlayNoticeEn", "Auto play opens from area 12.").put("autoPlayCountdown", 5);
        // The package offered on the first clear of hard stage 200 (ChargeProduct keys).
        config.put("hardClearPackageLocal", new JSONObject().put("id", "eldorado_m_hard200_clear").put("name", "Hard 200 Clear Package")
                .put("cost", 33000L).put("displayPrice", "KRW 33,000"));
        config.put("hardClearPackageGlobal", new JSONObject().put("id", "eldorado_m_hard200_clear_global").put("name", "Hard 200 Clear Package")
                .put("cost", 29L).put("displayPrice", "$29.99"));
        // Results and rewards.
        config.put("checkMacroPercent", 3).put("charRewardEnabled", true).put("charRewardStage", 200).put("charRewardId", 46);
        config.put("pvpMultiplier", 1).put("subStage", 100).put("testerAccounts", new JSONArray());
        config.put("towerEasterEggStage", 150).put("towerEasterEgg", true);
        for (String story : new String[] {"200", "241", "260", "281", "300"}) config.put("showStory" + story + "Always", false);
        config.put("showStoryMap", true).put("showStoryButton", true);
        // Hard mode.
        config.put("hardUpVal", 2).put("hardEnemyDelay", 500).put("hardGoldMul", 2).put("hardShowAd", false).put("minHardIndex", 1).put("maxHardIndex", 200);
        config.put("hardStoneProb", new JSONArray().put(100).put(80).put(60).put(50).put(40).put(30).put(25).put(20).put(15).put(10));
        config.put("hardStoneDes01", "보석").put("hardStoneDes02", "보석을 모으면 팀이 강해집니다.").put("hardStoneDes02En", "Collect jewels to strengthen your team.");
        config.put("isStoneAccessEnabled", true).put("stoneAccessTextKr", "보석함을 열 수 있습니다.").put("stoneAccessTextEn", "The jewel box is open.");
        // World boss, cloud garden, dragon temple.
        config.put("bossOpen", true).put("bossCost", 5000L).put("bossDailyCnt", BOSS_TICKETS).put("bossEnterPopArg", 5000)
                .put("bossInitNotice", "새 월드 보스가 나타났습니다!").put("bossInitNotice_en", "A new world boss has appeared!");
        config.put("cloudGardenOpen", true).put("cloudGardenFreeEntry", CLOUD_TICKETS).put("cloudGardenRubyCost", 50).put("cloudGardenTicketCost", 1)
                .put("cloudGardenBossApIncreaseSec", 10).put("cloudGardenBossApList", new JSONArray().put(10).put(20).put(30))
                .put("cloudGardenApIncreasePercent", 20).put("cloudGardenApDecreasePercent", 20).put("cloudGardenCNMUrl", "http://127.0.0.1/");
        config.put("ralveRenCloud", 100).put("dragonEvent", false);
        config.put("useZeroTicketIcon", false).put("debugMode", false);
        config.put("payPopupKor", "티켓이 부족합니다.").put("payPopupVie", "Không đủ vé.").put("payPopupEng", "Not enough tickets.");
        config.put("rewardMultiplier", 1).put("storyRewardRuby", 100L).put("dungeonEventValue", 10L);
        config.put("attendanceLinkShow", false).put("attendanceLinkKr", "").put("attendanceLinkEn", "");
    }
}
