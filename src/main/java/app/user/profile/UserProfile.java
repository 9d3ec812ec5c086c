package app.user.profile;

import android.os.Process;

import app.config.GameConfig;
import app.error.ContextualException;
import app.login.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

/**
 * UserProfile — saves/loads the player's main values.
 *
 * Checked numbers are kept twice: once with GameConfig.valueOffset added and once as a
 * plain copy. A getter that finds them out of step reports it and kills the process.
 */
public class UserProfile {
    /**
     * The profile's checked getters report through context.game and then kill the process, so
     * context must be set before any of them runs.
     */
    public UserInfo context;
    public PartyRoster party;
    public UpgradeTracker upgrades;
    public EquipSlots inventory;

    // ── Account details ──────────────────────────────────────
    public String scrambledId;    // Reversed user ID with GameConfig.insertStr inserted
    public String userId;        // Standard User ID

    // ── Currencies ───────────────────────────────────────────
    public long goldStored;    // Stored value (contains GameConfig.valueOffset)
    public long goldFake;     // Plain copy used for the check
    public long cloudStored;
    public long cloudFake;

    public long rubyStored;
    public long rubyFake;

    public String bgmSetting; // "1" on, "2" off
    public String subType;
    public String hpSetting; // "1" on, "2" off
    public String autoPlaySetting; // "1" on, "0" off

    public String eventId; // the attendance event last counted

    public int    levelStored;    // Stored level (contains GameConfig.valueOffset)
    public int    levelFake;
    public float  rating;
    /**
     * Stamina has no plain copy, so getStamina cannot detect a change to this field.
     */
    public long  staminaStored;

    public String lastDate; // the last attendance day, yyyyMMdd
    public int    starCount;
    public String memo;
    public String lastFreeGachaTime = "0";
    /**
     * Kept as text; isPremium is true only for exactly "1".
     */
    public String premiumFlag; // "1" or "0"

    public long bpStored;
    public long bpFake;

    public int extraValue = 0;

    /** The ids of the notices whose reward was taken. */
    public ArrayList<String> receivedNotices = new ArrayList<>();

    /** Set while a login or sync is busy with the wallet; LoginHandler.setBusy(false) clears it. */
    public boolean locked;

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Creates an empty profile for the given user.
     */
    public UserProfile(UserInfo context) {
        // Defaults to "0" so isPremium returns false on a fresh profile instead of reading null.
        this.premiumFlag = "0";
        this.context = context;
        this.party = new PartyRoster();
        // The tracker gets this profile so its own check can reach context.game to report and
        // finish.
        this.upgrades = new UpgradeTracker(this);
        this.inventory = new EquipSlots();
    }

    /**
     * Returns the user level; kills the app if the stored value was tampered with.
     *
     * @return current user level
     */
    public int getLevel() {
        // Example with an offset of 1000: setLevel(5) stores 1005 and 5, so result is 5 and
        // matches. Editing only one of the two fields makes them differ.
        int result = levelStored - GameConfig.valueOffset;
        
        if (levelFake != result) {
            // If the report throws, the game is still released, and the process is killed either
            // way.
            try {
                context.game.serverController.reportCheat("사용자 레벨 해킹 res" + result
                        + " != levelFake" + levelFake);
                context.game.releaseAndFinish();
            } catch (ContextualException e) {
                context.game.releaseAndFinish();
            }
            Process.killProcess(Process.myPid());
        }
        return result;
    }

    /**
     * Returns the ruby balance; kills the app if the stored value was tampered with.
     *
     * @return ruby amount
     */
    public long getRuby() {
        // Same check as getLevel, for the ruby pair.
        long result = rubyStored - GameConfig.valueOffset;
        
        if (rubyFake != result) {
            try {
                context.game.serverController.reportCheat("루비 해킹 res" + result
                        + " != rubyFake" + rubyFake);
                context.game.releaseAndFinish();
            } catch (ContextualException e) {
                context.game.releaseAndFinish();
            }
            Process.killProcess(Process.myPid());
        }
        return result;
    }

    /**
     * Returns the BP value; kills the app if the stored value was tampered with.
     *
     * @return BP value
     */
    public long getBp() {
        // Same check as getLevel, for the BP pair.
        long result = bpStored - GameConfig.valueOffset;
        
        if (bpFake != result) {
            try {
                context.game.serverController.reportCheat("BP 해킹 res" + result
                        + " != bpFake" + bpFake);
                context.game.releaseAndFinish();
            } catch (ContextualException e) {
                context.game.releaseAndFinish();
            }
            Process.killProcess(Process.myPid());
        }
        return result;
    }

