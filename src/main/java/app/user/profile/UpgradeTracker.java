package app.user.profile;

import android.os.Process;

import app.config.GameConfig;
import app.error.ContextualException;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Keeps each upgrade value twice as text, once with GameConfig.valueOffset added and once plain;
 * getUpgradeValue checks the two against each other.
 */
public class UpgradeTracker {
    public UserProfile owner;
    public ArrayList<String> displayValues; // Values with GameConfig.valueOffset added
    public ArrayList<String> fakeValues;

    /**
     * Creates an empty tracker.
     *
     * @param owner source profile
     */
    public UpgradeTracker(UserProfile owner) {
        this.owner = owner;
        this.displayValues = new ArrayList<>();
        this.fakeValues = new ArrayList<>();
    }

    /**
     * Loads the values from a colon-separated string.
     */
    public void load(String cachedData) {
        // A non-numeric entry, including the single "" from an empty string, throws
        // NumberFormatException in the second loop.
        ArrayList<String> stringData = new ArrayList<>(Arrays.asList(cachedData.split(":")));

        this.displayValues = new ArrayList<>();
        this.fakeValues = new ArrayList<>();

        // This first pass only sizes both lists, because setUpgradeValue uses set() and needs each
        // index to exist.
        for(int i = 0; i < stringData.size(); i++) {
            String val = stringData.get(i);
            String entry = val;

            this.displayValues.add(entry);
            this.fakeValues.add(entry);
        }

        for(int i = 0; i < stringData.size(); i++) {
            setUpgradeValue(i, Integer.valueOf(stringData.get(i)));
        }
    }

    /**
     * Retrieves upgrade value verified against tampering.
     *
     * @param index array position cursor
     * @return upgrade value
     */
    public int getUpgradeValue(int index) {
        int displayVal = Integer.parseInt(this.displayValues.get(index));

        int realVal = displayVal - GameConfig.valueOffset;
        int fakeVal = Integer.parseInt(this.fakeValues.get(index));
        
        if (realVal != fakeVal) {
            try {
                this.owner.context.game.serverController.reportCheat("업그레이드 해킹 res" + realVal
                        + " != fakeVal" + fakeVal);
                this.owner.context.game.releaseAndFinish();
            } catch (ContextualException e) {
                this.owner.context.game.releaseAndFinish();
            }

            Process.killProcess(Process.myPid());
        }

        return realVal;
    }

    /**
     * Sets the offset value and its plain copy.
     *
     * @param index array cursor
     * @param v upgrade value
     */
    public void setUpgradeValue(int index, int v) {
        // Example with an offset of 1000 and v = 3: stores "1003" and "3".
        this.displayValues.set(index, new StringBuilder("")
                .append(GameConfig.valueOffset + v).toString());
        this.fakeValues.set(index, "" + v);
    }

    /**
     * Compiles values back down to colon-separated string. When exactly 8 values
     * are held, a ninth is added first with GameConfig.upgradeItemDefaultLevel.
     *
     * @return colon-separated string
     */
    @Override
    public String toString() {
        // Adds a ninth value only when exactly eight are held. After that the size is 9, so later
        // calls skip this step. The placeholder pair matches until setUpgradeValue overwrites it.
        if (8 == this.displayValues.size()) {
            this.displayValues.add(String.valueOf(GameConfig.valueOffset));
            this.fakeValues.add("0");
            setUpgradeValue(8, Integer.parseInt(GameConfig.upgradeItemDefaultLevel));
        }

        StringBuilder sBuilder = new StringBuilder();
        for(int i = 0; i < this.displayValues.size(); i++) {
            // Every value goes through the check, so a mismatch kills the process while
            // serializing.
            int value = this.getUpgradeValue(i);
            if (i != 0) {
                sBuilder.append(":");
            }

            sBuilder.append(value);
        }

        return sBuilder.toString();
    }

}
