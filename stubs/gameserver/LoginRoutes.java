// Part of the stand-in game server (see GameServer): the requests of sign-in, account, settings, mailbox, quests, events, rankings and PvP.
package gameserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class LoginRoutes {
    /** TV service accounts (id -> password) that have been linked once; a link names an existing one or makes it. */
    static final Map<String, String> tvAccounts = new HashMap<>();
    /** Codes of the data copy: code -> "tvId||codeKey"; and the TV ids already copied. */
    static final Map<String, String> copyCodes = new HashMap<>();
    static final List<String> copiedTvIds = new ArrayList<>();
    /** The oldest build (versionCode) that may still play; older ones get "needUpdate". */
    static int minVersionCode = Integer.getInteger("gameServerMinVersionCode", 0);

    /** A new player's hard-mode record: the first hard stage, no jewel found (ItemSnapshot's text). */
    static final String NEW_SNAPSHOT = "1|0,0,0,0,0,0,0,0,0,0";

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Whether now is within a mail row's start and end ("yyyy-MM-dd HH:mm:ss" or "yyyyMMdd HH:mm:ss", as the client reads them). */
    static boolean current(String mail) {
        String[] fields = mail.split("\\|\\|");
        String now = now().replace("-", "");
        return fields[4].replace("-", "").compareTo(now) <= 0 && now.compareTo(fields[5].replace("-", "")) <= 0;
    }

    /** The account of the form's "id" (else "HOST_ID"); null when there is none. */
    static JSONObject find(GameServer server, Map<String, String> form) {
        String id = form.containsKey("id") ? form.get("id") : form.get("HOST_ID");
        return id == null ? null : server.accounts.get(id);
    }

    static JSONObject byMail(GameServer server, String mail) {
        for (JSONObject account : server.accounts.values()) {
            if (mail != null && mail.equals(account.optString("email", null))) return account;
        }
        return null;
    }

    /** A new player's record, as UserInfo.initNewUser builds it on the client. */
    static JSONObject newAccount(GameServer server, String id, String mail, String platform, String country) throws JSONException {
        JSONObject config = server.config;
        StringBuilder upgrades = new StringBuilder();
        for (int i = 0; i < 9; i++) {
            int value = i == 5 ? 10 : i == 7 ? 30 : i == 8 ? Integer.parseInt(config.optString("upgradeItemDefaultLevel", "30")) : 1;
            upgrades.append(i == 0 ? "" : ":").append(value);
        }
        StringBuilder inventory = new StringBuilder();
        for (int i = 0; i < config.optInt("equipSlotCount", 5); i++) inventory.append(i == 0 ? "0" : ":0");
        String wallet = id + "," + config.optLong("initGold", 1000) + "," + config.optLong("initRuby", 0) + ",1," + country
                + ",1,1,1,1,0,0,00000000,0,1500000000000,1:1:1:1:1," + upgrades + "," + inventory + "," + config.optInt("pvpDailyCnt", 5);
        JSONArray chars = config.optJSONArray("initRandChars");
        StringBuilder units = new StringBuilder();
        for (int i = 0; chars != null && i < chars.length(); i++) {
            units.append(i == 0 ? "" : ",").append(chars.getString(i)).append(":1:20:0:0:").append(i + 1);
        }
        StringBuilder medals = new StringBuilder("T");
        for (int i = 1; i < config.optInt("STAGE_MAX", 5); i++) medals.append(",X");
        JSONObject account = new JSONObject().put("id", id).put("email", mail).put("nick", id).put("platform", platform)
                .put("country", country).put("wallet", wallet).put("units", units.toString()).put("medals", medals.toString())
                .put("items", "empty").put("session", "0").put("mail", new JSONArray()).put("nextMailNo", 1)
                .put("bestWave", 1).put("bestScore", 0).put("pvpScore", 0);
        server.accounts.put(id, account);
        return account;
    }

    /** The wallet's comma field at index (1 gold, 2 ruby, 17 PvP tickets) as a number. */
    static long walletField(JSONObject account, int index) {
        return Long.parseLong(account.optString("wallet").split(",")[index]);
    }

    static void setWalletField(JSONObject account, int index, long value) throws JSONException {
        String[] fields = account.getString("wallet").split(",", -1);
        fields[index] = String.valueOf(value);
        account.put("wallet", String.join(",", fields));
    }

    /** "tvId||dbName||mail||tag" of the TV link of mail, or "no". */
    static String link(GameServer server, String mail) {
        JSONObject account = byMail(server, mail);
        if (account == null || !account.has("tvLink")) return "no";
        JSONObject link = account.optJSONObject("tvLink");
        return link.optString("tvId") + "||" + link.optString("name") + "||" + mail + "||" + link.optString("tag");
    }

    /** Rows "rank,id,name,wave,score" (best first) joined by ':' of the accounts ranked by key. */
    static List<JSONObject> ranked(GameServer server, String key) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject account : server.accounts.values()) if (account.optLong(key) > 0) list.add(account);
        list.sort((a, b) -> Long.compare(b.optLong(key), a.optLong(key)));
        return list;
    }

    static void def(JSONObject config, String key, Object value) throws JSONException {
        if (!config.has(key)) config.put(key, value);
    }

    static void putConfig(JSONObject config) throws JSONException {
        def(config, "webClientId", "stand-in.apps.googleusercontent.com");
        def(config, "updateNoteKR", "새 버전이 나왔습니다. 업데이트해 주세요.");
        def(config, "updateNoteEN", "A new version is out. Please update.");
        def(config, "updateUrl", "http://127.0.0.1/update");
        def(config, "nodeLogin", "ws://127.0.0.1:1/");
        def(config, "bLoginWithFire", true);
        def(config, "termsUrlKr", "http://127.0.0.1/terms");
        def(config, "termsUrlEn", "http://127.0.0.1/terms");
        def(config, "policyUrlKr", "http://127.0.0.1/policy");
        def(config, "policyUrlEn", "http://127.0.0.1/policy");
        def(config, "bEnableLoginTv", true);
        def(config, "checkDisconnectTv", false);
        def(config, "tvServerDes", "TV");
        def(config, "isTvMode", false);
        def(config, "tvPlatforms", new JSONArray().put(new JSONObject().put("name", "TV").put("nameKo", "TV").put("nameEn", "TV")));
        def(config, "urlList", new JSONArray().put(new JSONArray().put("TV").put("TV").put("TV").put("1").put("1").put("TV").put("").put("").put("")));
        def(config, "copyEnable", true);
        def(config, "copyUrlGetId", "copy/get_copy_info.php");
        def(config, "copyUrlPutHistory", "copy/put_copy_history.php");
        def(config, "copyUrlGetHistoryMobile", "copy/get_copy_history.php");
        def(config, "copyUrlGetHistoryTv", "copy/get_copy_history.php");
        def(config, "questInitTime", new JSONObject().put("start", "00:00:00").put("end", "00:05:00").put("day", "MON"));
        // One quest for each index up to the last the code advances (QuestManager.addProgress 0-10; none advances 5 and 8):
        // what it counts, the three missions' goals.
        String[][] quests = {{"레벨 업", "Level up", "10,50,100"}, {"캐릭터 훈련", "Character levels", "10,50,100"},
                {"캐릭터 진화", "Evolutions", "1,5,10"}, {"스테이지 클리어", "Stage clears", "10,50,100"},
                {"랭킹전", "Ranking games", "1,5,10"}, {"도전 6", "Challenge 6", "1,5,10"}, {"메테오", "Meteor waves", "1,5,10"},
                {"강화", "Upgrades", "1,5,10"}, {"도전 9", "Challenge 9", "1,5,10"}, {"뽑기", "Draws", "1,5,10"}, {"PvP", "PvP games", "1,5,10"}};
        JSONArray definitions = new JSONArray();
        StringBuilder initData = new StringBuilder();
        for (int i = 0; i < quests.length; i++) {
            JSONArray goals = new JSONArray("[" + quests[i][2] + "]");
            JSONArray details = new JSONArray();
            for (int m = 0; m < goals.length(); m++) details.put(quests[i][1] + " " + goals.getInt(m));
            definitions.put(new JSONObject().put("m_title", quests[i][0]).put("m_title_en", quests[i][1]).put("num", 3).put("index", i)
                    .put("s_title", new JSONArray(quests[i][2].split(","))).put("detail", details).put("time", goals)
                    .put("r_ruby", new JSONArray().put(5).put(10).put(20)).put("r_gold", new JSONArray().put(100).put(200).put(500))
                    .put("arrive", goals).put("status", 0));
            initData.append(i == 0 ? "" : ",").append("0,0:0:0");
        }
        def(config, "questDefinitions", definitions);
        def(config, "questInitData", initData.toString());
        def(config, "subQuestMul", 2);
        def(config, "nameChangeRuby", 100);
        def(config, "nameChangeRubySkb", 100);
        def(config, "nameMaxLength", 8);
        def(config, "nameMaxLengthTv", 8);
        def(config, "pvpInitNotice", "PvP 순위는 매주 초기화됩니다.");
        def(config, "pvpInitNotice_en", "PvP rankings are reset every week.");
        def(config, "pvpCost", 1000L);
        def(config, "pvpDailyCnt", 5);
        def(config, "eventPvpScore", 0);
        def(config, "mapEnterLevelPvp", 1);
        def(config, "mapEnterLevelRanking", 1);
        def(config, "rankingContinueScorePercent", 50);
        def(config, "rankingContinueCost", 10);
        def(config, "subPvpRewardWhyKr", "PvP 보상");
        def(config, "subPvpRewardWhyEn", "PvP reward");
        def(config, "subPvpRewardWhyKrAfter", "PvP 보상(패스)");
        def(config, "subPvpRewardWhyEnAfter", "PvP reward (pass)");
        def(config, "attendanceEventType", "");
        def(config, "XmasAttendanceEvent", false);
        def(config, "ATTENDANCE_MAX", 28);
        def(config, "noAttendanceEventPlatform", new JSONArray());
        def(config, "rewardLists", new JSONArray().put(new JSONObject()
                .put("type", new JSONArray().put("TY.GOLD").put("TY.GOLD").put("TY.RUBY").put("TY.GOLD").put("TY.GOLD").put("TY.RUBY").put("TY.RUBY"))
                .put("value", new JSONArray().put(100).put(200).put(5).put(300).put(400).put(10).put(20))));
        def(config, "resetBtnVisible", true);
        // The stamp event the server runs (event/get_event_info.php): one stamp a day, rewards on the marked days.
        JSONObject rewards = new JSONObject();
        int[] days = {1, 5, 6, 9, 12, 14, 18, 22, 24, 27, 30, 31, 35, 36};
        String[] what = {"GOLD", "RUBY", "BP"};
        for (int i = 0; i < days.length; i++) {
            rewards.put("REW_" + days[i], new JSONObject().put("WHAT", what[i % 3]).put("WHAT_VALUE", i % 3 == 0 ? 1000 : 10)
                    .put("ETC", "보상|Reward"));
        }
        def(config, "stampEvent", new JSONObject().put("TYPE", "EVENT_STAMP")
                .put("EVENT_END_DATE", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000)))
                .put("EVENT_STAMP_GET_MAX", 36).put("EVENT_REWARD_NUM", days.length).put("EVENT_REWARD", rewards)
                .put("DESCRIPTION", "매일 접속하면 스탬프를 받습니다.").put("DESCRIPTION_EN", "Log in every day to get a stamp."));
        def(config, "eventTheme", "xmas");
        def(config, "defaultTopic", "eldorado");
    }

    static void register(GameServer server) {
        try {
            putConfig(server.config);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }

        // Version gate.
        server.route("check_version.php", form -> {
            int code = Integer.parseInt(form.getOrDefault("versionCode", "0").replaceAll("\\D", "0"));
            return new JSONObject().put("versionState", code < minVersionCode ? "needUpdate" : "ok").toString();
        });

        // Accounts: one per mail.
        server.route("user/check_id.php", form -> {
            JSONObject account = byMail(server, form.get("mail"));
            return account == null ? "no" : account.getString("id");
        });
        server.route("user/register_user.php", form -> {
            JSONObject account = byMail(server, form.get("mail"));
            if (account != null) return account.getString("id");
            String id = "u" + (100000 + server.accounts.size());
            while (server.accounts.containsKey(id)) id = id + "0";
            return newAccount(server, id, form.get("mail"), form.getOrDefault("platform", "MOBILE"), form.getOrDefault("country", "KR")).getString("id");
        });
        server.route("user/get_user_data.php", form -> {
            JSONObject a = find(server, form);
            if (a == null) return "error: no user";
            if (a.optBoolean("blockUser")) return "blockUser";
            return a.getString("id") + "||" + a.getString("nick") + "||" + a.getString("platform") + "||" + a.getString("country") + "||"
                    + a.getString("wallet") + "||" + a.getString("units") + "||" + a.getString("medals") + "||-||" + a.getString("session");
        });
        server.route("user/get_user_mail.php", form -> {
            JSONObject a = find(server, form);
            return a == null ? "error: no user" : a.optString("email", "");
        });
        server.route("user/connect_user.php", form -> {
            JSONObject a = find(server, form);
            if (a == null) return "error: no user";
            a.put("lastLogin", now());
            return "ok";
        });
        server.route("user/get_item_data.php", form -> {
            JSONObject a = find(server, form);
            return a == null ? "error: no user" : a.optString("items", "empty");
        });
        server.route("user/save_user_data.php", form -> {
            JSONObject a = find(server, form);
            if (a == null) return "fail";
            a.put("nick", form.get("name")).put("wallet", form.get("wallet")).put("units", form.get("units"))
                    .put("medals", form.get("medals")).put("items", form.get("items").isEmpty() ? "empty" : form.get("items"));
            if (form.containsKey("preset")) a.put("presetChar", form.get("preset"));   // the first data's get_preset_char
            return "complete";
        });
        server.route("user/transfer.php", form -> {
            JSONObject a = find(server, form);
            if (a == null) return "error: no user";
            String what = form.get("what");
            long amount = Long.parseLong(form.get("value"));
            if (what.equals("gold") || what.equals("ruby")) {
                int index = what.equals("gold") ? 1 : 2;
                long total = walletField(a, index) + amount;
                if (total < 0) return "error: not enough " + what;
                setWalletField(a, index, total);
                return String.valueOf(total);
            }
            long total = a.optLong(what) + amount;
            if (total < 0) return "error: not enough " + what;
            a.put(what, total);
            return String.valueOf(total);
        });
        server.route("user/get_wallet.php", form -> {
            JSONObject a = find(server, form);
            return a == null ? "error: no user" : walletField(a, 1) + "," + walletField(a, 2);
        });
        server.route("user/reset_user.php", form -> {
            JSONObject a = find(server, form);
            if (a == null) return "error: no user";
            String part = form.getOrDefault("part", "all");
            if (part.equals("record") || part.equals("all")) {
                JSONObject fresh = newAccount(server, a.getString("id"), a.optString("email", null), a.getString("platform"), a.getString("country"));
                if (a.has("tvLink")) fresh.put("tvLink", a.get("tvLink"));
            } else if (part.equals("items")) {
                a.put("items", "empty");
            } else if (part.equals("presets")) {
                a.remove("presetChar");
            } else if (part.equals("mail")) {
                a.put("mail", new JSONArray());
            } else if (part.equals("quests")) {
                a.remove("quests");
            } else if (part.equals("records")) {
                a.put("bestWave", 1).put("bestScore", 0).put("pvpScore", 0);
            }
            return "ok";
        });

        // TV links: a mail's account linked to a TV service account.
        server.route("sync/get_sync_by_mail.php", form -> link(server, form.get("mail")));
        server.route("sync/create_sync.php", form -> {
            JSONObject a = byMail(server, form.get("mail"));
            if (a == null) return "error: no user";
            String tvId = form.get("tvId");
            String pass = form.getOrDefault("pass", "");
            if (tvId == null || tvId.isEmpty() || form.getOrDefault("platform", "").isEmpty() || (tvAccounts.containsKey(tvId) && !tvAccounts.get(tvId).equals(pass))) return "no";
            tvAccounts.put(tvId, pass);
            a.put("tvLink", new JSONObject().put("tvId", tvId).put("name", form.getOrDefault("platform", "TV")).put("tag", a.optString("nick")));
            if (!server.accounts.containsKey(tvId)) {
                newAccount(server, tvId, null, "TV", a.optString("country", "KR"));
                // The TV account's data copy code (the TV shows it; here it is the TV id), for its platform.
                copyCodes.put(tvId, tvId + "||" + form.getOrDefault("platform", "TV"));
            }
            return link(server, form.get("mail"));
        });
        server.route("sync/delete_sync.php", form -> {
            if (form.containsKey("mail")) {
                JSONObject a = byMail(server, form.get("mail"));
                if (a != null) a.remove("tvLink");
            }
            if (form.containsKey("tvId")) {
                for (JSONObject a : server.accounts.values()) {
                    JSONObject link = a.optJSONObject("tvLink");
                    if (link != null && link.optString("tvId").equals(form.get("tvId"))) a.remove("tvLink");
                }
            }
            return "ok";
        });
        // The hard-mode record (ItemSnapshot text) of an account.
        server.route("sync/get_snapshot.php", form -> {
            JSONObject a = find(server, form);
            return a == null ? "error: no user" : a.optString("hardInfo", NEW_SNAPSHOT);
        });
        server.route("sync/put_snapshot.php", form -> {
            JSONObject a = find(server, form);
            if (a == null) return "error: no user";
            a.put("hardInfo", form.get("snapshot"));
            return "ok";
        });
        server.route("sync/put_sync_info.php", form -> {
            CoreRoutes.logs.add("sync " + form);
            return "ok";
        });

        // Mailbox: rows "no||why||what||value||start||end" joined by "\n", only those within their dates; claiming removes the row.
        server.route("PvP/get_reward_list.php", form -> {
            JSONObject a = find(server, form);
            if (a == null) return "error: no user";
            JSONArray mails = a.optJSONArray("mail");
            if (mails == null) a.put("mail", mails = new JSONArray());
            StringBuilder rows = new StringBuilder();
            for (int i = 0; i < mails.length(); i++) {
                if (current(mails.getString(i))) rows.append(rows.length() == 0 ? "" : "\n").append(mails.getString(i));
            }
            return rows.length() == 0 ? "no" : rows.toString();
        });
        server.route("PvP/update_reward.php", form -> {
            JSONObject a = find(server, form);
            if (a == null) return "error: no user";
            JSONArray mails = a.optJSONArray("mail");
            if (mails == null) a.put("mail", mails = new JSONArray());
            for (int i = 0; i < mails.length(); i++) {
                if (mails.getString(i).startsWith(form.get("no") + "||")) {
                    if (!current(mails.getString(i))) return "error: mail out of its dates";
                    mails.remove(i);
                    return "ok";
                }
            }
            return "error: no such mail";
        });
        // Puts a reward in a player's mailbox (notice rewards; the operators' gifts).
        server.route("PvP/put_reward.php", form -> {
            JSONObject a = find(server, form);
            if (a == null) return "error: no user";
            int no = a.optInt("nextMailNo", 1);
            a.put("nextMailNo", no + 1);
            a.getJSONArray("mail").put(no + "||" + form.get("why") + "||" + form.get("what") + "||" + form.get("value")
                    + "||" + now() + "||" + form.getOrDefault("end", "20991231 23:59:59"));
            return String.valueOf(no);
        });

        // Quests: "flag|data"; flag 1 once after a reset.
        server.route("get_quest.php", form -> {
            JSONObject a = find(server, form);
            if (a == null) return "error: no user";
            if (!a.has("quests")) return "1|" + server.config.getString("questInitData");
            return a.getString("quests");
        });
        server.route("put_quest.php", form -> {
            JSONObject a = find(server, form);
            if (a == null) return "error: no user";
            String data = form.get("data");
            a.put("quests", data.contains("|") ? data : "0|" + data);
            return "ok";
        });
        server.route("get_server_info.php", form -> {
            String[] time = now().split(" ");
            return time[0] + "||" + time[1] + "||" + time[1] + "||" + new SimpleDateFormat("EEE", java.util.Locale.ENGLISH).format(new Date()).toUpperCase();
        });

        // Events.
        server.route("event/get_event_info.php", form -> {
            JSONObject reply = new JSONObject(server.config.optJSONObject("stampEvent") == null ? "{}" : server.config.getJSONObject("stampEvent").toString());
            if (!reply.has("TYPE")) reply.put("TYPE", "EVENT_END");
            JSONObject a = find(server, form);
            String today = now().substring(0, 10);
            boolean running = !reply.getString("TYPE").equals("EVENT_END");
            if (a != null && running && "DAY".equals(form.get("action")) && !today.equals(a.optString("stampDay"))) {
                a.put("stampDay", today).put("stamps", Math.min(a.optInt("stamps") + 1, reply.optInt("EVENT_STAMP_GET_MAX", 36)));
                // The day's reward the event lists (REW_<stamps>) goes to the mailbox.
                JSONObject reward = reply.optJSONObject("EVENT_REWARD") == null ? null : reply.getJSONObject("EVENT_REWARD").optJSONObject("REW_" + a.getInt("stamps"));
                if (reward != null) {
                    int no = a.optInt("nextMailNo", 1);
                    a.put("nextMailNo", no + 1);
                    a.getJSONArray("mail").put(no + "||Stamp event day " + a.getInt("stamps") + "||" + reward.getString("WHAT") + "||"
                            + reward.get("WHAT_VALUE") + "||" + now() + "||" + reply.optString("EVENT_END_DATE", "2099-12-31 23:59:59"));
                }
            }
            if (a != null && "SHOW".equals(form.get("action"))) a.put("shownStamps", a.optInt("stamps"));
            if (a != null) reply.put("TOT_STAMP", a.optInt("stamps")).put("SHOW_STAMP", a.optInt("shownStamps"));
            return reply.toString();
        });
        // The daily-event rewards (the server's dailyEvents), once a day for each player; the stamp event is the config's "stampEvent".
        server.route("event/get_daily_event.php", form -> {
            JSONObject a = find(server, form);
            String today = now().substring(0, 10);
            if (a == null || today.equals(a.optString("dailyEventDay"))) return "[]";
            a.put("dailyEventDay", today);
            return server.dailyEvents.toString();
        });

        // Wave ranking and PvP.
        server.route("ranking/get_ranking_50.php", form -> {
            StringBuilder rows = new StringBuilder();
            List<JSONObject> list = ranked(server, "bestScore");
            for (int i = 0; i < list.size() && i < 50; i++) {
                JSONObject a = list.get(i);
                rows.append(i == 0 ? "" : ":").append(i + 1).append(",").append(a.getString("id")).append(",").append(a.getString("nick"))
                        .append(",").append(a.optInt("bestWave")).append(",").append(a.optLong("bestScore"));
            }
            return rows.toString();
        });
        server.route("ranking/get_my_ranking.php", form -> {
            JSONObject me = find(server, form);
            return String.valueOf(ranked(server, "bestScore").indexOf(me) + 1);
        });
        server.route("ranking/get_score_wave.php", form -> {
            JSONObject a = find(server, form);
            return a == null ? "error: no user" : a.optInt("bestWave", 1) + "," + a.optLong("bestScore");
        });
        server.route("PvP/get_pvp_ranking.php", form -> {
            StringBuilder rows = new StringBuilder();
            List<JSONObject> list = ranked(server, "pvpScore");
            for (int i = 0; i < list.size() && i < 50; i++) {
                JSONObject a = list.get(i);
                rows.append(i + 1).append(",").append(a.getString("id")).append(",").append(a.getString("nick"))
                        .append(",").append(a.optInt("bestWave")).append(",").append(a.optLong("pvpScore")).append(":");
            }
            JSONObject me = find(server, form);
            int rank = list.indexOf(me) + 1;
            rows.append(rank == 0 ? "-" : String.valueOf(me.optLong("pvpScore"))).append(",").append(rank == 0 ? "-" : String.valueOf(rank));
            return rows.toString();
        });
        // An opponent near LEVEL: "nick||level||units||upgrades||id||medals", or "no".
        server.route("PvP/get_user_info_for_pvp.php", form -> {
            String me = form.get("HOST_ID");
            int level = Integer.parseInt(form.getOrDefault("LEVEL", "1"));
            JSONObject best = null;
            for (JSONObject a : server.accounts.values()) {
                if (a.getString("id").equals(me) || a.optString("units").isEmpty()) continue;
                if (best == null || Math.abs(walletField(a, 8) - level) < Math.abs(walletField(best, 8) - level)) best = a;
            }
            if (best == null) return "no";
            String[] wallet = best.getString("wallet").split(",");
            return best.getString("nick") + "||" + wallet[8] + "||" + best.getString("units") + "||" + wallet[15] + "||" + best.getString("id") + "||" + best.getString("medals");
        });

        // Rename: a nick someone else holds is "overlap".
        server.route("ChangeName/check_overlap_name.php", form -> {
            for (JSONObject a : server.accounts.values()) if (a.optString("nick").equals(form.get("NAME"))) return "overlap";
            return "ok";
        });

        // The data copy: code -> the TV account to copy, the copy history by TV id, its hard-mode record.
        server.route("copy/get_copy_info.php", form -> copyCodes.getOrDefault(form.get("code"), "no"));
        server.route("copy/get_copy_history.php", form -> copiedTvIds.contains(form.get("idTv")) ? "yes" : "no");
        server.route("copy/put_copy_history.php", form -> {
            copiedTvIds.add(form.get("tvId"));
            return "ok";
        });
        server.route("copy/create_copy_token.php", form -> {
            JSONObject tv = server.accounts.get(form.get("tvId"));
            return tv == null ? "error: no user" : tv.optString("hardInfo", NEW_SNAPSHOT);
        });

        // The config keys of a new account's start, invites and rankings (GameConfig.loadConfig reads each).
        try {
            server.config.put("initGold", 1000L);
            server.config.put("initRuby", 100L);
            server.config.put("initRandChars", new JSONArray().put("1").put("2").put("3").put("4").put("5")); // one for each of the 5 party slots
            server.config.put("USER_LEVEL_MAX", 100);
            server.config.put("inviteAppLink", "http://127.0.0.1/invite");
            server.config.put("invitePrefix", "ELD");
            server.config.put("inviteRuby", new JSONArray().put(new JSONArray().put(1).put(100)).put(new JSONArray().put(5).put(300)));
            server.config.put("bAutoRanking", false);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
