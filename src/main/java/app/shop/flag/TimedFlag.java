/*
 * Pairs an active flag with an end time value.
 */
package app.shop.flag;

public class TimedFlag {
    public boolean active;
    public long endTime;

    public TimedFlag(boolean active, long endTime) {
        this.active = active;
        this.endTime = endTime;
    }
}
