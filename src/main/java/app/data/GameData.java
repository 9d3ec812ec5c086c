package app.data;

import android.content.ContentValues;

import android.util.Base64;

import app.cache.preset.CharPreset;
import app.gacha.event.CardBonus;
import app.gacha.event.GachaCard;
import app.gacha.lucky.ConfigRow;
import app.gacha.lucky.LuckyStepTracker;
import app.item.model.ItemInstance;
import app.shop.bundle.ShopPackage;
import app.config.GameConfig;
import app.controller.MainController;
import app.controller.notice.NoticeInfo;
import app.error.ContextualException;
import app.error.MessageException;
import app.game.ui.BannerData;
import app.login.UserInfo;
import app.login.SyncEndpoint;
import app.cheat.ItemSnapshot;
import app.mailbox.MailEntry;
import app.event.EventInfo;
import app.invite.copy.InviteCodeInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game-server client: every request goes through the HTTP transport as a form POST, and the
 * reply body comes back as text. It also holds the signed-in player's UserInfo.
 */
public class GameData {
	/** The signed-in player's record. */
	public static UserInfo instance;

	public MainController controller;

	public GameData(MainController controller) {
		this.controller = controller;
	}

	// ---------------------------------------------------------------------------------------
	// Transport, config, connect, first data
	// ---------------------------------------------------------------------------------------

	/**
	 * The transport: POSTs values as an x-www-form-urlencoded form to url and returns the reply
	 * body as text. A network failure or a reply other than HTTP 200 throws ContextualException.
	 */
	public String post(String url, ContentValues values) throws ContextualException {
		HttpURLConnection connection = null;
		try {
			StringBuilder form = new StringBuilder();
			if (values != null) {
				for (String key : values.keySet()) {
					Object value = values.get(key);
					if (form.length() > 0) form.append('&');
					form.append(URLEncoder.encode(key, "UTF-8")).append('=')
							.append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
				}
			}
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(GameConfig.networkTimeout);
			connection.setReadTimeout(GameConfig.networkTimeout);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			}
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new ContextualException("HTTP " + code + " " + url);
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = connection.getInputStream()) {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
			}
			return new String(body.toByteArray(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new ContextualException(e + " " + url);
		} finally {
			if (connection != null) connection.disconnect();
		}
	}

	// The callers' other names for the transport.
	public String insert(String url, ContentValues values) throws ContextualException { return post(url, values); }
	public String execute(String url, ContentValues values) throws ContextualException { return post(url, values); }
	public String postRequest(String url, ContentValues values) throws ContextualException { return post(url, values); }
	public String postForm(String url, ContentValues values) throws ContextualException { return post(url, values); }
	public String postValues(String url, ContentValues values) throws ContextualException { return post(url, values); }
	public String postForResult(String url, ContentValues values) throws ContextualException { return post(url, values); }
	public String postForValue(String url, ContentValues values) throws ContextualException { return post(url, values); }

	/** The form every request of this section starts with: the player's id (once there is one), the db and the version. */
	public ContentValues newValues() {
		ContentValues values = new ContentValues();
		if (instance != null && instance.encodedId != null) values.put("id", instance.getId());
		values.put("dbName", GameConfig.dbName);
		values.put("versionName", GameConfig.versionName);
		values.put("versionCode", GameConfig.versionCode);
		return values;
	}

	/** Posts values to path under the game server's base URL; a reply holding "error" throws. */
	public String request(String path, ContentValues values) throws ContextualException {
		String reply = post(GameConfig.serverUrl + path, values);
		if (reply == null || reply.contains("error")) throw new ContextualException(path + " " + reply);
		return reply;
	}

	public JSONObject requestJson(String path, ContentValues values) throws ContextualException {
		String reply = request(path, values);
		try {
			return new JSONObject(reply);
		} catch (JSONException e) {
			throw new ContextualException(path + " " + e.getMessage());
		}
	}

	/**
	 * The start's connection: fetches the game config and loads it (GameConfig.loadConfig). While
	 * the server is being maintained (config "bServerChecking".flag) its message, "title|body" in
	 * the player's language, ends the start instead.
	 */
	public void connect() throws ContextualException, MessageException {
		JSONObject config = requestJson("get_config.php", newValues());
		try {
			JSONObject checking = config.getJSONObject("bServerChecking");
			if (checking.getBoolean("flag")) {
				throw new MessageException("x|" + checking.getString(GameConfig.isKorean() ? "KR" : "EN"));
			}
		} catch (JSONException e) {
			throw new ContextualException("connect " + e.getMessage());
		}
		GameConfig.loadConfig(config);
		try {
			GameConfig.loadOptionData(config, controller);
		} catch (JSONException e) {
			throw new ContextualException("connect " + e.getMessage());
		}
	}

	// The first request's answers (MainController.requestFirstData fills them).
	public String hashKeyResult;
	public String adCntReward;
	public String totalPay;
	public boolean noLoadAd;
	public String dragonGage;
	public String gachaBpMon;
	public CharPreset charPreset;
	public ArrayList<NoticeInfo> notices;
	/** Set when a screen opens while the account is not synced with the server (MenuScene.openScene). */
	public boolean needsSync;

	/** The mail sent with "encGol": AES with the config's mailSecretKey, Base64; the plain mail while the config has no key. */
	public String encodeMail(String mail) {
		if (mail == null || GameConfig.mailSecretKey == null || GameConfig.mailSecretKey.isEmpty()) return mail;
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(GameConfig.mailSecretKey.getBytes(StandardCharsets.UTF_8), "AES"));
			return Base64.encodeToString(cipher.doFinal(mail.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return mail;
		}
	}

	public String requestUserState(String id) throws ContextualException {
		ContentValues values = newValues();
		values.put("id", id);
		return request("get_user_state.php", values);
	}

	public String requestBonusPoint() throws ContextualException {
		return post(GameConfig.serverUrl + "get_bonus_point.php", newValues());
	}

	public String requestCloudPiece() throws ContextualException {
		return post(GameConfig.serverUrl + "get_cloud_piece.php", newValues());
	}

	/** The notices running now: a JSON array of NoticeInfo rows. */
	public ArrayList<NoticeInfo> requestNotices() throws ContextualException {
		String reply = request("get_notice.php", newValues());
		notices = new ArrayList<>();
		try {
			JSONArray rows = new JSONArray(reply);
			for (int i = 0; i < rows.length(); i++) notices.add(new NoticeInfo(rows.getJSONObject(i)));
		} catch (JSONException e) {
			throw new ContextualException("requestNotices " + e.getMessage());
		}
		return notices;
	}

	/** The two banner slots (right, left): a JSON array of two rows {bannerId, imageDefault, imageLocalized} or null. */
	public BannerData[] requestBanners() throws ContextualException {
		String reply = request("get_banner.php", newValues());
		BannerData[] banners = new BannerData[2];
		try {
			JSONArray rows = new JSONArray(reply);
			for (int i = 0; i < banners.length && i < rows.length(); i++) {
				JSONObject row = rows.optJSONObject(i);
				if (row != null) banners[i] = new BannerData(row.getString("bannerId"), row.getString("imageDefault"), row.getString("imageLocalized"));
			}
		} catch (JSONException e) {
			throw new ContextualException("requestBanners " + e.getMessage());
		}
		return banners;
	}

	/** "||"-separated exchange info; field 1 is the server's date (yyyy-MM-dd). */
	public String[] requestExchangeInfo() throws ContextualException {
		return request("get_exchange_info.php", newValues()).split("\\|\\|");
	}

	/** Whether the server turns option number on ("1"); with refresh false the server's stored value is read. */
	public boolean requestOption(boolean refresh, int number) throws ContextualException {
		ContentValues values = newValues();
		values.put("refresh", refresh ? "1" : "0");
		values.put("option", number);
		return request("get_option.php", values).equals("1");
	}

	public boolean requestSubPurchase() throws ContextualException {
		return request("sub/get_sub_purchase.php", newValues()).equals("yes");
	}

	public boolean hasSubscriptionReward() throws ContextualException {
		return request("sub/check_sub_package.php", newValues()).equals("yes");
	}

	/** The player's charge (payment) info of the given type: the server's JSON object. */
	public JSONObject requestChargeInfo(boolean refresh, int type) throws ContextualException {
		ContentValues values = newValues();
		values.put("refresh", refresh ? "1" : "0");
		values.put("type", type);
		return requestJson("get_charge_info.php", values);
	}

