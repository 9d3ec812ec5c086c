// Part of the stand-in game server (see GameServer): the requests of shop, billing records, ads and payment.
package gameserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Random;

/**
 * Writes a fixed shop and payment configuration into the server's config, then registers the shop,
 * billing, subscription, ad and payback requests, each answering with plain text or JSON built
 * from the caller's account. Purchases are kept as a JSON array on the account, created on first
 * use by purchases(), and put_purchase.php is where records are added: an order id already found
 * on any account by orderOwner() is refused, and a known product can set subscription dates, story
 * marks, the special-goods end time or a payback coin. The counting, pass and subscription
 * requests derive their answers from these records and today's date.
 */
class ShopRoutes {
    static final Random random = new Random();

    static void register(GameServer server) {
        try {
            putConfig(server.config);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        JSONObject config = server.config;

        // The monthly spending cap: this month's total and the cap, as plain numbers.
        server.route("get_user_pay_total_this_month.php", form -> {
            String month = new SimpleDateFormat("yyyyMM").format(new Date());
            long total = 0;
            JSONArray purchases = purchases(CoreRoutes.account(server, form));
            for (int i = 0; i < purchases.length(); i++) {
                JSONObject p = purchases.getJSONObject(i);
                if (p.getString("date").startsWith(month)) total += p.optLong("cost");
            }
            return String.valueOf(total);
        });
        server.route("get_pay_month_limit.php", form -> String.valueOf(config.getLong("monthPaymentLimit")));

        // How often the player bought a product: ever ("account"), this month or today.
        server.route("shop/get_buy_count.php", form -> {
            String itemId = form.get("itemId"), period = form.getOrDefault("period", "account");
            String now = new SimpleDateFormat("yyyyMMdd").format(new Date());
            String prefix = period.equals("day") ? now : period.equals("month") ? now.substring(0, 6) : "";
            int count = 0;
            JSONArray purchases = purchases(CoreRoutes.account(server, form));
            for (int i = 0; i < purchases.length(); i++) {
                JSONObject p = purchases.getJSONObject(i);
                if (p.getString("itemId").equals(itemId) && p.getString("date").startsWith(prefix)) count++;
            }
            return String.valueOf(count);
        });

        // A purchase that passed the client's checks: the order is recorded once, with what it unlocks.
        server.route("shop/put_purchase.php", form -> {
            JSONObject account = CoreRoutes.account(server, form);
            String itemId = form.get("itemId"), orderId = form.get("orderId"), token = form.get("token");
            if (form.containsKey("purchaseData")) {
                JSONObject data = new JSONObject(form.get("purchaseData"));
                itemId = data.getString("productId");
                orderId = data.getString("orderId");
                token = data.getString("purchaseToken");
            }
            if (itemId == null || token == null || token.isEmpty() || orderId == null || !orderId.contains("GPA.")) {
                return "error: bad purchase";
            }
            if (orderOwner(server, orderId) != null) return "error: order already used";
            JSONObject product = product(config, itemId);
            JSONObject record = new JSONObject().put("itemId", itemId).put("orderId", orderId)
                    .put("cost", product == null ? form.get("cost") : product.optLong("cost"))
                    .put("date", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
            int num = product == null ? 0 : product.optInt("num");
            if (product != null && product.optBoolean("subProduct")) {
                Calendar next = Calendar.getInstance();
                next.add(Calendar.MONTH, 1);
                account.put("subNextDate", new SimpleDateFormat("yyyy-MM-dd").format(next.getTime()));
                account.put("subCnt", account.optInt("subCnt") + 1);
                account.put("subRewardCnt", account.optInt("subRewardCnt") + 1);
            } else if (num == 2 || num == 3) {
                // the story package's ten reward marks, one per chapter
                JSONArray flags = new JSONArray();
                // each mark: taken yet ("active"), and the map's ruby reward ("endTime")
                for (int i = 0; i < 10; i++) flags.put(new JSONObject().put("active", false).put("endTime", (num == 2 ? 100 : 200) * (i + 1)));
                account.put(num == 2 ? "storyFlags_normal" : "storyFlags_hard", flags);
            }
            JSONObject special = config.getJSONObject("shop").getJSONObject("specialGoods");
            if (itemId.equals(special.getString("id"))) {
                // the special goods run their days from the purchase (the gacha's 6-star bonus)
                account.put("specialGoodsBoughtEnd", System.currentTimeMillis() + special.getLong("day") * 86400000L);
            }
            // each purchase during the payback event earns a payback coin
            JSONObject payback = config.getJSONObject("shop").getJSONObject("payback");
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            if (payback.getString("state").equals("yes") && today.compareTo(payback.getString("start")) >= 0
                    && today.compareTo(payback.getString("end")) <= 0) {
                account.put("paybackValue", account.optInt("paybackValue") + 1);
            }
            JSONArray items = config.getJSONObject("shop").getJSONArray("randomItems");
            if (itemId.equals("month_random_item_1")) record.put("item", items.getJSONObject(random.nextInt(items.length())));
            purchases(account).put(record);
            return "ok";
        });
        server.route("shop/get_random_item.php", form -> {
            JSONArray purchases = purchases(CoreRoutes.account(server, form));
            for (int i = 0; i < purchases.length(); i++) {
                JSONObject p = purchases.getJSONObject(i);
                if (p.getString("orderId").equals(form.get("orderId")) && p.has("item")) {
                    JSONObject item = p.getJSONObject("item");
                    return new JSONObject().put("RESULT", "OK").put("PRODUCT", p.getString("itemId"))
                            .put("PRODUCT_TITLE", item.getString("title")).put("PRODUCT_IMG", item.getString("img"))
                            .put("PRODUCT_CNT", item.getString("count")).toString();
                }
            }
            return new JSONObject().put("RESULT", "FAIL").toString();
        });
        server.route("shop/put_purchase_state.php", form -> {
            JSONObject account = CoreRoutes.account(server, form);
            if (!account.has("purchaseStates")) account.put("purchaseStates", new JSONArray());
            account.getJSONArray("purchaseStates").put(form.getOrDefault("orderId", "") + " " + form.getOrDefault("itemId", "")
                    + " " + form.get("state"));
            return "ok";
        });

        // The auto-play pass: ms left of the last one bought (its "day" days from the purchase), 0 when none runs.
        server.route("shop/get_auto_play_time.php", form -> {
            JSONObject pass = config.getJSONObject("autoDesign");
            JSONArray purchases = purchases(CoreRoutes.account(server, form));
            long left = 0;
            for (int i = 0; i < purchases.length(); i++) {
                JSONObject p = purchases.getJSONObject(i);
                if (!p.getString("itemId").equals(pass.getString("id"))) continue;
                long bought = new SimpleDateFormat("yyyyMMddHHmmss").parse(p.getString("date")).getTime();
                left = Math.max(left, bought + pass.getLong("day") * 86_400_000L - System.currentTimeMillis());
            }
            return String.valueOf(left);
        });

        // The story package's marks ("[]" until it is bought).
        server.route("shop/get_story_flags.php", form ->
                CoreRoutes.account(server, form).optJSONArray("storyFlags_" + form.get("mode")) == null ? "[]"
                        : CoreRoutes.account(server, form).getJSONArray("storyFlags_" + form.get("mode")).toString());

        server.route("shop/put_story_reward.php", form -> {
            JSONArray flags = CoreRoutes.account(server, form).optJSONArray("storyFlags_" + form.get("mode"));
            int map = Integer.parseInt(form.get("map"));
            if (flags == null || map < 1 || map > flags.length() || flags.getJSONObject(map - 1).getBoolean("active")) {
                return "error: no such reward";
            }
            flags.getJSONObject(map - 1).put("active", true);
            return "ok";
        });

        // The monthly subscription: its state ("no" or the next date), months and reward count.
        server.route("sub/get_sub_state.php", form -> {
            String next = CoreRoutes.account(server, form).optString("subNextDate", "");
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            return next.isEmpty() || next.compareTo(today) < 0 ? "no" : next;
        });
        server.route("sub/get_sub_cnt.php", form -> String.valueOf(CoreRoutes.account(server, form).optInt("subCnt")));
        server.route("sub/get_sub_reward_cnt.php", form -> String.valueOf(CoreRoutes.account(server, form).optInt("subRewardCnt")));
        // At the day's attendance a subscriber's daily reward is counted, once a day.
        server.route("sub/check_sub_reward.php", form -> {
            JSONObject account = CoreRoutes.account(server, form);
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            if (account.optString("subNextDate", "").compareTo(today) < 0 || today.equals(account.optString("subRewardDate"))) return "no";
            account.put("subRewardDate", today).put("subRewardCnt", account.optInt("subRewardCnt") + 1);
            return "ok";
        });
        // "yes" unless another account already holds the subscription's order.
        server.route("shop/check_duplication_sub.php", form -> {
            String owner = orderOwner(server, form.get("orderId"));
            return owner == null || owner.equals(form.get("id")) ? "yes" : "no";
        });

        // The reward ads: their last times ("UPDATE" sets one), and each watched ad.
        server.route("shop/ad_time.php", form -> {
            JSONObject account = CoreRoutes.account(server, form);
            if (form.get("action").equals("UPDATE")) account.put("adTime_" + form.get("kind"), Long.parseLong(form.get("time")));
            return account.optLong("adTime_RUBY") + "|" + account.optLong("adTime_GOLD");
        });
        server.route("put_ad_view.php", form -> {
            JSONObject account = CoreRoutes.account(server, form);
            // per ad type (get_ad_view_count.php, get_ad_state.php) and in all (gacha/get_ad_count.php)
            JSONObject views = account.optJSONObject("adViews") == null ? new JSONObject() : account.getJSONObject("adViews");
            account.put("adViews", views.put(form.get("adType"), views.optInt(form.get("adType")) + 1));
            account.put("adCount", account.optInt("adCount") + 1);
            // and the day's views, which the first data answers (do_first_request2.php)
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            account.put("adCountToday", today.equals(account.optString("adDay")) ? account.optInt("adCountToday") + 1 : 1).put("adDay", today);
            return "ok";
        });

        // The charge screen's event multiplier, the package screen's dates and the payback event.
        server.route("shop/get_bonus_multiplier.php", form -> String.valueOf(config.getJSONObject("shop").getInt("eventMultiplier")));
        server.route("shop/get_package_date.php", form -> config.getJSONObject("shop").getString("packageDate"));
        server.route("payback/get_payback.php", form -> {
            JSONObject payback = config.getJSONObject("shop").getJSONObject("payback");
            JSONObject account = CoreRoutes.account(server, form);
            return payback.getString("state") + "|" + payback.getString("start") + "|" + payback.getString("end")
                    + "|" + account.optInt("paybackValue") + "|" + account.optInt("paybackCount");
        });

        // The config keys of the dungeon and auto-play passes (GameConfig.loadConfig reads each).
        try {
            server.config.put("passDesign", new JSONObject().put("id", "eldorado_m_pass").put("name", "Dungeon Pass").put("cost", 3300).put("day", 30).put("displayPrice", "KRW 3300"));
            server.config.put("autoDesign", new JSONObject().put("id", "eldorado_m_auto").put("name", "Auto Play Pass").put("cost", 5500).put("day", 30).put("displayPrice", "KRW 5500"));
            server.config.put("passPriceKr", "₩3,300");
            server.config.put("passPriceEn", "$2.99");
            server.config.put("passPriceVn", "69.000đ");
            server.config.put("passStage", 1);
            server.config.put("passPlatform", new JSONArray());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONArray purchases(JSONObject account) throws JSONException {
        if (!account.has("purchases")) account.put("purchases", new JSONArray());
        return account.getJSONArray("purchases");
    }

    /** The id of the account that recorded orderId, or null. */
    static String orderOwner(GameServer server, String orderId) throws JSONException {
        for (Map.Entry<String, JSONObject> entry : server.accounts.entrySet()) {
            JSONArray purchases = entry.getValue().optJSONArray("purchases");
            for (int i = 0; purchases != null && i < purchases.length(); i++) {
                if (purchases.getJSONObject(i).getString("orderId").equals(orderId)) return entry.getKey();
            }
        }
        return null;
    }

    /** The shop product with that id (Korean lists), or null. */
    static JSONObject product(JSONObject config, String itemId) throws JSONException {
        JSONObject shop = config.getJSONObject("shop");
        JSONArray[] lists = {shop.getJSONObject("shopPackages").getJSONArray("kr"), shop.getJSONObject("monthlyPackages").getJSONArray("kr"),
                shop.getJSONObject("packageDetails").getJSONArray("kr"), shop.getJSONObject("limitPackages").getJSONArray("kr"),
                shop.getJSONArray("rubyList"), shop.getJSONArray("goldList"), shop.getJSONArray("packageItems"),
                config.getJSONObject("paymentDesigns").getJSONArray("kr")};
        for (JSONArray list : lists) {
            for (int i = 0; i < list.length(); i++) {
                if (itemId.equals(list.getJSONObject(i).optString("id"))) return list.getJSONObject(i);
            }
        }
        return null;
    }

    static JSONObject pack(String id, String img, int num, long cost) throws JSONException {
        // displayPrice until Play Billing's product details set the store's price
        return new JSONObject().put("id", id).put("img", img).put("num", num).put("cost", cost).put("name", id)
                .put("displayPrice", cost == 0 ? "AD" : "KRW " + cost);
    }

    static JSONObject regions(JSONArray list) throws JSONException {
        return new JSONObject().put("kr", list).put("en", list).put("vn", list);
    }

    static void putConfig(JSONObject config) throws JSONException {
        // Real-money ruby products (the charge screen's ruby row); ruby and bp are what they give.
        JSONArray payments = new JSONArray()
                .put(new JSONObject().put("id", "eldorado_m_ruby_100").put("ruby", 100).put("cost", 1200).put("name", "100 Ruby"))
                .put(new JSONObject().put("id", "eldorado_m_ruby_550").put("ruby", 550).put("cost", 5900).put("name", "550 Ruby"));
        config.put("paymentDesigns", regions(payments));
        // Gold for ruby (the charge screen's gold row, one icon each: ch_goldicon1..4): gold given, rubies paid.
        JSONArray charges = new JSONArray();
        for (int i = 1; i <= 4; i++) charges.put(new JSONObject().put("gold", 1000L * i * i).put("costRuby", 10L * i * i));
        config.put("chargeDesigns", charges);
        config.put("paymentStrList", new JSONArray());
        config.put("monthPaymentLimit", 500000);
        config.put("eventPaymentFirst", new JSONObject().put("id", "eldorado_m_first").put("ruby", 300).put("cost", 1200).put("type", "first"));
        config.put("eventPaymentRe", new JSONObject().put("id", "eldorado_m_re").put("ruby", 300).put("cost", 1200).put("type", "re"));
        config.put("InAppTokenLimit", 20);
        config.put("bConsumeAll", false);
        config.put("bPayFailReward", false);
        config.put("consumePurchase", true);
        config.put("enableComparePreSub", false);
        config.put("enableSubCheckToken", false);
        config.put("getSubStateAll", false);
        config.put("isSubBenefitsError", false);
        config.put("subUpdate", false);
        config.put("showMonthlyToast", 0);
        config.put("platformOfMonthly", new JSONArray());
        config.put("notAvailablePayList", new JSONArray());
        config.put("availableAutoPayList", new JSONArray());
        config.put("notAvailablePayMsg", "");
        config.put("notAvailableTvMsg", "");

        JSONObject shop = new JSONObject();
        // Recommend tab: character packages (per account), the monthly random box and the rest.
        shop.put("shopPackages", regions(new JSONArray()
                .put(pack("eldorado_m_select_char", "ms_package_selectchar.png", 0, 5900).put("maxOfMonth", 1))
                .put(pack("eldorado_m_special_a", "ms_package_special_a.png", 0, 3300).put("ruby", 500).put("maxOfAccount", 1).put("maxOfMonth", 1))
                .put(pack("lucy_package_1", "ms_package_lucy_1.png", 0, 4400).put("ruby", 300).put("maxOfAccount", 1))
                .put(pack("month_random_item_1", "ms_package_random.png", 0, 2200).put("maxOfMonth", 3))
                .put(pack("ohmygod_package", "ms_package_ohmygod.png", 0, 9900).put("ruby", 2000).put("maxOfAccount", 1))));
        // The subscription products; index 1 is the monthly subscription itself.
        shop.put("monthlyPackages", regions(new JSONArray()
                .put(pack("eldorado_m_monthly_tv", "ms_package_monthly.png", 1, 5500).put("subProduct", true))
                .put(pack("eldorado_m_monthly", "ms_package_monthly.png", 1, 5500).put("subProduct", true))));
        // Package tab, by num: 1 subscription, 2/3 normal/hard story, 4 growth, 5 daily gold, 6 jumping.
        shop.put("packageDetails", regions(new JSONArray()
                .put(pack("eldorado_m_monthly", "ms_package_monthly.png", 1, 5500).put("subProduct", true))
                .put(pack("eldorado_m_story_normal", "ms_package_story.png", 2, 3300))
                .put(pack("eldorado_m_story_hard", "ms_package_story_2.png", 3, 5500))
                .put(pack("eldorado_m_growth", "ms_package_growth.png", 4, 11000).put("limit", 1))
                .put(pack("eldorado_m_gold_daily", "ms_package_gold.png", 5, 1200).put("gold", 50000).put("maxOfDay", 1))
                .put(pack("eldorado_m_jumping", "ms_package_jumping.png", 6, 33000).put("jumpingLevel", 30).put("jumpingStage", 40))));
        // Limit tab: dated packages.
        shop.put("limitPackages", new JSONObject()
                .put("date", new JSONObject().put("start", "2026-12-01").put("end", "2026-12-31").put("diffDays", "15"))
                .put("kr", new JSONArray().put(pack("limited_time_package_gold_1", "ms_package_limit_gold.png", 0, 5500)
                        .put("gold", 300000).put("maxOfMonth", 1).put("about", "11,000").put("aboutKor", "11,000")))
                .put("en", new JSONArray().put(pack("limited_time_package_gold_1", "ms_package_limit_gold.png", 0, 5500)
                        .put("gold", 300000).put("maxOfMonth", 1).put("about", "11,000").put("aboutKor", "11,000"))));
        // Ruby tab: the reward-ad tile (ruby, every timeWait minutes) and paid ruby.
        shop.put("rubyList", new JSONArray()
                .put(pack("eldorado_m_ruby_ad", "ms_ruby_ad.png", 0, 0).put("type", "AD").put("ruby", 5).put("timeWait", 30))
                .put(pack("eldorado_m_ruby_pack_1", "ms_ruby_1.png", 0, 1200).put("ruby", 100).put("maxOfDay", 5)));
        // Gold tab: the reward-ad tile, gold for ruby (costRuby, no money), and paid gold.
        shop.put("goldList", new JSONArray()
                .put(pack("eldorado_m_gold_ad", "ms_gold_ad.png", 0, 0).put("type", "AD").put("gold", 5000).put("timeWait", 30))
                .put(pack("eldorado_m_gold_ruby_1", "ms_gold_1.png", 0, 0).put("costRuby", 10).put("gold", 10000))
                .put(pack("eldorado_m_gold_pack_1", "ms_gold_2.png", 0, 1200).put("gold", 100000).put("maxOfDay", 3)));
        // The charge screen's package cards.
        shop.put("packageItems", new JSONArray().put(new JSONObject().put("id", "eldorado_m_package_gold").put("gold", 200000)
                .put("cost", 3300).put("bgStr", "ch_package_bg.png").put("title", "ch_package_title1.png").put("img", "ch_package_gold.png")
                .put("hot", true).put("maxCnt", 3).put("about", "200,000 gold").put("aboutKor", "골드 200,000")));
        // the special goods: on sale for day days from the account's first lobby visit, their bonus day days from purchase
        shop.put("specialGoods", new JSONObject().put("id", "eldorado_m_special_goods").put("cost", 1100).put("ruby", 100).put("day", 3));
        shop.put("rubyProduct", new JSONObject().put("id", "eldorado_m_first").put("ruby", 300).put("cost", 1200).put("type", "first"));
        shop.put("goldProduct", new JSONObject().put("id", "eldorado_m_re").put("ruby", 300).put("cost", 1200).put("type", "re"));
        shop.put("growthRange", new JSONObject().put("id", "eldorado_m_growth").put("img", "ms_package_growth.png")
                .put("minLevel", 1).put("maxLevel", 30));
        shop.put("purchaseUrl", "market://details?id=zennodex.mobile.eldorado");
        shop.put("queryInAppEnabled", true);
        shop.put("useRewardPopup", true);
        shop.put("eventMultiplier", 1);
        shop.put("packageDate", "ok:12월 한정||December only:true");
        // the payback event: 30 days from the server's start (its coins: put_purchase)
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 30);
        shop.put("payback", new JSONObject().put("state", "yes").put("start", new SimpleDateFormat("yyyy-MM-dd").format(new Date()))
                .put("end", new SimpleDateFormat("yyyy-MM-dd").format(end.getTime())));
        shop.put("randomItems", new JSONArray()
                .put(new JSONObject().put("title", "Ruby x100").put("img", "nmonthitem_ruby.png").put("count", "100"))
                .put(new JSONObject().put("title", "Gold x50000").put("img", "nmonthitem_gold.png").put("count", "50000")));
        config.put("shop", shop);
    }
}
