/*
 * Loads, checks and stores the team's slot line-up as five comma-separated values. Entries are "0"
 * for empty slots, unit codes in the char_slot.dat file, and slot indexes in the server-side
 * character preset. loadSavedSlots and getSlotIds both set teamData to GameData.instance, and the
 * lookup helpers need it, so one of those two must run before findCharByKey, findCharBySlot or
 * serializeSlots. A saved line-up that no longer matches owned units is rebuilt from the current
 * unit order and written back.
 */
package app.team.card;

import app.cache.gear.Unit;
import app.cache.preset.CharPreset;
import app.config.GameConfig;
import app.controller.FileContext;
import app.controller.MainController;
import app.data.GameData;
import app.login.UserInfo;
import app.util.StringHelper;

/**
 * 팀 슬롯 저장/불러오기
 */
public class TeamSlotStore {

    public MainController game;
    /**
     * Backing store for char_slot.dat and the per-preset files, taken from the controller's
     * keyRecorder.
     */
    public FileContext storage;
    public UserInfo teamData;  // 팀 데이터

    public TeamSlotStore(MainController gameCtrl) {
        game = gameCtrl;
        storage = gameCtrl.keyRecorder;
    }

    /**
     * Scans only the first getSlotCount units and returns the first one whose unitCode equals the
     * key; null if none matches.
     */
    public Unit findCharByKey(String charKey) {
        int slotCount = teamData.getSlotCount();
        Unit targetChar = null;

        for (int i = 0; i < slotCount; i++) {
            targetChar = teamData.slots.getUnitAt(i);
            if (targetChar.unitCode.equals(charKey)) {
                return targetChar;
            }
        }
        return null;
    }

    public Unit findCharBySlot(int slotId) {
        // Found by id, but returned only if its slotIndex equals the id it was found by; otherwise
        // null.
        Unit charInSlot = teamData.slots.getUnitById(slotId);
        return charInSlot != null && charInSlot.slotIndex == slotId ? charInSlot : null;
    }

    /**
     * Always five comma-separated values: slotIndex for positions within both the preset list size
     * and the owned unit count, "0" beyond; a preset list of 3 gives "a,b,c,0,0".
     */
    public String serializeSlots() {
        StringBuilder result = new StringBuilder("0,0,0,0,0");
        CharPreset preset = game.serverController.charPreset;

        for (int j = 0; j < 5; ++j) {
            String slotValue;
            if (j < preset.getCurrentList().size() && j < teamData.slots.getUnitCount()) {
                Unit unit = teamData.slots.getUnitAt(j);
                slotValue = String.valueOf(unit.slotIndex);
            } else {
                slotValue = "0";
            }

            // The first value replaces the "0,0,0,0,0" seed, so the result never carries extra
            // leading zeros.
            if (j == 0) {
                result = new StringBuilder(slotValue);
            } else {
                result.append(",");
                result.append(slotValue);
            }
        }

        return result.toString();
    }

    /**
     * 캐릭터 슬롯(팀배치)을 불러옴
     */
    public String[] loadSavedSlots() {
        teamData = GameData.instance;
        String savedSlots = storage.read("char_slot.dat");

        // saved slots stay only when every saved key still matches an owned character
        if (savedSlots != null && !savedSlots.isEmpty()) {
            // Only non-"0" keys are counted. For example, "a,b,0,0,0" is kept when exactly two
            // units are owned and both keys are found; with three owned units the count of 2 does
            // not match and the line-up is rebuilt.
            int count = 0;
            boolean missing = false;
            for (String key : savedSlots.split(",")) {
                if (key.equals("0")) {
                    continue;
                }
                count++;
                if (findCharByKey(key) == null) {
                    missing = true;
                    break;
                }
            }
            if (count == teamData.getSlotCount() && !missing) {
                return savedSlots.split(",");
            }
        }

        // Rebuild: the codes of the first five owned units in order, padded with "0" when fewer
        // than five are owned.
        savedSlots = "0,0,0,0,0";
        UserInfo teamData = this.teamData;
        int slotCount = teamData.getSlotCount();

        for (int i = 0; i < 5; ++i) {
            String key;
            if (i < slotCount) {
                key = teamData.slots.getUnitAt(i).unitCode;
            } else {
                key = "0";
            }

            if (i == 0) {
                savedSlots = key;
            } else {
                savedSlots = StringHelper.concatThree(savedSlots, ",", key);
            }
        }

        // The rebuilt line-up is written back so the next load passes the check.
        storage.write("char_slot.dat", savedSlots);

        String[] myList = savedSlots.split(",");

        return myList;
    }

    /**
     * 캐릭터 슬롯 (holder slot) 스트링 ex 1,2,3,4,5
     */
    public String[] getSlotIds() {
        this.teamData = GameData.instance;

        CharPreset preset = this.game.serverController.charPreset;
        String savedSlots = preset.getCurrentData();

        // The preset's current data wins unless it is null, empty or all zeros; then the file for
        // the preset's slot is read instead.
        if (savedSlots != null && !savedSlots.isEmpty() && !savedSlots.equals("0,0,0,0,0")) {
            savedSlots = preset.getCurrentData();
        } else {
            savedSlots = storage.read(FileContext.presetFile(preset.slot));
        }

        if (savedSlots != null && !savedSlots.isEmpty()) {
            boolean modified = false;
            int count = 0;

            // Each non-"0" entry is parsed as a slot id. One id with no matching unit is enough to
            // discard the whole line-up.
            for (String element : savedSlots.split(",")) {
                if (!element.equals("0")) {
                    count++;
                    if ((count > 0 && this.findCharBySlot(Integer.parseInt(element)) == null)) {
                        modified = true;
                        break;
                    }
                }
            }

            // A discarded or missing line-up is rebuilt from the owned units by serializeSlots and
            // stored in the preset's current slot.
            if (modified) {
                savedSlots = this.serializeSlots();
                saveSlots(savedSlots);
            }
        } else {
            savedSlots = this.serializeSlots();
            saveSlots(savedSlots);
        }

        String[] myList = savedSlots.split(",");

        return myList;
    }

    /**
     * Stores the string under the preset's current slot number.
     */
    public void saveSlots(String slots) {
        CharPreset preset = game.serverController.charPreset;
        preset.setSlotData(preset.slot, slots);
    }
}
