// Part of the stand-in game server (see GameServer): the requests of the config, the connect and the first data.
package gameserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

class CoreRoutes {
    /** The APK signing-certificate hash (Base64 SHA-1) the server accepts; none registered unless set. */
    static String apkHash = System.getProperty("gameServerApkHash");
    /** Every log line the client sent (put_log.php, put_block_app.php), newest last. */
    static final List<String> logs = new ArrayList<>();

    /** The record of the form's player ("id", else "HOST_ID"); a new one for an unknown player. */
    static JSONObject account(GameServer server, Map<String, String> form) {
        String id = form.containsKey("id") ? form.get("id") : form.getOrDefault("HOST_ID", "");
        return server.accounts.computeIfAbsent(id, k -> {
            try {
                return new JSONObject().put("id", k);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        });
    }

    static void register(GameServer server) {
        apkHash = System.getProperty("gameServerApkHash"); // each new server reads it (the class may be loaded earlier)
        try {
            putConfig(server.config);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }

        server.route("get_config.php", form -> server.config.toString());

        server.route("do_first_request2.php", form -> {
            JSONObject account = account(server, form);
            String hash = form.getOrDefault("hashKey", "").trim();
            JSONObject reply = new JSONObject();
            reply.put("check_hash_key", apkHash != null && apkHash.trim().equals(hash) ? "ok" : "no");
            boolean adsToday = new SimpleDateFormat("yyyy-MM-dd").format(new Date()).equals(account.optString("adDay"));
            reply.put("get_ad_cnt_reward", String.valueOf(adsToday ? account.optInt("adCountToday") : 0));
            reply.put("get_total_pay", String.valueOf(account.optLong("totalPay")));
            reply.put("get_no_load_ad_id", account.optBoolean("noAd") ? "no" : "load");
            reply.put("event_dragon_gage", String.valueOf(account.optInt("dragonGage")));
            reply.put("get_item_gacha_bp_mon", String.valueOf(account.optInt("itemGachaBpMonth")));
            reply.put("get_preset_char", account.optString("presetChar", "0,0,0,0,0/0,0,0,0,0/0,0,0,0,0/-"));
            return reply.toString();
        });

        server.route("get_user_state.php", form -> account(server, form).optString("state", ""));
        server.route("get_bonus_point.php", form -> String.valueOf(account(server, form).optLong("bp")));
        server.route("get_cloud_piece.php", form -> String.valueOf(account(server, form).optLong("cloud")));
        server.route("get_notice.php", form -> server.notices.toString());
        server.route("get_banner.php", form -> server.banners.toString());
        server.route("get_exchange_info.php", form -> {
            JSONObject account = account(server, form);
            return account.optLong("exchange") + "||" + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        });
        server.route("get_option.php", form -> {
            JSONObject options = account(server, form).optJSONObject("options");
            return options != null && options.optBoolean(form.get("option")) ? "1" : "0";
        });
        server.route("sub/get_sub_purchase.php", form -> account(server, form).optBoolean("subPurchase") ? "yes" : "no");
        server.route("sub/check_sub_package.php", form -> account(server, form).optBoolean("subPackageReward") ? "yes" : "no");
        server.route("get_charge_info.php", form -> {
            JSONObject account = account(server, form);
            return new JSONObject().put("type", form.get("type")).put("totalPay", account.optLong("totalPay")).toString();
        });
        server.route("sync_state.php", form -> {
            JSONObject account = account(server, form);
            boolean update = "UPDATE".equals(form.get("action"));
            switch (form.getOrDefault("state", "")) {
                case "EASTER_EGG":
                    if (update) account.put("easterEgg", true);
                    return account.optBoolean("easterEgg") ? "1" : "0";
                case "AWAKENING":
                    if (update) account.put("awakening", account.optInt("awakening") + 1);
                    return String.valueOf(account.optInt("awakening"));
                default:
                    return "error: no such state";
            }
        });
        server.route("get_ad_view_count.php", form -> {
            JSONObject views = account(server, form).optJSONObject("adViews");
            return String.valueOf(views == null ? 0 : views.optInt(form.get("type")));
        });
        server.route("put_log.php", form -> {
            logs.add(form.get("id") + " [" + form.get("kind") + "] " + form.get("log"));
            return "ok";
        });
        // "title||message" for a blocked player (the record's "block" gives its own), else "no".
        server.route("get_block_user.php", form -> {
            JSONObject account = account(server, form);
            return account.optString("block", server.blockedIds.contains(account.getString("id")) ? "Blocked||This account is blocked." : "no");
        });
        server.route("put_block_app.php", form -> {
            JSONObject account = account(server, form);
            account.put("blockedApp", form.get("appName"));
            logs.add(form.get("id") + " [block_app] " + form.get("appName"));
            return "ok";
        });
    }

    /** The core's config keys (GameConfig.loadConfig): start, network, security, ads and input. */
    static void putConfig(JSONObject config) throws JSONException {
        config.put("bServerChecking", new JSONObject().put("flag", false)
                .put("KR", "서버 점검|서버 점검 중입니다.").put("EN", "Maintenance|The server is under maintenance."));
        config.put("TARGET_FPS_MENU", 30);
        config.put("TARGET_FPS_CHAR", 30);
        config.put("networkTimeout", 20000);
        config.put("checkNetworkState", false);
        config.put("requestTimeout", 20000L);
        config.put("networkPingUrl", "http://127.0.0.1/");
        config.put("keyMap", new JSONArray());
        config.put("keyBlockModels", new JSONArray());
        config.put("keyDelay", 150L);
        config.put("selectTouchDelay", 200L);
        config.put("longDownDelay", 500L);
        config.put("touchMacroTime", 30L);
        config.put("bCheckMacro", false);
        config.put("bCheckMacroKr", false);
        config.put("checkMacroTime", 0);
        config.put("soundDelayMs", 100L);
        config.put("finishToastDelay", 2000);
        config.put("checkClientResume", false);
        config.put("cheatVersion", new JSONArray());
        config.put("blockList", new JSONArray());
        config.put("blockAppList", new JSONArray());
        config.put("noBlockAppList", new JSONArray());
        config.put("androidPlatformList", new JSONArray().put("android"));
        config.put("enableCheckRoot2", true);
        config.put("useHashKeyCheck", true);
        config.put("bCheckMismatchProperty", false);
        // The tamper-check offset and the id filler (GameConfig.valueOffset, insertStr, insertPos).
        config.put("encryptVal", 7);
        config.put("insertEncryptVal", 1);
        // No mail or encode keys are shipped: the client sends the mail as it is.
        config.put("mailSecretKey", "");
        config.put("encodeKey1", "");
        config.put("encodeKey2", "");
        config.put("encodeKey3", "");
        config.put("bEncodeErrorLog", false);
        config.put("hasRubyEncode", false);
        config.put("hasBpEncode", false);
        config.put("hasUpdateUserEncode", false);
        config.put("hasItemEncode", false);
        config.put("appLinkUri", "http://127.0.0.1/");
        config.put("supportMail", "support@localhost");
        config.put("notificationChannel", 1);
        config.put("otherGameList", new JSONArray());
        config.put("bgwUrl", "");
        config.put("bgwPackageName", "");
        // Ads: the AdPopcorn placements the AdPopcorn stand-in (stubs/com/igaworks) loads and plays; no AdMob units.
        config.put("adPopcornBannerID", "eldorado_banner");
        config.put("adPopcornInterID", "eldorado_interstitial");
        config.put("adPopcornRewardID", "eldorado_reward");
        config.put("adAppId", "");
        config.put("adRewardId", "");
        config.put("adInterId", "");
        config.put("adBannerId", "");
        config.put("bannerMul", 1.0);
        config.put("adRewardOnFailed", true);
        config.put("adRewardOnFailedMsgKR", "광고를 불러오지 못해 보상을 지급합니다.");
        config.put("adRewardOnFailedMsgEN", "The ad could not load; here is your reward.");
        config.put("adInterOnFailed", true);
        config.put("adInterOnFailedMsgKR", "");
        config.put("adInterOnFailedMsgEN", "");
        config.put("bInterStart", false);
        config.put("showInterAdCount", 0);
        config.put("adAutoCnt", 0);
        config.put("adAutoTime", 0);
        config.put("adShowTotal", 10);
        config.put("adStartMax", 10);
        config.put("adStageMax", 10);
        config.put("NOTICE_MAX", 10);
        // The survey wall (CPX, its stand-in in stubs/com/makeopinion) is on; the node server's duplicate-login check is off.
        config.put("bCpxEnable", true);
        config.put("bCheckDuplication", false);
        config.put("bCheckDupUserUpdate", false);
        config.put("checkDuplicationTime", 0L);
        config.put("useNodeDuplicationPlatform", new JSONArray());
        // The tips shown while loading, in each language loadTips picks.
        config.put("TIP_KR", new JSONArray().put("팀을 강화하면 더 먼 지역으로 갈 수 있습니다."));
        config.put("TIP_EN", new JSONArray().put("Upgrade your team to reach farther areas."));
        config.put("TIP_VN", new JSONArray().put("Nâng cấp đội để đi xa hơn."));
        config.put("TIP_RU", new JSONArray().put("Улучшайте команду, чтобы пройти дальше."));
        config.put("TIP_ES", new JSONArray().put("Mejora tu equipo para llegar más lejos."));
        // The JSON rows of GameConfig's own classes: no charge designs, no balance changes, no half frames.
        config.put("chargeDesigns", new JSONArray());
        config.put("charBalanceList", new JSONArray());
        config.put("halfFrameInfo", new JSONObject());
    }
}
