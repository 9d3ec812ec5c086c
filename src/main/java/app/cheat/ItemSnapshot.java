package app.cheat;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Hard-mode progress, as the server keeps it: the hard stage to play next (stageId, one past the
 * last cleared) and the ten jewel-stone flags ("0"/"1"), one per 20 hard stages. The server text
 * is "stageId|f0,f1,...,f9", e.g. "41|1,1,0,0,0,0,0,0,0,0".
 */
public class ItemSnapshot {
    public int stageId;
    public ArrayList<String> flags;

    public ItemSnapshot(String text) {
        String[] parts = text.trim().split("\\|");
        this.stageId = Integer.parseInt(parts[0].trim());
        this.flags = new ArrayList<>(Arrays.asList(parts[1].split(",")));
    }

    /** Whether jewel stone i (0-based) has been found. */
    public boolean isSet(int i) {
        return this.flags.get(i).equals("1");
    }

    public boolean hasJewel(int i) {
        return isSet(i);
    }

    /** Whether hard stage 200, the last, has been cleared. */
    public boolean isCleared() {
        return this.stageId > 200;
    }

    /** The server text this snapshot was read from, with the current values. */
    @Override
    public String toString() {
        return this.stageId + "|" + String.join(",", this.flags);
    }
}