    /**
     * Retrieves Gold balance.
     *
     * @return Gold value
     */
    public long getGold() {
        // Same check as getLevel, for the gold pair.
        long result = goldStored - GameConfig.valueOffset;
        
        if (goldFake != result) {
            try {
                context.game.serverController.reportCheat("골드 해킹 res" + result
                        + " != goldFake" + goldFake);
                context.game.releaseAndFinish();
            } catch (ContextualException e) {
                context.game.releaseAndFinish();
            }
            Process.killProcess(Process.myPid());
        }
        return result;
    }

    /**
     * Retrieves Cloud Resource balance.
     *
     * @return Cloud value
     */
    public long getCloud() {
        // Same check as getLevel, for the cloud pair.
        long result = cloudStored - GameConfig.valueOffset;
        
        if (cloudFake != result) {
            try {
                context.game.serverController.reportCheat("구름조각 해킹 res" + result
                        + " != cloudFake" + cloudFake);
                context.game.releaseAndFinish();
            } catch (ContextualException e) {
                context.game.releaseAndFinish();
            }
            Process.killProcess(Process.myPid());
        }
        return result;
    }

    /**
     * Retrieves Current User Stamina amount (not checked).
     *
     * @return Stamina count
     */
    public long getStamina() {
        return staminaStored - GameConfig.valueOffset;
    }

    /**
     * Loads attributes from a serialized comma-separated profile data string.
     *
     * Fields expected order:
     * 0:userId, 1:gold, 2:ruby, 3:bgmSetting, 4:subType, 5:hpSetting, 6:autoPlaySetting, 
     * 7:eventId, 8:level, 9:rating, 10:stamina, 11:lastDate, 
     * 12:starCount, 13:memo, 14:party, 15:upgrades, 16:inventory, 17:extraValue
     *
     * @param profileData String containing comma-separated profile fields
     */
    public void deserialize(String profileData) {
        // Fields are positional. Fewer than 18 fields throws ArrayIndexOutOfBoundsException, split
        // drops trailing empty fields, and a comma inside a text field such as memo shifts every
        // later index.
        String[] dataFields = profileData.split(",");

        setUserId(dataFields[0]);
        // Setters are used so each stored value and its plain copy are set together.
        setGold(Long.valueOf(dataFields[1]));
        setRuby(Long.valueOf(dataFields[2]));

        this.bgmSetting = dataFields[3];
        this.subType   = dataFields[4];
        this.hpSetting = dataFields[5];
        this.autoPlaySetting = dataFields[6];
        this.eventId = dataFields[7];

        // setLevel may also call GameConfig.updateLimitedPackageFlag during loading.
        setLevel(Integer.valueOf(dataFields[8]));
        this.rating = Float.valueOf(dataFields[9]);
        setStamina(Long.valueOf(dataFields[10]));

        this.lastDate = dataFields[11];
        this.starCount = Integer.valueOf(dataFields[12]);
        this.memo = dataFields[13];

        // Party slots: every entry other than "0" adds its 1-based position
        int i;

        PartyRoster pData = this.party;
        Objects.requireNonNull(pData);
        String[] partyIds = dataFields[14].split(":");

        pData.ids.clear();
        // Only the position is kept, not the stored id: "0:7:0:3:0" becomes ["2", "4"].
        for (i = 0; i < partyIds.length; i++) {
            if (!partyIds[i].equals("0")) {
                String charCode = new StringBuilder("").append(i + 1).toString();
                pData.ids.add(charCode);
            }
        }

        UpgradeTracker ug = this.upgrades;
        // load replaces both tracker lists, so nothing from a previous profile is kept.
        ug.load(dataFields[15]);
        EquipSlots eq = this.inventory;
        Objects.requireNonNull(eq);
        String[] rawSlots = dataFields[16].split(":");
        eq.slots = new ArrayList<>(Arrays.asList(rawSlots));
        // Short slot lists are padded with "0" up to equipSlotCount; longer lists are kept as they
        // are.
        if (eq.slots.size() < GameConfig.equipSlotCount) {
            for (int k = eq.slots.size(); k < GameConfig.equipSlotCount; k++) {
                eq.slots.add("0");
            }
        }
        this.extraValue = Integer.valueOf(dataFields[17]);

    }

