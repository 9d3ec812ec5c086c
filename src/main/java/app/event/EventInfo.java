/*
 * Parses one event record from a server JSON object into public fields that the event screens
 * read: type, end date, stamp counts, descriptions and a reward list. The constructor does all the
 * parsing once. remainingMillis is measured against the clock at construction and is not refreshed
 * later. isStampEvent and isRunning answer from those fields. isRunning also reads the login
 * handler reached through the MainController passed in, so that controller must hold its user
 * state before isRunning is called.
 */
package app.event;

import app.config.GameConfig;
import app.controller.MainController;
import app.invite.copy.InviteCodeInfo;
import app.login.LoginHandler;
import app.login.SyncEndpoint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class EventInfo {

    /**
     * Holds one RewardEntry per key of the EVENT_REWARD object, and stays null when the payload
     * has no EVENT_REWARD.
     */
    public ArrayList<RewardEntry> rewards;
    public String description; // 설명 내용.
    public String descriptionEn; // 설명 내용.


    public int rewardNum;
    public String eventType; // EVENT_STAMP, EVENT_REWARD, EVENT_END 등.
    public String endDate;
    /**
     * Milliseconds left until EVENT_END_DATE, measured at construction and never negative. It is
     * also 0 when the date is absent or fails to parse.
     */
    public long remainingMillis; // 이벤트 남은 시간.
    public JSONObject rewardJson;
    public int stampGetMax; // 이벤트 최대 스템프.
    public int totalStamp; // 토탈 스템프 갯수.
    public int attStamp; // 출석 스템프 갯수.
    public int dayStamp;
    public int pvpStamp;
    public int showStamp; // 실제 이벤트 보여지는 갯수.
    public MainController controller;

    /**
     * True only for the EVENT_STAMP and EVENT_REWARD types; a null type counts as not a stamp
     * event.
     */
    public boolean isStampEvent() {
        if(eventType == null) {
            return false;
        }
        return eventType.equals("EVENT_STAMP") || eventType.equals("EVENT_REWARD");
    }

    public EventInfo(JSONObject eventData, MainController controller) throws JSONException {
        this.controller = controller;
        if(eventData.has("STATE")) eventData.getString("STATE");
        if(eventData.has("TYPE")) this.eventType = eventData.getString("TYPE");
        if(eventData.has("MODE")) eventData.getString("MODE");
        if(eventData.has("EVENT_START_DATE")) eventData.getString("EVENT_START_DATE");
        // The end date must match yyyy-MM-dd HH:mm:ss and is read in the JVM's default time zone,
        // because the formatter sets none.
        if(eventData.has("EVENT_END_DATE")) {
            this.endDate = eventData.getString("EVENT_END_DATE");
            Date endDate = null;
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
             try {
                endDate = formatter.parse(this.endDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // On a parse failure endDate stays null and endTime stays 0, so the subtraction below
            // goes negative and the clamp turns it into zero remaining time instead of an error.
            long endTime = 0;
            if(endDate != null){
                endTime = endDate.getTime();
            }
            long remainingTime =  endTime - System.currentTimeMillis();
            // Example: an end time 90,000 ms after now gives 90000, while an end time already
            // 5,000 ms in the past gives -5000, which is clamped to 0.
            if(remainingTime < 0) {
                remainingTime = 0;
            }
            this.remainingMillis = remainingTime;
        }
        if(eventData.has("EVENT_VIEW_START_DATE")) eventData.getString("EVENT_VIEW_START_DATE");
        if(eventData.has("EVENT_VIEW_END_DATE")) eventData.getString("EVENT_VIEW_END_DATE");
        if(eventData.has("EVENT_NEXT_START_dATE")) eventData.getString("EVENT_NEXT_START_dATE");
        if(eventData.has("TODAY_ATT_STAMP_GET_MAX")) eventData.getInt("TODAY_ATT_STAMP_GET_MAX");
        if(eventData.has("TODAY_DAY_STAMP_GET_MAX")) eventData.getInt("TODAY_DAY_STAMP_GET_MAX");
        if(eventData.has("TODAY_PVP_STAMP_GET_MAX")) eventData.getInt("TODAY_PVP_STAMP_GET_MAX");
        if(eventData.has("TODAY_STAMP_GET_MAX")) {
            eventData.getInt("TODAY_STAMP_GET_MAX");
        }
        // stampGetMax keeps EVENT_STAMP_GET_MAX and stays 0 when the key is absent.
        if(eventData.has("EVENT_STAMP_GET_MAX")) {
            int totalEventStampGetMax = eventData.getInt("EVENT_STAMP_GET_MAX");
            this.stampGetMax = totalEventStampGetMax;
        }
        if(eventData.has("TODAY_DAY_IF_VALUE")) eventData.getInt("TODAY_DAY_IF_VALUE");
        if(eventData.has("TODAY_PVP_IF_VALUE")) eventData.getInt("TODAY_PVP_IF_VALUE");
        if(eventData.has("EVENT_REWARD")) {
            this.rewardJson = eventData.getJSONObject("EVENT_REWARD");
            this.rewards = new ArrayList<>();
            // Rewards are added in the key iteration order of the JSON object, each tagged with
            // its JSON key. Each entry must be an object whose WHAT_VALUE is stored as an integer
            // for the cast, while WHAT and ETC are turned into text with String.valueOf.
            Iterator<String> it = rewardJson.keys();
            while(it.hasNext()) {
                String key = it.next();
                JSONObject job = (JSONObject) rewardJson.get(key);
                String what = String.valueOf(job.get("WHAT"));
                int value = (int)job.get("WHAT_VALUE");
                String etc = String.valueOf(job.get("ETC"));
                RewardEntry eventReward = new RewardEntry(key, what, value, etc);
                this.rewards.add(eventReward);
            }
        }
        // Each stamp count stays at the int default of 0 when its key is missing.
        if(eventData.has("TOT_STAMP")) {
            this.totalStamp = eventData.getInt("TOT_STAMP");
        }
        if(eventData.has("ATT_STAMP")) {
            this.attStamp = eventData.getInt("ATT_STAMP");
        }
        if(eventData.has("DAY_STAMP")) {
            this.dayStamp = eventData.getInt("DAY_STAMP");
        }
        if(eventData.has("PVP_STAMP")) {
            this.pvpStamp = eventData.getInt("PVP_STAMP");
        }
        if(eventData.has("SHOW_STAMP")) {
            this.showStamp = eventData.getInt("SHOW_STAMP");
        }
        if(eventData.has("DESCRIPTION")) {
            this.description = eventData.getString("DESCRIPTION");
        }
        if(eventData.has("DESCRIPTION_EN")) {
            this.descriptionEn = eventData.getString("DESCRIPTION_EN");
        }
        if(eventData.has("REW_DESCRIPTION")) {
            eventData.getString("REW_DESCRIPTION");
        }
        if(eventData.has("REW_DESCRIPTION_EN")) {
            eventData.getString("REW_DESCRIPTION_EN");
        }
        if(eventData.has("EVENT_REWARD_NUM")) {
            this.rewardNum = eventData.getInt("EVENT_REWARD_NUM");
        }
    }

    /**
     * Returns false when the user's invite code is listed in
     * GameConfig.noAttendanceEventPlatforms, when the type is null, or when it is EVENT_END. Every
     * other type counts as running, including types that are not stamp events. A null anywhere
     * along the controller, serverInfo or service chain just skips the block check.
     */
    public boolean isRunning() {
        // 차단된 코드면 이벤트를 진행하지 않음.
        SyncEndpoint info = null;
        boolean isRun = true;
        LoginHandler userController = controller.userController;
        if(userController != null){
            info = userController.serverInfo;
            if(info != null){
                InviteCodeInfo InviteCodeInfo = info.service;
                if(InviteCodeInfo != null){
                    if(InviteCodeInfo.code != null){
                        if(GameConfig.noAttendanceEventPlatforms.contains(InviteCodeInfo.code)){
                            isRun = false;
                        }
                    }
                }
            }
        }
        if(!isRun) {
            return false;
        }


        if(eventType == null) return false;
        if(eventType.equals("EVENT_END")) return false;
        return true;
    }
}