	/**
	 * Reads ("GET") or records ("UPDATE") one of the player's states on the server: EASTER_EGG
	 * (found or not) or AWAKENING (the tower awakening level, kept with its tamper-check copy).
	 */
	public String syncState(String action, String state) throws ContextualException {
		ContentValues values = newValues();
		values.put("action", action);
		values.put("state", state);
		String reply = request("sync_state.php", values);
		if (state.equals("EASTER_EGG")) {
			controller.easterEggFound = reply.equals("1");
		} else if (state.equals("AWAKENING")) {
			int level = Integer.parseInt(reply.trim());
			controller.awakeningLevel = level + GameConfig.valueOffset;
			controller.fakeAwakeningLevel = level;
		}
		return reply;
	}

	public int getAdViewCount(int type) throws ContextualException {
		ContentValues values = newValues();
		values.put("type", type);
		return Integer.parseInt(request("get_ad_view_count.php", values).trim());
	}

	/** Sends one line to the server's log, under kind (e.g. "hack", "report"). */
	public void putLog(String kind, String message) throws ContextualException {
		ContentValues values = newValues();
		values.put("kind", kind);
		values.put("log", message);
		request("put_log.php", values);
	}

	public void sendReport(String message) throws ContextualException { putLog("report", message); }
	public void sendRequest(String message) throws ContextualException { putLog("request", message); }
	public void reportHack(String message) throws ContextualException { putLog("hack", message); }
	public void sendHackLog(String message) throws ContextualException { putLog("hack", message); }
	public void logMessage(String message) throws ContextualException { putLog("message", message); }

	/** Writes the player's pending record to the server (see save). */
	public String flush() throws ContextualException { return save(); }
	/** The client under the name ResetDataAction flushes it by (dataStore.cache.flush()). */
	public final GameData cache = this;

	/** Logs why and ends the app, showing why (the player's language) first. */
	public void terminateApp(String why) throws ContextualException {
		controller.activity.showToast(why);
		controller.sendRequestAndExit(why, false);
	}

	// ---------------------------------------------------------------------------------------
	// Sign-in, account, settings, mailbox, quests, events, rankings, PvP
	// ---------------------------------------------------------------------------------------

	/** Whether the build is current: "needUpdate" once loadServerData has read an older build. */
	public String versionState;

	/** The version gate: sends this build's version, keeps the server's versionState and returns its reply. */
	public String loadServerData() throws ContextualException {
		JSONObject reply = requestJson("check_version.php", newValues());
		versionState = reply.optString("versionState", "ok");
		return reply.toString();
	}

	public String checkIdOnServer(String email) throws ContextualException {
		ContentValues values = newValues();
		values.put("mail", encodeMail(email));
		values.put("encGol", "#gol");
		return post(GameConfig.serverUrl + "user/check_id.php", values);
	}

	/** Makes the account of email, the server's new record starting as a new user's; returns its id. */
	public String registerAccount(String email) throws ContextualException {
		ContentValues values = newValues();
		values.put("mail", encodeMail(email));
		values.put("encGol", "#gol");
		values.put("platform", getDeviceKey());
		values.put("country", GameConfig.defaultLocale.getCountry());
		return request("user/register_user.php", values);
	}

	/** The user record "id||nick||platform||country||wallet||units||medals||-||session", or "blockUser". */
	public String fetchRecord(String id) throws ContextualException {
		ContentValues values = newValues();
		values.put("id", id);
		return request("user/get_user_data.php", values);
	}

	public String getUserMail(String id) throws ContextualException {
		ContentValues values = newValues();
		values.put("id", id);
		return request("user/get_user_mail.php", values);
	}

	/** This device's platform name, kept as the user's platform. */
	public String getDeviceKey() {
		return GameConfig.isTvMode ? "TV" : "MOBILE";
	}

	public void connectServer(String id, String name, String address, String platform) throws ContextualException {
		ContentValues values = newValues();
		values.put("id", id);
		values.put("name", name);
		values.put("address", address);
		values.put("platform", platform);
		request("user/connect_user.php", values);
	}

	/** The player's items ("||"-joined keys), or "empty". */
	public String fetchSlotData(String id) throws ContextualException {
		ContentValues values = newValues();
		values.put("id", id);
		return request("user/get_item_data.php", values);
	}

	/** Stores the current player's record (wallet, units, medals, items, nick, presets); the reply is "complete" or "fail". */
	public String save() throws ContextualException {
		UserInfo user = instance;
		ContentValues values = newValues();
		values.put("name", user.nickName);
		values.put("wallet", user.wallet.serialize());
		values.put("units", user.slots.serialize());
		values.put("medals", user.tiles.serialize());
		values.put("items", user.messages.serialize());
		// The presets A/B/C, once the first data has read them (the next sign-in reads them back).
		if (charPreset != null) values.put("preset", charPreset.serialize());
		return request("user/save_user_data.php", values);
	}

	public void confirmPrivacy(String log) throws ContextualException { putLog("privacy", log); }
	/** The login log (sent from its own thread): a failure to send is only printed. */
	public void writeLog(String log, String id, String device) {
		ContentValues values = newValues();
		values.put("id", id);
		values.put("kind", "login");
		values.put("log", log + " | " + device);
		try {
			request("put_log.php", values);
		} catch (ContextualException e) {
			e.printStackTrace();
		}
	}
	/** A save with its reason (the result screen's, the mailbox's, the billing's): as showMessage. */
	public void writeLog(String reason) throws ContextualException { showMessage(reason); }
	// Saves with their reasons too, their callers having changed the record just before (an item
	// equipped, a unit locked, a reward; attendance, a PvP ticket; the settings' toggles; an item
	// combined, a unit upgraded); callers that change nothing (a page opened, pause, a popup shown,
	// a tamper found) log with postMessage.
	public void sendLog(String reason) throws ContextualException { showMessage(reason); }
	public void log(String reason) throws ContextualException { showMessage(reason); }
	public void appendLog(String reason) throws ContextualException { showMessage(reason); }
	public void recordEvent(String reason) throws ContextualException { showMessage(reason); }
	public void logEvent(String reason) throws ContextualException { showMessage(reason); }
	public void reportCheat(String log) throws ContextualException { putLog("hack", log); }
	public void reportTampering(String log) throws ContextualException { putLog("hack", log); }
	public void sendErrorLog(String log) throws ContextualException { putLog("hack", log); }
	/** The user-record error logs (sent while the app closes): a failure to send is only printed. */
	public void reportDataError(String log) {
		try {
			putLog("error", log);
		} catch (ContextualException e) {
			e.printStackTrace();
		}
	}
	public void reportError(String log) throws ContextualException { putLog("error", log); }
	public void reportError(String log, String id) throws ContextualException { putLog("error", id + " | " + log); }
	public void recordRuby(String why, long ruby) throws ContextualException { putLog("ruby", why + ":" + ruby); }
	public void reportRuby(String why, long ruby) throws ContextualException { putLog("ruby", why + ":" + ruby); }
	public void logRubyChange(String why, long ruby) throws ContextualException { putLog("ruby", why + ":" + ruby); }
	public void logReward(String why, long value) throws ContextualException { putLog("reward", why + ":" + value); }
	/** The attendance's character and the daily event's item: sent to the mailbox, as sendReward. */
	public void logItemReward(String what, String key, String text) throws ContextualException { sendReward(what, key, text); }

	public void logRuby(String why, Long ruby) throws ContextualException { putLog("ruby", why + ":" + ruby); }
	public void logEncodeError(String log) throws ContextualException { putLog("error", log); }

	/** Puts a reward (what: RUBY, GOLD, CLOUD, BP, CHAR or ITEM; its value) in the player's mailbox, with why as its text. */
	public void sendReward(String what, String value, String why) throws ContextualException {
		ContentValues values = newValues();
		values.put("what", what);
		values.put("value", value);
		values.put("why", why);
		request("PvP/put_reward.php", values);
	}

	/** Sets the auto-play setting ("1" on, "0" off) and stores the record; a failed save is only printed. */
	public void setAutoPlayFlag(String flag) {
		instance.wallet.autoPlaySetting = flag;
		try {
			save();
		} catch (ContextualException e) {
			e.printStackTrace();
		}
	}

	/** Whether a reply is a failure: null, empty or holding "error". */
	public boolean isErrorResponse(String reply) {
		return reply == null || reply.isEmpty() || reply.contains("error");
	}