    /**
     * Serializes the profile into the comma-separated form read by deserialize,
     * after checking the scrambled user ID against the plain one.
     *
     * @return comma-separated string containing player stats
     */
    public String serialize() {
        StringBuilder strb = new StringBuilder();
        StringBuilder dataStrb = new StringBuilder();

        // Undo the scrambling done in setUserId
        String userIdStr = scrambledId.substring(0, GameConfig.insertPos) + scrambledId.substring(GameConfig.insertStr.length() + GameConfig.insertPos);
        StringBuffer userIdBuffer = new StringBuffer(userIdStr);
        userIdStr = userIdBuffer.reverse().toString();

        // A mismatch means scrambledId and userId were changed separately.
        if (!userId.equals(userIdStr)) {
            try {
                context.game.serverController.reportCheat("사용자 ID 해킹 res " + userIdStr + " != IdFake " + userId);
                context.game.releaseAndFinish();
            } catch (ContextualException e) {
                context.game.releaseAndFinish();
            }
            Process.killProcess(Process.myPid());
        }

        // The order must match the indexes in deserialize. Each checked getter runs here, so any
        // mismatched pair kills the process while saving.
        strb.append(dataStrb.append(userIdStr).append(",").toString());
        strb.append(getGold() + ",");
        strb.append(getRuby() + ",");
        strb.append(bgmSetting + ",");
        strb.append(subType + ",");
        strb.append(hpSetting + ",");
        strb.append(autoPlaySetting + ",");
        strb.append(eventId + ",");
        strb.append(getLevel() + ",");
        strb.append(rating + ",");
        strb.append(getStamina() + ",");
        strb.append(lastDate + ",");
        strb.append(starCount + ",");
        strb.append(memo + ",");
        // These three parts use ':' inside, so each stays a single comma field.
        strb.append(party.toString() + ",");
        strb.append(upgrades.toString() + ",");
        strb.append(inventory.toString() + ",");
        strb.append(extraValue);

        return strb.toString();
    }

    /**
     * Whether the premium flag is set.
     */
    public boolean isPremium() {
        return premiumFlag.equals("1");
    }

    /**
     * Sets the premium flag.
     *
     * @param isPremium enable/disable premium flag
     */
    public void setPremium(boolean isPremium) {
        premiumFlag = isPremium ? "1" : "0";
    }

    /**
     * Whether the auto-play pass is held: bought in Settings (its days not yet run out, see
     * GameData.loadAutoPlayPass) or with the monthly subscription.
     */
    public boolean hasAutoPlayPass() {
        return context.game.userController.autoPlayEnabled || context.game.serverController.isSubscribed();
    }

    //  setters

    /**
     * Sets the user level; passing the level threshold updates the stage flag.
     */
    public void setLevel(int v) {
        levelStored = v + GameConfig.valueOffset;
        levelFake   = v;

        // getLevel runs after both copies are set, so the check passes. The stage flag is updated
        // only above the threshold.
        if (getLevel() > GameConfig.limitedPackage.limit)
            GameConfig.updateLimitedPackageFlag(false, getLevel());
    }

    /**
     * Sets the stamina value.
     */
    public void setStamina(long v) {
        // Only the stored form is kept; see staminaStored.
        staminaStored = v + GameConfig.valueOffset;
    }

    /**
     * Sets Gold balance.
     */
    public void setGold(long v) {
        goldStored = v + GameConfig.valueOffset;
        goldFake   = v;
    }

    /**
     * Sets Cloud Resource balance.
     */
    public void setCloud(long v) {
        cloudStored = v + GameConfig.valueOffset;
        cloudFake   = v;
    }

    /**
     * Sets Ruby balance.
     */
    public void setRuby(long v) {
        rubyStored = v + GameConfig.valueOffset;
        rubyFake   = v;
    }

    /**
     * Sets the user ID and its scrambled copy.
     *
     * @param v string UID
     */
    public void setUserId(String v) {
        StringBuffer myStrbuf = new StringBuffer(v);
        String str = myStrbuf.reverse().toString();

        // Throws StringIndexOutOfBoundsException when the ID is shorter than
        // GameConfig.insertPos.
        scrambledId = str.substring(0, GameConfig.insertPos)
                + GameConfig.insertStr
                + str.substring(GameConfig.insertPos);

        userId = v;
    }

    /**
     * Sets the BP value.
     */
    public void setBp(long v) {
        bpStored = v + GameConfig.valueOffset;
        bpFake   = v;
    }
}
