/*
 * Holds three character presets, A, B and C, plus the active slot name, where "-" means no slot is
 * chosen. Each preset is kept as a comma-separated id string and as a list of its non-zero ids.
 * The constructor parses "a/b/c/slot", and the preset strings are mirrored in storage.keyRecorder
 * under FileContext.fileNameFor keys. getSlotData and save fall back to those stored strings when
 * a preset string is null, and reset zeroes every preset both locally and through the server
 * controller.
 */
package app.cache.preset;

import android.util.Log;

import app.config.GameConfig;
import app.controller.FileContext;
import app.controller.MainController;

import java.util.ArrayList;

public class CharPreset {
    public String slot;
    public String presetA;
    public String presetB;
    public String presetC;
    public ArrayList<Integer> listA;
    public ArrayList<Integer> listB;
    public ArrayList<Integer> listC;
    public MainController storage;
    public CharPreset (String data, MainController storage) {
        this.storage = storage;
        this.listA = new ArrayList<>();
        this.listB = new ArrayList<>();
        this.listC = new ArrayList<>();
        // The data needs at least four "/"-separated parts, or indexing throws
        // ArrayIndexOutOfBoundsException.
        String[] parts = data.split("/");
        parseList(this.listA, parts[0]);
        this.setSlotData("A", parts[0]);
        parseList(this.listB, parts[1]);
        this.setSlotData("B", parts[1]);
        parseList(this.listC, parts[2]);
        this.setSlotData("C", parts[2]);
        this.slot = parts[3];
        // When no slot is chosen, the four char_slot keys are reset to five zeros before the
        // presets are saved.
        if (this.slot.equals("-")) {
            this.storage.keyRecorder.put("char_slot.dat", "0,0,0,0,0");
            this.storage.keyRecorder.put("char_slot_a.dat", "0,0,0,0,0");
            this.storage.keyRecorder.put("char_slot_b.dat", "0,0,0,0,0");
            this.storage.keyRecorder.put("char_slot_c.dat", "0,0,0,0,0");
        }
        // saveSlot receives the raw part, so an empty part is stored empty while presetA to
        // presetC hold "0,0,0,0,0".
        this.saveSlot("A", parts[0]);
        this.saveSlot("B", parts[1]);
        this.saveSlot("C", parts[2]);
    }
    public void addToSlot (int slotId) {
        // Adds an id only when storage reports not logged in; "-" counts as A, and an unknown slot
        // name adds nothing.
        if (!this.storage.isNotLoggedIn()) return;
        switch (this.slot) {
            case "-":
            case "A":
                this.listA.add(slotId);
                break;
            case "B":
                this.listB.add(slotId);
                break;
            case "C":
                this.listC.add(slotId);
                break;
        }
    }
    public void saveSlot (String name, String data) {
        if (name.equals("-")) return;
        String key = FileContext.fileNameFor(name);
        // Writes only when the stored value differs from the new data.
        if (!data.equals(this.storage.keyRecorder.get(key))) {
            this.storage.keyRecorder.put(key, data);
        }
    }
    /**
     * "-" reads preset A, so having no slot chosen behaves like A here, while serialize still
     * writes the raw slot name.
     */
    public String getCurrentData () { return getSlotData(this.slot.equals("-") ? "A" : this.slot);}
    /** The presets as get_preset_char gives them, "a/b/c/slot": what the record's save sends. */
    public String serialize () { return getSlotData("A") + "/" + getSlotData("B") + "/" + getSlotData("C") + "/" + this.slot; }
    public String getSlotData (String name) {
        String data = null;
        switch (name) {
            case "A":  data = this.presetA; break;
            case "B": data = this.presetB; break;
            case "C": data = this.presetC; break;
            // An unknown name returns five zeros and skips the storage fallback, because data is
            // no longer null.
            default: data = "0,0,0,0,0";   break;
        }
        if (data == null) data = this.storage.keyRecorder.get(FileContext.fileNameFor(name));
        return data;
    }
    public ArrayList<Integer> getCurrentList () {
        ArrayList<Integer> result = null;
        switch (this.slot) {
            case "-":
            case "A": result = this.listA; break;
            case "B": result = this.listB; break;
            case "C": result = this.listC; break;
        }
        // The result is null when the slot holds a name other than "-", A, B or C.
        return result;
    }
    public void reset () {
        this.listA.clear();
        this.listB.clear();
        this.listC.clear();
        this.slot = "-";
        this.storage.keyRecorder.put("char_slot.dat", "0,0,0,0,0");
        this.storage.keyRecorder.put("char_slot_a.dat", "0,0,0,0,0");
        this.storage.keyRecorder.put("char_slot_b.dat", "0,0,0,0,0");
        this.storage.keyRecorder.put("char_slot_c.dat", "0,0,0,0,0");
        this.presetA = "0,0,0,0,0";
        this.presetB = "0,0,0,0,0";
        this.presetC = "0,0,0,0,0";
        // The local lists, keys and preset strings are all zeroed before the server call.
        this.storage.serverController.clearSlotsOnServer();
        Log.d("UPDATE", "resetPreset");
    }
    public String save() {
        String slotA = this.presetA;
        if (slotA == null) slotA = this.storage.keyRecorder.get(FileContext.fileNameFor("A"));
        String slotB = this.presetB;
        if (slotB == null) slotB = this.storage.keyRecorder.get(FileContext.fileNameFor("B"));
        String slotC = this.presetC;
        if (slotC == null) slotC = this.storage.keyRecorder.get(FileContext.fileNameFor("C"));

        String result;
        // All three writes happen only when every preset resolved to a value. Otherwise nothing is
        // written, a toast in Korean or English reports the failure, and "fail" is returned.
        if (slotA != null && slotB != null && slotC != null) {
            this.storage.keyRecorder.put(FileContext.fileNameFor("A"), slotA);
            this.storage.keyRecorder.put(FileContext.fileNameFor("B"), slotB);
            this.storage.keyRecorder.put(FileContext.fileNameFor("C"), slotC);
            result = "complete";
        } else {
            String msg;
            if (GameConfig.isKorean()) {
                msg = "데이터 저장 오류";
            } else {
                msg = "Data storage error";
            }
            storage.activity.showToast(msg);
            result = "fail";
        }
        return result;
    }
    public void setSlotData (String name, String data) {
        // Empty data becomes five zeros, so a preset set here is never empty; an unknown name
        // stores nothing.
        if (data.isEmpty()) data = "0,0,0,0,0";
        switch (name) {
            case "A":  this.presetA = data; break;
            case "B": this.presetB = data; break;
            case "C": this.presetC = data; break;
        }
    }
    public void parseList (ArrayList<Integer> target, String data) {
        target.clear();
        String[] number = data.split(",");
        for (int i = 0; i < number.length; i++) {
            String p = number[i];
            // "0" entries are dropped, so "3,0,7,0,0" gives [3, 7]; a non-numeric entry makes
            // Integer.valueOf throw NumberFormatException.
            if (!p.equals("0")) target.add(Integer.valueOf(p));
        }
    }
    public String joinList (ArrayList<Integer> items) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            sb.append(items.get(i));
            // No zero padding is added back: [3, 7] joins to "3,7", and an empty list gives "".
            if (i < items.size() - 1) sb.append(",");
        }
        return sb.toString();
    }
}
