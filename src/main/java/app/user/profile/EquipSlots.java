package app.user.profile;

import app.config.GameConfig;

import java.util.ArrayList;

/**
 * EquipSlots — equipment slots kept as strings; "0" marks an empty slot.
 *
 * - It can find an empty slot to place a new equipment piece.
 * - It serializes items back down into save strings.
 */
public class EquipSlots {
    public ArrayList<String> slots;

    public EquipSlots() {
        slots = new ArrayList<>();
    }

    /**
     * Puts the equipment into the first empty slot.
     * If slots are all occupied, the first entry is dropped and the new one appended.
     */
    public void addEquipment(String equipId) {
        // -1 means no slot holds "0".
        int targetIdx = -1;
        
        for (int k = 0; k < slots.size(); k++) {
            if (slots.get(k).equals("0")) {
                targetIdx = k;
                break;
            }
        }

        if (targetIdx != -1) {
            slots.set(targetIdx, equipId);
        } else {
            // When every slot is full, the oldest entry is dropped and the size stays the same. On
            // an empty list, remove(0) throws IndexOutOfBoundsException.
            slots.remove(0);
            slots.add(equipId);
        }
    }

    /**
     * Outputs array contents joined via Colon markers.
     */
    @Override
    public String toString() {
        StringBuilder strb = new StringBuilder();
        for (int i = 0; i < slots.size(); i++) {
            String slots_index = slots.get(i);
            // Empty entries are written as "0" so they read back as empty slots.
            if (slots_index.equals("")) {
                slots_index = "0";
            }

            strb.append(slots_index);
            if (i != GameConfig.equipSlotCount - 1) {
                strb.append(":");
            }
        }
        return strb.toString();
    }
}
