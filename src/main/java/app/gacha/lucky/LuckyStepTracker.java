/*
 * Tracks the player's step in the lucky event and the cost of the current step, keeping each
 * number twice: once shifted by GameConfig.valueOffset and once plain. verifiedStep and
 * verifiedCost rebuild the plain value from the shifted copy and end the process if the two
 * differ, so reads of the step go through verifiedStep. The constructor needs
 * GameConfig.gachaLuckyEvent to be loaded, because it derives the current cost and the total of
 * the earlier thresholds from that event.
 */
package app.gacha.lucky;

import android.os.Process;

import app.config.GameConfig;
import app.controller.MainController;
import app.error.ContextualException;

public class LuckyStepTracker {
    public int curCostFake;
    public int curCostReal;
    public int stepFake;
    public int stepReal;
    public int totalCost;
    public int eventIndex;

    public LuckyStepTracker(int stepFake, int eventResultIndex, MainController mainController) {
        this.totalCost = 0;
        // stepReal holds the shifted copy; verifiedStep adds the offset back and expects the
        // result to equal stepFake.
        this.stepReal = stepFake - GameConfig.valueOffset;
        this.stepFake = stepFake;
        this.eventIndex = eventResultIndex;
        // Steps count from 1, so step 1 maps to index 0 of the thresholds list.
        int stepIndex = this.verifiedStep(mainController) - 1;
        // Below maxStep (compared as longs once the offset is restored) the current cost is that
        // step's plain threshold. At or past maxStep it is zero. Example: with thresholds 10, 20,
        // 30 and step 2, curCostFake is 20.
        if (!(((long) (GameConfig.gachaLuckyEvent.maxStep + GameConfig.valueOffset)) <= ((long) stepFake))) {
            this.curCostReal = GameConfig.gachaLuckyEvent.thresholds.get(stepIndex) + GameConfig.valueOffset;
            this.curCostFake = this.curCostReal;
            // After this line curCostReal holds the shifted copy, which verifiedCost checks
            // against the plain curCostFake.
            this.curCostReal -= GameConfig.valueOffset;
        } else {
            this.curCostReal = 0;
            this.curCostReal -= GameConfig.valueOffset;
            this.curCostFake = 0;
        }

        int i;
        // Sums the plain thresholds of all steps before the current one. For thresholds 10, 20, 30
        // and step 2 this gives 10. At step 4 no index matches, so the loop adds all three, giving
        // 60.
        for (i = 0; i < GameConfig.gachaLuckyEvent.thresholds.size(); ++i) {
            if (i == stepIndex) {
                break;
            }

            this.totalCost += (GameConfig.gachaLuckyEvent.thresholds.get(i) + GameConfig.valueOffset);
        }
    }

    // The offset value and its plain copy must agree; a mismatch means memory tampering and ends the process
    public int verifiedCost(MainController mainController) {
        int result = this.curCostReal + GameConfig.valueOffset;
        if (result != this.curCostFake) {
            try {
                mainController.serverController.logError("\ud589\uc6b4 \ud604\uc7ac \ube44\uc6a9 \ub8e8\ube44 \ud574\ud0b9 res" + result + " != curCostFake" + this.curCostFake);
                mainController.releaseAndFinish();
            } catch (ContextualException e) {
                mainController.releaseAndFinish();
            }

            // The process is killed after the error branch, whether or not logging threw.
            Process.killProcess(Process.myPid());
        }

        return result;
    }

    // Same tamper check as verifiedCost, for the current step
    public int verifiedStep(MainController mainController) {
        int result = this.stepReal + GameConfig.valueOffset;
        if (result != this.stepFake) {
            try {
                mainController.serverController.logError("\ud589\uc6b4 \uc774\ubca4\ud2b8 \ub2e8\uacc4 \ud574\ud0b9 res" + result + " != stepFake" + this.stepFake);
                mainController.releaseAndFinish();
            } catch (ContextualException e) {
                mainController.releaseAndFinish();
            }

            Process.killProcess(Process.myPid());
        }

        return result;
    }

    public int getStepIndex(MainController mainController) {
        return this.verifiedStep(mainController) - 1;
    }

    public boolean hasReachedStep(MainController mainController) {
        // The event counts as complete once the verified step is at least maxStep with its offset
        // restored.
        return ((long) (GameConfig.gachaLuckyEvent.maxStep + GameConfig.valueOffset)) <= ((long) this.verifiedStep(mainController));
    }
}
