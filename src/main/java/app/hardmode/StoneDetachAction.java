/*
 * Debug click action that mirrors StoneAttachAction from the end: it sets the last "1" flag to
 * "0", refreshes the jewel row, and saves the snapshot, printing any save failure.
 */
package app.hardmode;

import app.anim.base.AnimationBase;
import app.cheat.ItemSnapshot;
import app.error.ContextualException;

public class StoneDetachAction extends AnimationBase {
    public final HardModeScene scene;

    public StoneDetachAction(HardModeScene hardModeScene) {
        this.scene = hardModeScene;
    }

    @Override
    public void reset() {
        HardModeScene hardModeScene = this.scene;
        ItemSnapshot hardInfo = hardModeScene.hardInfo;
        int size = hardInfo.flags.size();
        // Counts size down from flags.size()-1 and stops at the first "1" or below index 0. For
        // flags [1,1,0], index 1 becomes "0".
        while (true) {
            size--;
            if (size >= 0) {
                if (hardInfo.flags.get(size).equals("1")) {
                    hardInfo.flags.set(size, "0");
                    break;
                }
            } else {
                break;
            }
        }
        // Syncing before the save means the display updates even when the save throws.
        this.scene.syncJewels();
        try {
            hardModeScene.dataStore.saveSnapshot(hardModeScene.hardInfo, "치트키 보석 제거");
        } catch (ContextualException e) {
            e.printStackTrace();
        }
    }
}
