/*
 * Holds one reward row, whose numeric id is the key with its REW_ prefix removed.
 */
package app.event;

public class RewardEntry {
    public String key;
    public int rewardId;
    public String kind;
    public int amount;
    public String description;

    public RewardEntry(String key, String kind, int amount, String description) {
        this.key = key;
        // For example, REW_12 gives 12, and a remainder that is not numeric throws
        // NumberFormatException.
        this.rewardId = Integer.parseInt(key.replace("REW_", ""));
        this.kind = kind;
        this.amount = amount;
        this.description = description;
    }
}