	// Wallet transfers: each returns the server's new total.
	public long bankTransfer(long gold) throws ContextualException { return transfer("gold", gold, "bank"); }
	public long stockTransfer(long ruby) throws ContextualException { return transfer("ruby", ruby, "stock"); }
	public long updateCashLog(long cloud, String action, String why) throws ContextualException { return transfer("cloud", cloud, why); }
	/** Adds bp on the server (with its log); returns the new bp total (UserInfo.gainCash takes it). */
	public long makeBpEntry(long bp, String why, String text) throws ContextualException {
		return transfer("bp", bp, why + " " + text);
	}
	public long addBattlePass(long bp, String why, String text) throws ContextualException { return makeBpEntry(bp, why, text); }
	public long addCash(long bp, String why, String text) throws ContextualException { return makeBpEntry(bp, why, text); }

	public long transfer(String what, long amount, String why) throws ContextualException {
		ContentValues values = newValues();
		values.put("what", what);
		values.put("value", amount);
		values.put("why", why);
		return Long.parseLong(request("user/transfer.php", values).trim());
	}

	/** The server's gold and ruby totals. */
	public long[] getTransferLimits() throws ContextualException {
		String[] parts = request("user/get_wallet.php", newValues()).trim().split(",");
		return new long[]{Long.parseLong(parts[0]), Long.parseLong(parts[1])};
	}
	public boolean checkBankLimit(long gold) { return gold >= 0; }
	public boolean checkStockLimit(long ruby) { return ruby >= 0; }

	// TV sync: an endpoint reply is "tvId||dbName||mail||tag", or "no".
	public SyncEndpoint toEndpoint(String reply) {
		if (reply.trim().equals("no")) return null;
		String[] parts = reply.split("\\|\\|");
		SyncEndpoint endpoint = new SyncEndpoint(parts[0], parts[1], parts[2]);
		endpoint.tag = parts[3];
		return endpoint;
	}

	/** The TV account linked to the signed-in mail, or null. */
	public SyncEndpoint syncChars(String email) throws ContextualException { return findSyncByEmail(email); }

	public SyncEndpoint findSyncByEmail(String email) throws ContextualException {
		ContentValues values = newValues();
		values.put("mail", encodeMail(email));
		values.put("encGol", "#gol");
		return toEndpoint(request("sync/get_sync_by_mail.php", values));
	}

	public SyncEndpoint findEndpoint(String email) throws ContextualException { return findSyncByEmail(email); }

	/** Links the TV account id/pass of platform (GameConfig.tvPlatforms) to email; null when the TV account is unknown. */
	public SyncEndpoint createSyncEndpoint(String id, String pass, String email, int platform) throws ContextualException {
		ContentValues values = newValues();
		values.put("tvId", id);
		values.put("pass", pass);
		values.put("mail", encodeMail(email));
		values.put("encGol", "#gol");
		// -1: the login form's platform not chosen yet; the server refuses the link without one.
		values.put("platform", platform < 0 ? "" : GameConfig.tvPlatforms.get(platform).name);
		return toEndpoint(request("sync/create_sync.php", values));
	}

	/** The linked account's items, or "empty". */
	public String fetchExtra(String tvId) throws ContextualException {
		ContentValues values = newValues();
		values.put("id", tvId);
		return request("user/get_item_data.php", values);
	}


	/** The linked TV account's hard-mode record. */
	public ItemSnapshot fetchSnapshot(String tvId) throws ContextualException {
		ContentValues values = newValues();
		values.put("id", tvId);
		return new ItemSnapshot(request("sync/get_snapshot.php", values));
	}

	/** Stores snapshot as the player's hard-mode record. */
	public void saveSnapshot(ItemSnapshot snapshot, String why) throws ContextualException {
		ContentValues values = newValues();
		values.put("snapshot", snapshot.toString());
		values.put("why", why);
		request("sync/put_snapshot.php", values);
	}
	public void saveItemSnapshot(ItemSnapshot snapshot, String why) throws ContextualException { saveSnapshot(snapshot, why); }

	public void commitSync(String why) throws ContextualException {
		save();
		sendLog(why);
	}

	public void unlinkEndpoint(SyncEndpoint endpoint, String why) throws ContextualException {
		ContentValues values = newValues();
		values.put("tvId", endpoint.id);
		values.put("why", why);
		request("sync/delete_sync.php", values);
	}

	public void unlinkAccount(String dbName, String email, String syncUrl, String why) throws ContextualException {
		ContentValues values = newValues();
		values.put("mail", encodeMail(email));
		values.put("encGol", "#gol");
		values.put("name", dbName);
		values.put("why", why + " " + syncUrl);
		request("sync/delete_sync.php", values);
	}

	public void markBlocked(SyncEndpoint endpoint, String why) throws ContextualException { unlinkEndpoint(endpoint, why); }
	public void addBlockRecord(String dbName, String email, String syncUrl, String why) throws ContextualException {
		unlinkAccount(dbName, email, syncUrl, why);
	}

	/** Drops the TV link of this session: requests go back to the base server. */
	public void clearSession() {
		GameConfig.syncUrl = GameConfig.baseUrl;
		GameConfig.syncName = null;
		controller.userController.serverInfo = null;
	}

	/** The mail linked to a TV id, shown as the signed-in account. */
	public String getSyncKey(String tvId) throws ContextualException { return getUserMail(tvId); }

	// Mailbox: rows "no||why||what||value||start||end", joined by "\n"; "no" when empty.
	public ArrayList<MailEntry> getMailList() throws ContextualException {
		ArrayList<MailEntry> list = new ArrayList<>();
		String reply = request("PvP/get_reward_list.php", newValues()).trim();
		if (reply.equals("no") || reply.isEmpty()) return list;
		for (String row : reply.split("\n")) list.add(new MailEntry(row, controller));
		return list;
	}
	public ArrayList<MailEntry> fetchMailList() throws ContextualException { return getMailList(); }
	public boolean hasNewMail() throws ContextualException { return !getMailList().isEmpty(); }

	// Quests: "flag|data" from get_quest.php; saveQuests stores data.
	public void saveQuests(String data) throws ContextualException {
		ContentValues values = newValues();
		values.put("HOST_ID", instance.getHostId());
		values.put("data", data);
		request("put_quest.php", values);
	}

	/** The server's info "||"-separated: [2] its time (yyyy-MM-dd HH:mm:ss), [3] the quest reset tag. */
	public String[] getServerInfo() throws ContextualException {
		return request("get_server_info.php", newValues()).split("\\|\\|");
	}

	// Events.
	public EventInfo eventInfo;

	/** "GET" reads the stamp event into eventInfo, "DAY" also counts today's stamp, "SHOW" marks the stamps as seen; eventInfo is null when it cannot be read. */
	public EventInfo loadEventInfo(String action) {
		ContentValues values = newValues();
		values.put("action", action);
		try {
			eventInfo = new EventInfo(requestJson("event/get_event_info.php", values), controller);
		} catch (JSONException | ContextualException e) {
			e.printStackTrace();
			eventInfo = null;
		}
		return eventInfo;
	}

	/** Today's daily-event rewards: a JSON array of {type, value}. */
	public ArrayList<app.attendance.RewardEntry> getDailyEvents() throws ContextualException, JSONException {
		ArrayList<app.attendance.RewardEntry> list = new ArrayList<>();
		JSONArray rows = new JSONArray(request("event/get_daily_event.php", newValues()));
		for (int i = 0; i < rows.length(); i++) list.add(new app.attendance.RewardEntry(rows.getJSONObject(i)));
		return list;
	}

	public String resolveServerUrl(String url) {
		return url == null || url.isEmpty() ? GameConfig.serverUrl : url;
	}

	// Rankings: rows "rank,id,name,wave,score" joined by ':'.
	public String fetchRanking50() throws ContextualException { return request("ranking/get_ranking_50.php", newValues()); }
	/** The player's wave rank, 0 when unranked. */
	public String fetchMyRanking() throws ContextualException { return request("ranking/get_my_ranking.php", newValues()).trim(); }
	/** The player's best "wave,score". */
	public String fetchScoreWave() throws ContextualException { return request("ranking/get_score_wave.php", newValues()).trim(); }
	/** The PvP board, its last row "myScore,myRank" ("-" when unranked). */
	public String fetchMissionList() throws ContextualException { return request("PvP/get_pvp_ranking.php", newValues()); }

	/** A match is paid with a ticket, else the pass, else gold (PvpEnterAction): without any of them there is no entry. */
	public boolean canEnterPvp() {
		return instance.wallet.extraValue > 0 || controller.checkSubscription() || instance.wallet.getGold() >= GameConfig.pvpCost;
	}

	// The data copy (copyTable: the config's copy request table).
	public String requestCopyInfo(String code) throws ContextualException {
		ContentValues values = newValues();
		values.put("code", code);
		return request(GameConfig.copyUrlGetId, values);
	}
	/** Whether a TV id was copied already ("yes"), asked at url (config copyUrlGetHistoryTv). */
	public String queryCopyHistory(String url, ContentValues values) throws ContextualException {
		return post(GameConfig.serverUrl + url, values);
	}
	public InviteCodeInfo copyInfo;
	public String copyTvId;
	public void setCopyInfo(String tvId, InviteCodeInfo info) { copyTvId = tvId; copyInfo = info; }
	public void markCopyPending(String tvId) throws ContextualException { putLog("copy", "pending " + tvId); }
	/** The copied account's hard-mode record (ItemSnapshot text). */
	public String createCopyToken(String tvId, InviteCodeInfo info) throws ContextualException {
		ContentValues values = newValues();
		values.put("tvId", tvId);
		values.put("name", info == null ? "" : info.name);
		return request("copy/create_copy_token.php", values);
	}
	public void recordCopy(String tvId, String code, String codeKey, InviteCodeInfo info) throws ContextualException {
		ContentValues values = newValues();
		values.put("tvId", tvId);
		values.put("code", code);
		values.put("codeKey", codeKey);
		request(GameConfig.copyUrlPutHistory, values);
	}
	public void saveState() throws ContextualException { save(); }
	public void resetCopyState() { copyInfo = null; copyTvId = null; }

	/** The account reset: the server drops the named part of the player's data. */
	public void deleteRows(String action, String part) throws ContextualException {
		ContentValues values = newValues();
		values.put("action", action);
		values.put("part", part == null ? "all" : part);
		request("user/reset_user.php", values);
	}
	public void clearData() throws ContextualException { deleteRows("DELETE", "record"); }
	public void clearBattle() throws ContextualException { deleteRows("DELETE", "battle"); }
	public void clearProgress() throws ContextualException { deleteRows("DELETE", "progress"); }
	public void clearRecords() throws ContextualException { deleteRows("DELETE", "records"); }
	public void clearPresets() throws ContextualException { deleteRows("DELETE", "presets"); }
	public void clearItems() throws ContextualException { deleteRows("DELETE", "items"); }
	public void clearCards() throws ContextualException { deleteRows("DELETE", "cards"); }
	public void clearTeams() throws ContextualException { deleteRows("DELETE", "teams"); }
	public void clearFriends() throws ContextualException { deleteRows("DELETE", "friends"); }
	public void clearGuilds() throws ContextualException { deleteRows("DELETE", "guilds"); }
	public void clearEvents() throws ContextualException { deleteRows("DELETE", "events"); }
	public void clearMissions() throws ContextualException { deleteRows("DELETE", "quests"); }
	public void clearMail() throws ContextualException { deleteRows("DELETE", "mail"); }
	public void clearStats() throws ContextualException { deleteRows("DELETE", "stats"); }

	// ---------------------------------------------------------------------------------------
	// Battle, its modes and the lobby
	// ---------------------------------------------------------------------------------------

	/** The PvP quest the battle advances: "active|completed|nameKorean|nameEnglish" from quest/update_quest.php. */
	public static class QuestInfo {
		public boolean active;
		public boolean completed;
		public String nameKorean = "";
		public String nameEnglish = "";

		public boolean isActive() { return active; }
		public boolean isCompleted() { return completed; }
	}

	public QuestInfo questInfo = new QuestInfo();
	/** The lobby's chosen account slot; -1 after an account reset. */
	public int selectedSlot;
	/** Set when the ad server refused the ruby ad (get_ad_state.php answered "blocked"). */
	public boolean adBlocked;

	/** The lobby, on entering: fetches the game config again (connect); a maintenance message fails it. */
	public void reload() throws ContextualException {
		try {
			connect();
		} catch (MessageException e) {
			throw new ContextualException("reload " + e.getMessage());
		}
	}

	/** Called by BattleUpdater every GameConfig.updateInterval ms: keeps the session alive. */
	public void tick() {
		if (instance == null || instance.encodedId == null) return;
		try {
			request("battle/tick.php", newValues());
		} catch (ContextualException e) {
			e.printStackTrace();
		}
	}

	public void reconnect() throws ContextualException {
		reload();
	}

	public void sendCheatLog(String log) throws ContextualException { putLog("cheat", log); }
	public void logCheat(String log) throws ContextualException { putLog("cheat", log); }

	/** The meteor's area damage for a stage on a map (formula/get_meteor_ap.php); 0 when the server cannot answer. */
	public long getMeteorCost(int stageNum, int mapNum) {
		ContentValues values = newValues();
		values.put("upgradeLevel", instance.wallet.upgrades.getUpgradeValue(6));
		values.put("stageNum", stageNum);
		values.put("mapNum", mapNum);
		values.put("gameMode", app.game.core.scene.field.StageContext.gameMode);
		try {
			return Long.parseLong(request("formula/get_meteor_ap.php", values).trim());
		} catch (ContextualException | NumberFormatException e) {
			e.printStackTrace();
			return 0L;
		}
	}

	/** Records a world-boss fight: the damage dealt and the boss's HP before and after. */
	public void sendBossResult(int bossNum, long damage, long firstHp, long curHp, boolean win) throws ContextualException {
		ContentValues values = newValues();
		values.put("bossNum", bossNum);
		values.put("damage", damage);
		values.put("firstHp", firstHp);
		values.put("curHp", curHp);
		values.put("win", win ? "1" : "0");
		request("boss/put_boss_result.php", values);
	}

	/** Keeps the wave-ranking record: the server keeps the best wave and score. */
	public void updateWaveRecord(int wave, long score) {
		ContentValues values = newValues();
		values.put("wave", wave);
		values.put("score", score);
		try {
			request("ranking/update_wave_record.php", values);
		} catch (ContextualException e) {
			e.printStackTrace();
		}
	}

	/** The total world-boss damage of a player, as integer text (the home and tower level read it). */
	public String fetchValue(UserInfo user) {
		ContentValues values = newValues();
		values.put("userId", user.getId());
		try {
			return request("boss/get_boss_damage.php", values).trim();
		} catch (ContextualException e) {
			return "0";
		}
	}


	/** Advances the quest of this type; an unanswered request leaves questInfo as it was. */
	public void updateQuest(String type) {
		ContentValues values = newValues();
		values.put("type", type);
		String[] parts;
		try {
			parts = request("quest/update_quest.php", values).trim().split("\\|", -1);
		} catch (ContextualException e) {
			e.printStackTrace();
			return;
		}
		questInfo.active = parts[0].equals("1");
		questInfo.completed = parts.length > 1 && parts[1].equals("1");
		if (parts.length > 3) {
			questInfo.nameKorean = parts[2];
			questInfo.nameEnglish = parts[3];
		}
	}

	/** Records a ruby purchase made in battle (the start items): what and the ruby change. */
	public void recordPurchase(String what, int rubyChange) {
		ContentValues values = newValues();
		values.put("what", what);
		values.put("ruby", rubyChange);
		try {
			request("battle/put_start_item.php", values);
		} catch (ContextualException e) {
			e.printStackTrace();
		}
	}

	/** 0 when an ad of this type may be shown now; sets adBlocked when the server refuses ads. */
	public int getAdState(int type) throws ContextualException {
		ContentValues values = newValues();
		values.put("type", type);
		String reply = request("get_ad_state.php", values).trim();
		adBlocked = reply.equals("blocked");
		return adBlocked ? 0 : Integer.parseInt(reply);
	}

	/** How many rewards of this ad type the player may still take today (read before the view is reported). */
	public int getItemCount(int type) throws ContextualException {
		return GameConfig.maxAdCount - getAdViewCount(type);
	}

	/** Reloads today's ruby-ad count into the player's record. */
	public void refreshAdCount() throws ContextualException {
		instance.adWatchCount = getAdViewCount(7);
	}

	/** The special goods on sale: "remaining ms||name", remaining -1 when none can be bought. */
	public String getSpecialGoodsInfo() {
		try {
			return request("event/get_special_goods_info.php", newValues()).trim();
		} catch (ContextualException e) {
			// the callers' parse of "" fails into their error paths
			return "";
		}
	}

	/** The purchase still waiting for the store, or null. */
	public String getPendingPurchase() {
		try {
			String reply = request("shop/get_pending_purchase.php", newValues()).trim();
			return reply.equals("no") ? null : reply;
		} catch (ContextualException e) {
			return null;
		}
	}

	/** The running payment event, or null (loadEventInfo fills it). */
	public EventInfo getActiveEvent() {
		return eventInfo;
	}

	/** Whether the "reverse" event runs now (the lobby shows its icon). */
	public boolean isReverseEvent() {
		try {
			return request("event/get_reverse_event.php", newValues()).trim().equals("yes");
		} catch (ContextualException e) {
			return false;
		}
	}

	/** The spawners' timing, "delay|count" (the battle reads the delay); "0|0" when unanswered. */
	public String getSpawnInfo() {
		try {
			return request("battle/get_spawn_info.php", newValues()).trim();
		} catch (ContextualException e) {
			return "0|0";
		}
	}

	/** The monthly pass's last day, "yyyy-MM-dd", or "no". */
	public String getMonthlyEndDate() {
		try {
			return request("shop/get_monthly_end_date.php", newValues()).trim();
		} catch (ContextualException e) {
			return "no";
		}
	}

	/** Grants tickets with a log line; returns the player's new ticket count. */
	public long addTicketsWithLog(long tickets, String why, String detail) throws ContextualException {
		ContentValues values = newValues();
		values.put("tickets", tickets);
		values.put("why", why);
		values.put("detail", detail);
		return Long.parseLong(request("battle/add_tickets.php", values).trim());
	}

	// ---------------------------------------------------------------------------------------
	// Shop, billing, ads, payment
	// ---------------------------------------------------------------------------------------

	/** When the ruby and gold reward ads were last watched (ms, 0 = never): sendRequest loads them. */
	public long lastRubyAdTime, lastGoldAdTime;
	/** "yes" once a purchase passed the client checks (BillingManager.verifyPurchase). */
	public String duplicateResult;

	/** The player's purchases of pack: "account" (ever), "month" (this month) or "day" (today). */
	public int requestBuyCount(app.charge.ChargeProduct pack, String period) throws ContextualException {
		ContentValues values = newValues();
		values.put("itemId", pack.productId);
		values.put("period", period);
		return Integer.parseInt(request("shop/get_buy_count.php", values).trim());
	}
	/** As requestBuyCount; a failed request shows the network error popup and counts 0. */
	public int getBuyCount(app.charge.ChargeProduct pack, String period) {
		try {
			return requestBuyCount(pack, period);
		} catch (ContextualException e) {
			controller.inputController.showNetworkError(false, e.getMessage());
			return 0;
		}
	}
	public int getAccountCount(app.charge.ChargeProduct pack) { return getBuyCount(pack, "account"); }
	public int getMonthlyCount(app.charge.ChargeProduct pack) { return getBuyCount(pack, "month"); }
	public int getDailyCount(app.charge.ChargeProduct pack) { return getBuyCount(pack, "day"); }
	// The callers' other names for the counts.
	public int getPurchaseCount(app.charge.ChargeProduct pack) { return getAccountCount(pack); }
	public int getPurchaseCount(app.charge.packages.PackageItem pack) throws ContextualException { return requestBuyCount(pack, "account"); }
	public int countAccountPurchases(app.charge.ChargeProduct pack) { return getAccountCount(pack); }
	public int getSpecialCount(app.charge.ChargeProduct pack) { return getAccountCount(pack); }
	public int getPackageBonus(app.charge.ChargeProduct pack) { return getAccountCount(pack); }
	public int getPackageCount(app.charge.ChargeProduct pack) { return getAccountCount(pack); }
	public int countMonthlyPurchases(app.charge.ChargeProduct pack) { return getMonthlyCount(pack); }
	public int countDailyPurchases(app.charge.ChargeProduct pack) { return getDailyCount(pack); }
	public int getPackageBonusAlt(app.charge.ChargeProduct pack) { return getDailyCount(pack); }
	public String getRecordValue(String action, String key, app.charge.ChargeProduct pack) {
		return String.valueOf(getAccountCount(pack));
	}
	/** Whether the player owns pack (bought at least once); refresh is unused. */
	public boolean isPackageAvailable(boolean refresh, app.charge.ChargeProduct pack) { return getAccountCount(pack) > 0; }
	public boolean isPackageOnSale(boolean refresh, app.charge.ChargeProduct pack) { return isPackageAvailable(refresh, pack); }
	public boolean canEnterJumping(boolean refresh, app.charge.ChargeProduct pack) { return isPackageAvailable(refresh, pack); }
	public boolean isGrowthUnlocked(boolean refresh, app.charge.ChargeProduct pack) { return isPackageAvailable(refresh, pack); }

	/** The story package's reward marks ("normal" or "hard"); empty until the package is bought. */
	public ArrayList<app.shop.flag.TimedFlag> getFlagList(String mode) {
		ContentValues values = newValues();
		values.put("mode", mode);
		ArrayList<app.shop.flag.TimedFlag> flags = new ArrayList<>();
		try {
			JSONArray array = new JSONArray(request("shop/get_story_flags.php", values));
			for (int i = 0; i < array.length(); i++) {
				JSONObject flag = array.getJSONObject(i);
				flags.add(new app.shop.flag.TimedFlag(flag.getBoolean("active"), flag.getLong("endTime")));
			}
		} catch (ContextualException | JSONException e) {
			controller.inputController.showNetworkError(false, e.getMessage());
		}
		return flags;
	}
	public ArrayList<app.shop.flag.TimedFlag> getItemsByCategory(String mode) { return getFlagList(mode); }
	/** Marks the story package's reward of map mapIndex (1-based) as taken; rewardKey is its ruby. */
	public void recordReward(int mapIndex, String rewardKey, String mode) throws ContextualException {
		ContentValues values = newValues();
		values.put("mode", mode);
		values.put("map", mapIndex);
		values.put("reward", rewardKey);
		request("shop/put_story_reward.php", values);
	}
	/** Pays a package reward: kind "RUBY" adds value rubies; why goes to the log. */
	public void recordPayment(String kind, String value, String why) throws ContextualException {
		if (kind.equals("RUBY")) instance.storeStock(Long.parseLong(value));
		putLog("reward", kind + ":" + value + ":" + why);
	}

	/** The subscription: "no", or the next payment date ("no" when the request fails). */
	public String getSubscriptionState() {
		try {
			return request("sub/get_sub_state.php", newValues()).trim();
		} catch (ContextualException e) {
			controller.inputController.showNetworkError(false, e.getMessage());
			return "no";
		}
	}
	public boolean isSubscribed() { return !getSubscriptionState().equals("no"); }

	/**
	 * The auto-play pass bought in Settings: the server tells the time left of the last one bought
	 * (0 when none is running); while any is left the pass is held, and MainGLRenderer counts it down.
	 */
	public void loadAutoPlayPass() throws ContextualException {
		long left = Long.parseLong(request("shop/get_auto_play_time.php", newValues()).trim());
		controller.scoreController.remainMs = left;
		controller.scoreController.endTime = 0L;
		controller.scoreController.timed = left > 0;
		controller.userController.refresh(left > 0);
	}

	public int getPlayerLevel() { return instance.wallet.getLevel(); }
	public String getServerUrl(app.charge.ChargeProduct pack) { return GameConfig.serverUrl; }
	/** The charge screen's event multiplier (1 = no event). */
	public int getBonusMultiplier() {
		try {
			return Integer.parseInt(request("shop/get_bonus_multiplier.php", newValues()).trim());
		} catch (ContextualException e) {
			return 1;
		}
	}
	/** The package screen's sale dates: "ok:<kr>||<en>:<flag>". */
	public app.charge.packages.PackageDateInfo getPackageDateInfo() throws ContextualException {
		return new app.charge.packages.PackageDateInfo(request("shop/get_package_date.php", newValues()).trim());
	}

	/**
	 * Grants a purchase that passed the client checks: the server records it (order, price, month
	 * total), the ruby, gold and cloud are added, the Play purchase is consumed when needConsume,
	 * and the shop's tile or the charge popup shows the result. PurchaseInfo keeps the token in
	 * orderId and the order id in productId.
	 */
	public String processPurchase(app.billing.PurchaseInfo info, boolean needConsume, String functionName,
			com.android.billingclient.api.Purchase purchase) throws ContextualException {
		app.charge.ChargeProduct product = info.product;
		ContentValues values = newValues();
		values.put("itemId", product.productId);
		values.put("orderId", info.productId);
		values.put("token", info.orderId);
		values.put("cost", product.cost);
		values.put("functionName", functionName);
		String reply = request("shop/put_purchase.php", values);
		if (needConsume) {
			app.billing.BillingManager billing = controller.dialogController;
			billing.billingClient.consumeAsync(com.android.billingclient.api.ConsumeParams.newBuilder()
					.setPurchaseToken(info.orderId).build(), new app.billing.ConsumeListener(billing));
		}
		if (product.productId.equals(GameConfig.autoDesign.productId)) loadAutoPlayPass();
		long ruby = product.verifyRuby(controller);
		if (ruby != 0) instance.storeStock(ruby);
		if (product instanceof ShopPackage) {
			ShopPackage pack = (ShopPackage) product;
			if (pack.getGoldCost(controller) != 0) instance.storeBank(pack.getGoldCost(controller));
			if (pack.getCloudCost(controller) != 0) instance.gainCashWithLog(pack.getCloudCost(controller), "결제");
			controller.stageController.runPurchaseReward(pack, info);
		} else if (ruby != 0) {
			controller.stageController.showSuccess(product, "RUBY", ruby);
		}
		controller.stageController.dismissProgress();
		return reply;
	}

	/** The random item a month_random_item_1 purchase gave (JSON RESULT, PRODUCT_TITLE, ...). */
	public app.shop.pack.anim.ProductInfo buildProductInfo(app.billing.PurchaseInfo info, String action, String a, String b) {
		ContentValues values = newValues();
		values.put("itemId", info.product.productId);
		values.put("orderId", info.productId);
		values.put("action", action);
		try {
			return new app.shop.pack.anim.ProductInfo(new JSONObject(request("shop/get_random_item.php", values)));
		} catch (ContextualException | JSONException e) {
			controller.inputController.showNetworkError(false, e.getMessage());
			return new app.shop.pack.anim.ProductInfo(new JSONObject(java.util.Collections.singletonMap("RESULT", "FAIL")));
		}
	}

	/** Reports a purchase's state (PURCHASED, PENDING, ...) to the server's purchase log. */
	public void updatePurchaseState(com.android.billingclient.api.Purchase purchase, String state) throws ContextualException {
		ContentValues values = newValues();
		values.put("orderId", purchase.getOrderId());
		values.put("itemId", purchase.getProducts().get(0));
		values.put("state", state);
		request("shop/put_purchase_state.php", values);
	}
	public void updateState(String state) throws ContextualException {
		ContentValues values = newValues();
		values.put("state", state);
		request("shop/put_purchase_state.php", values);
	}

	/**
	 * The reward ads' times: "GET" loads lastRubyAdTime and lastGoldAdTime, "UPDATE" stores time
	 * as the last "RUBY" or "GOLD" ad. The reply is "rubyTime|goldTime".
	 */
	public void sendRequest(long time, String kind, String action) {
		ContentValues values = newValues();
		values.put("time", time);
		values.put("kind", kind == null ? "" : kind);
		values.put("action", action);
		try {
			String[] times = request("shop/ad_time.php", values).trim().split("\\|");
			lastRubyAdTime = Long.parseLong(times[0]);
			lastGoldAdTime = Long.parseLong(times[1]);
		} catch (ContextualException e) {
			controller.inputController.showNetworkError(false, e.getMessage());
		}
	}
	public void logTransaction(long time, String kind, String action) throws ContextualException { sendRequest(time, kind, action); }

	/** Reports one watched ad (AdRequestTask). */
	public void reportAdView(int adType) throws ContextualException {
		ContentValues values = newValues();
		values.put("adType", adType);
		request("put_ad_view.php", values);
		instance.adWatchCount++;
	}

	// The payback event: "state|start|end|value|count" ("-1" for no dates); "no" when the request fails.
	public String[] getPayback() {
		try {
			return request("payback/get_payback.php", newValues()).trim().split("\\|");
		} catch (ContextualException e) {
			return new String[] {"no", "-1", "-1", "0", "0"};
		}
	}
	public String getPaybackState() { return getPayback()[0]; }
	public String getStatus() { return getPaybackState(); }
	public String getPaybackStart() { return getPayback()[1]; }
	public String getPaybackEnd() { return getPayback()[2]; }
	public String getPaybackValue() { return getPayback()[3]; }
	public String getPaybackCount() { return getPayback()[4]; }

	// The shop's logs.
	public void logAdReward(String why, long value) throws ContextualException { putLog("ad", why + ":" + value); }
	public void addHistory(String why, long value) throws ContextualException { putLog("ruby", why + ":" + value); }
	public void addLog(String why, long value) throws ContextualException { putLog("ruby", why + ":" + value); }
	public void postMessage(String log) throws ContextualException { putLog("log", log); }
	public void logError(String log) throws ContextualException { putLog("hack", log); }
	public void showPurchaseError(String log) throws ContextualException { putLog("purchase", log); }
	public void logPurchaseFail(String ruby, String cost, String token) throws ContextualException {
		putLog("purchase", "fail ruby " + ruby + " cost " + cost + " token " + token);
	}
	/** Saves the player's record, logging why (the screen or action that saves). */
	public void showMessage(String reason) throws ContextualException {
		putLog("save", reason);
		save();
	}
	/** Runs task on a new thread. */
	public void scheduleTask(app.anim.base.Task2 task) { new Thread(task).start(); }
	/** The legacy charge reward popup. */
	public void showRewardPopup(app.charge.ChargeProduct product) {
		controller.stageController.showSuccess(product, "RUBY", product.verifyRuby(controller));
	}
	/** Legacy in-app billing (BillingHelper): the purchase data goes to the server's purchase record. */
	public void runPurchaseReward(com.android.vending.billing.IInAppBillingService service, String purchaseData) throws ContextualException {
		ContentValues values = newValues();
		values.put("purchaseData", purchaseData);
		request("shop/put_purchase.php", values);
	}

	// ---------------------------------------------------------------------------------------
	// Gacha, items, team, level-up, upgrades
	// ---------------------------------------------------------------------------------------

	/** "yes" once the A-grade BP item table is bought (buyable once). */
	public String packagePurchased = "no";

	/** The server's clock: [0] is its time in ms. */
	public String[] getServerTime() throws ContextualException {
		return request("get_server_time.php", newValues()).trim().split("\\|");
	}

	public boolean isEmptyResponse(String reply) {
		return reply == null || reply.trim().isEmpty();
	}

	public long getBp() {
		return instance.wallet.getBp();
	}

	/** The server's per-card gacha bonuses, a JSON array of {idx, star, num, double}, by card index. */
	public HashMap<Integer, CardBonus> getCardBonuses() throws ContextualException {
		HashMap<Integer, CardBonus> bonuses = new HashMap<>();
		try {
			JSONArray rows = new JSONArray(request("gacha/get_card_bonus.php", newValues()));
			for (int i = 0; i < rows.length(); i++) {
				CardBonus bonus = new CardBonus(rows.getJSONObject(i));
				bonuses.put(bonus.idx, bonus);
			}
		} catch (JSONException e) {
			throw new ContextualException("getCardBonuses " + e.getMessage());
		}
		return bonuses;
	}

	/** The server checks the price the client is about to pay for gacha card's draw. */
	public boolean checkGachaPrice(GachaCard card, long cost) throws ContextualException {
		ContentValues values = newValues();
		values.put("idx", card.cardIndex);
		values.put("cost", cost);
		return request("gacha/check_gacha_price.php", values).trim().equals("ok");
	}

	public boolean isGachaEventOn() {
		try {
			return request("event/event_gacha_on.php", newValues()).trim().equals("yes");
		} catch (ContextualException e) {
			return false;
		}
	}

	/** Milliseconds left of the player's special goods, or null when none runs. */
	public String getSpecialGoodsTime() {
		try {
			String reply = request("gacha/get_special_goods_time.php", newValues()).trim();
			return reply.isEmpty() ? null : reply;
		} catch (ContextualException e) {
			return null;
		}
	}

	/** The event BP the server grants for a draw; returns the BP to add. */
	public long addEventBp(int bp, String why, String detail) throws ContextualException {
		ContentValues values = newValues();
		values.put("bp", bp);
		values.put("etc", why + detail);
		return Long.parseLong(request("event/event_gacha_add_bp.php", values).trim());
	}

	/** The lucky chance event: "yes|label|value". */
	public ConfigRow getLuckyChanceConfig() throws ContextualException {
		return new ConfigRow(request("event/get_lucky_chance.php", newValues()).trim());
	}

	/** The player's lucky step: "step|eventIndex". */
	public LuckyStepTracker getLuckyStepTracker(ConfigRow config, MainController game) throws ContextualException {
		String[] parts = request("event/get_lucky_step.php", newValues()).trim().split("\\|");
		return new LuckyStepTracker(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), game);
	}

	/** Records a paid lucky step and its ruby win; the server moves the player to the next step. */
	public LuckyStepTracker updateLuckyInfo(LuckyStepTracker tracker, int ruby, ConfigRow config, MainController game) throws ContextualException {
		ContentValues values = newValues();
		values.put("step", tracker.verifiedStep(game));
		values.put("cost", tracker.verifiedCost(game));
		values.put("ruby", ruby);
		values.put("label", config.label);
		String[] parts = request("event/update_lucky_step.php", values).trim().split("\\|");
		return new LuckyStepTracker(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), game);
	}

	/** Rewarded ads the player has watched today (for the ad re-roll's limit). */
	public int getAdCount() throws ContextualException {
		return Integer.parseInt(request("gacha/get_ad_count.php", newValues()).trim());
	}

	/** The character gacha's draw: logged, and the record (with the units drawn) saved. */
	public void sendGachaLog(String card, String cost, String units) throws ContextualException {
		putLog("gacha", card + ":" + cost + ":" + units);
		save();
	}

	public void sendActionLog(String message) throws ContextualException { putLog("action", message); }
	/** A BP draw's cost (the BP spent on the client just before): taken off the server's bp, as makeBpEntry adds. */
	public void sendBpLog(long bp, String why, String detail) throws ContextualException {
		makeBpEntry(-bp, why, detail);
	}
	public void sendRubyLog(String why, long ruby) throws ContextualException { putLog("ruby", why + ":" + ruby); }
	public void logValue(String why, long value) throws ContextualException { putLog("ruby", why + value); }
	public void logStat(String why, long value) throws ContextualException { putLog("ruby", why + value); }
	public void logWithValue(String why, long value) throws ContextualException { putLog("ruby", why + value); }
	public void logCurrencyChange(String why, long value) throws ContextualException { putLog("currency", why + ":" + value); }
	public void logStatus(String message) throws ContextualException { putLog("action", message); }
	public void logDebugMessage(String message) throws ContextualException { putLog("debug", message); }
	public void recordBpChange(long bp, String why, String detail) throws ContextualException { sendBpLog(bp, why, detail); }
	public void recordRubyChange(String why, long ruby) throws ContextualException { sendRubyLog(why, ruby); }

	/** The item gacha's draw: logged, and the record (with the items drawn) saved. */
	public void logGacha(String card, String cost, String items, boolean bp) throws ContextualException {
		putLog("itemGacha", card + ":" + cost + ":" + (bp ? "BP" : "RUBY") + ":" + items);
		save();
	}

	/** The seven item gacha tables (config "itemGachaList"), and whether the A-grade table is bought. */
	public ArrayList<app.item.gacha.GachaItemData> loadGachaTables() throws ContextualException {
		ArrayList<app.item.gacha.GachaItemData> tables = new ArrayList<>();
		try {
			JSONObject reply = requestJson("Item/get_item_gacha.php", newValues());
			JSONArray rows = reply.getJSONArray("tables");
			for (int i = 0; i < rows.length(); i++) tables.add(new app.item.gacha.GachaItemData(rows.getJSONObject(i)));
			packagePurchased = reply.getString("packagePurchased");
		} catch (JSONException e) {
			throw new ContextualException("loadGachaTables " + e.getMessage());
		}
		return tables;
	}

	/**
	 * Buys one item of BP table title: the server draws its tier and grade ("tier|grade"); the
	 * item is added to the player's items and the record saved.
	 */
	public ItemInstance addItemInstance(String cost, String title) throws ContextualException {
		ContentValues values = newValues();
		values.put("cost", cost);
		values.put("title", title);
		String[] parts = request("Item/buy_bp_item.php", values).trim().split("\\|");
		ItemInstance item = controller.purchaseController.create(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
		instance.messages.addItem(item);
		save();
		return item;
	}

	/** The failed combines counted toward grade's pity (insurance). */
	public int getOwnedCount(String grade) throws ContextualException {
		ContentValues values = newValues();
		values.put("grade", grade);
		return Integer.parseInt(request("Item/get_item_insure.php", values).trim());
	}

	/** Records a combine of grade; a failure ("no") adds one to its pity. Returns the pity now. */
	public int upgradeItem(String grade, String log, String success) throws ContextualException {
		ContentValues values = newValues();
		values.put("grade", grade);
		values.put("etc", log);
		values.put("success", success);
		return Integer.parseInt(request("Item/upgrade_item.php", values).trim());
	}

	/** The combine event's ruby reward per grade index; empty while no event runs. */
	public ArrayList<Integer> getItemCounts() throws ContextualException {
		ArrayList<Integer> counts = new ArrayList<>();
		try {
			JSONArray rows = new JSONArray(request("event/event_item_up_ruby.php", newValues()));
			for (int i = 0; i < rows.length(); i++) counts.add(rows.getInt(i));
		} catch (JSONException e) {
			throw new ContextualException("getItemCounts " + e.getMessage());
		}
		return counts;
	}

	public boolean isEventEnabled() {
		try {
			return !request("event/event_item_up.php", newValues()).trim().equals("none");
		} catch (ContextualException e) {
			return false;
		}
	}

	/** Items past the trace grade, or a bad one, go to the server. */
	public void uploadItemList(String why) throws ContextualException {
		ContentValues values = newValues();
		values.put("etc", why);
		values.put("items", instance.messages.serialize());
		request("Item/upload_item_list.php", values);
	}

	/** The evolution event's ruby bonus by the star before evolving; empty while no event runs. */
	public ArrayList<Integer> loadEvolCosts() throws ContextualException, JSONException {
		ArrayList<Integer> costs = new ArrayList<>();
		JSONArray rows = new JSONArray(request("event/event_evol_ruby.php", newValues()));
		for (int i = 0; i < rows.length(); i++) costs.add(rows.getInt(i));
		return costs;
	}

	/** Empties the presets kept on the server. */
	public void clearSlotsOnServer() {
		try {
			request("clear_preset_char.php", newValues());
		} catch (ContextualException e) {
			e.printStackTrace();
		}
	}

	/** Keeps the level-up result and its materials on the server. */
	public void saveState(String result, String materials, String preview) throws ContextualException {
		ContentValues values = newValues();
		values.put("result", result);
		values.put("materials", materials);
		values.put("preview", preview);
		values.put("slots", instance.slots.serialize());
		request("update_char_levelup.php", values);
	}

	/** Whether this player may raise upgrades past the player-level limits. */
	public boolean hasLevelBypass() throws ContextualException {
		return request("get_level_bypass.php", newValues()).trim().equals("yes");
	}

	/** The player's rank reward index ("0" for none). */
	public String getRankString(UserInfo user) {
		try {
			return request("get_rank_reward.php", newValues()).trim();
		} catch (ContextualException e) {
			return "0";
		}
	}

	/** The character event: "multiplier|mark" (multiplier 1 = no event). */
	public String getMaxLevelConfig() {
		try {
			return request("event/event_char_mul.php", newValues()).trim();
		} catch (ContextualException e) {
			return "1|";
		}
	}

	public String getGapSlotInfo() { return getMaxLevelConfig(); }

	/** One line of the team screen's change log. */
	public void addLog(String why) throws ContextualException { putLog("action", why); }

	/** How many times this month the player bought the two-character pack. */
	public int getCharLimit(ShopPackage pack) {
		ContentValues values = newValues();
		values.put("productId", pack.productId);
		try {
			return Integer.parseInt(request("shop/charSelectPack/get_char_limit.php", values).trim());
		} catch (ContextualException e) {
			return 0;
		}
	}

	// ---------------------------------------------------------------------------------------
	// World map, stages, results, stories, other modes
	// ---------------------------------------------------------------------------------------

	// Stages: run and clear counts, the ad-free flag, the player's flags, story titles, rewards.
	/** The ad gate of stage entry and retry: "no" while ads may show, "yes" for ad-free players. */
	public String adState = "no";
	public String adMode = "no";

	public ContentValues stageValues(String key, Object value) {
		ContentValues values = newValues();
		if (value != null) values.put(key, String.valueOf(value));
		return values;
	}

	/** Today's runs of a run-count stage, as the decimal text the server keeps ("" if it cannot be read). */
	public String getRunCount(int stage) {
		try {
			return request("Stage/get_stage_run_count.php", stageValues("stage", stage)).trim();
		} catch (ContextualException e) {
			e.printStackTrace();
			return "";
		}
	}

	/** How often the player has cleared a reward stage (shown as clears/statCount). */
	public int getClearCount(int stage) {
		try {
			return Integer.parseInt(request("Stage/get_stage_clear_count.php", stageValues("stage", stage)).trim());
		} catch (ContextualException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** "true" when the player's stages are exempt from the entry ad, else "false". */
	public String getFlag() throws ContextualException {
		String flag = request("Stage/get_ad_free_flag.php", newValues()).trim();
		adState = adMode = flag.equals("true") ? "yes" : "no";
		return flag;
	}

	/** The auto-play toggle ("0" off, "1" on): kept on the record, then saved with it. */
	public void setFlag(String flag) {
		setAutoPlayFlag(flag);
	}

	/** Test servers only: takes back the player's last stage clear and saves the record. */
	public void prevStage() {
		int stage = instance.getTileCount();
		if (stage <= 1) return;
		instance.setTile(stage, "X");
		instance.setTile(stage - 1, "T");
		try {
			save();
		} catch (ContextualException e) {
			e.printStackTrace();
		}
	}

	/** The story package's marks the result screen claims (getFlagList, the ones the claim sets): none until it is bought. */
	public ArrayList<app.shop.flag.TimedFlag> checkTitles(String kind) throws ContextualException {
		return getFlagList(kind);
	}

	/** The server's experience multiplier for wins (1, or more during an event). */
	public int getRewardMultiplier() throws ContextualException {
		return Integer.parseInt(request("Stage/get_reward_multiplier.php", newValues()).trim());
	}

	/** The enemy-book ids the player has met, comma separated, or "none". */
	public String getEnemyList() throws ContextualException {
		return request("Charbook/get_enemy_list.php", stageValues("HOST_ID", instance.getId())).trim();
	}

	/** Puts a reward in the player's mailbox: type "CHAR" or "ITEM", its number and the mail text. */
	public void sendMail(String type, String value, String text) throws ContextualException {
		ContentValues values = newValues();
		values.put("type", type);
		values.put("value", value);
		values.put("text", text);
		request("mail/send_mail.php", values);
	}

	// Ranking (wave) mode: the best wave and score.
	public void saveScoreWave(int wave, long score) throws ContextualException {
		ContentValues values = newValues();
		values.put("wave", wave);
		values.put("score", score);
		request("ranking/put_score_wave.php", values);
	}

	// World boss.
	/** "play" while the current boss can be fought. */
	public String getPlayMode() throws ContextualException {
		return request("boss/get_play_mode.php", newValues()).trim();
	}

	public int fetchBossNum() throws ContextualException {
		return Integer.parseInt(request("boss/get_boss_num.php", newValues()).trim());
	}

	/** The boss's remaining HP. */
	public long fetchBossHp(int bossNum) throws ContextualException {
		return Long.parseLong(request("boss/get_boss_hp.php", stageValues("bossNum", bossNum)).trim());
	}

	/** The damage ranking: rows "rank,platform,team,name,id,damage" joined by ':' ("" when empty). */
	public String fetchBossData() throws ContextualException {
		return request("boss/get_boss_ranking.php", newValues()).trim();
	}

	/** The player's free boss tickets left today. */
	public int fetchBossTicket() throws ContextualException {
		return Integer.parseInt(request("boss/get_boss_ticket.php", newValues()).trim());
	}

	/** When the current boss leaves, in epoch ms. */
	public long getDeadline() throws ContextualException {
		return Long.parseLong(request("boss/get_boss_deadline.php", newValues()).trim());
	}

	/** The player's own ranking row, or "empty". */
	public String getRankingData() throws ContextualException {
		return request("boss/get_boss_my_ranking.php", newValues()).trim();
	}

	/** Stores the player's ticket count after one is used. */
	public void updateTicketLog(int ticket, String log) throws ContextualException {
		ContentValues values = stageValues("ticket", ticket);
		values.put("log", log);
		request("boss/update_boss_ticket.php", values);
	}

	// Cloud garden.
	public app.cloudgarden.RankingResponse gardenInfo;

	public boolean canEnterCloudGarden() throws ContextualException {
		return request("cloud_garden/can_enter.php", newValues()).trim().equals("yes");
	}

	/** One cloud-garden request by MODE (RANKING_GET, GAME_TICKET, GAME_RUBY, GAME_END); the reply goes to gardenInfo. */
	public app.cloudgarden.RankingResponse cloudGarden(String mode) throws ContextualException {
		ContentValues values = stageValues("MODE", mode);
		if (mode.equals("GAME_END")) values.put("SCORE", String.valueOf(controller.inputController.lobbyScene.params.data.get("score")));
		try {
			gardenInfo = new app.cloudgarden.RankingResponse(requestJson("cloud_garden/cloud_garden.php", values), controller);
		} catch (JSONException e) {
			throw new ContextualException("cloudGarden " + e.getMessage());
		}
		return gardenInfo;
	}

	/** The end of a cloud-garden game (GAME_END, with its score); a failed send is only printed. */
	public void sendEvent(String mode) {
		try {
			cloudGarden(mode);
		} catch (ContextualException e) {
			e.printStackTrace();
		}
	}

	// Daily dungeon.
	/** Today's dungeon: "dayNum:charId:extraCount", dayNum 0 for Monday. */
	public app.dungeon.DungeonDayInfo getDungeonDayInfo() throws ContextualException {
		return new app.dungeon.DungeonDayInfo(request("dungeon/get_dungeon_day.php", newValues()).trim());
	}

	/** The ruby rate of a ticket bought at the entry (10 outside events). */
	public long getDungeonEventValue() throws ContextualException {
		return Long.parseLong(request("dungeon/get_dungeon_event_value.php", newValues()).trim());
	}

	public int getTicketCount() throws ContextualException {
		return Integer.parseInt(request("dungeon/get_dungeon_ticket.php", newValues()).trim());
	}

	/** Adds delta (negative to spend) to the player's dungeon tickets. */
	public void changeTicketCount(int delta, String log) throws ContextualException {
		ContentValues values = stageValues("delta", delta);
		values.put("log", log);
		request("dungeon/change_dungeon_ticket.php", values);
	}

	public void logDungeonPurchase(String result, int step, int day, long ruby, String log) throws ContextualException {
		putLog("dungeon", result + ":" + day + ":" + step + ":" + ruby + ":" + log);
	}

	public void logDungeonResult(String result, int step, int day, long ruby, String log) throws ContextualException {
		putLog("dungeon", result + ":" + day + ":" + step + ":" + ruby + ":" + log);
	}

	// Dragon temple.
	/** "yes" while the persuasion event guarantees success. */
	public String eventFlag = "no";

	/** action "GET" reads the gauge, "UPDATE" stores gauge and rolls the persuasion. */
	public app.dragon.temple.PersuadeResult getDragonInfo(int gauge, String action) {
		ContentValues values = stageValues("gage", gauge);
		values.put("action", action);
		JSONObject reply;
		try {
			reply = requestJson("dragon/dragon_temple.php", values);
		} catch (ContextualException e) {
			// No reply: the gauge stays where it was and the result is empty, which counts as a failure.
			e.printStackTrace();
			reply = new JSONObject();
			try {
				reply.put("GAGE", gauge).put("RESULT", "");
			} catch (JSONException ignored) {
			}
		}
		eventFlag = reply.optString("EVENT", "no");
		return new app.dragon.temple.PersuadeResult(reply);
	}

	// Synopsis: the attendance popup and its link.
	public app.synopsis.PopupLink serverConfig = new app.synopsis.PopupLink(null);

	/** Records that a popup ("ATT") was shown today; the reply carries the popup's link. */
	public void popupDisplayed(String type) {
		try {
			serverConfig = new app.synopsis.PopupLink(requestJson("popup_displayed.php", stageValues("type", type)));
		} catch (ContextualException e) {
			e.printStackTrace();
		}
	}

	/** An error line with the player's id; a failed send is only printed. */
	public void logErrorWithId(String log, String id) {
		try {
			reportError(log, id);
		} catch (ContextualException e) {
			e.printStackTrace();
		}
	}
}
