/*
 * Debug click action that sets the first "0" flag of the scene's hardInfo to "1", saves the
 * snapshot, and then refreshes the jewel row. If every flag is already "1", it saves the snapshot
 * unchanged.
 */
package app.hardmode;

import app.anim.base.AnimationBase;
import app.cheat.ItemSnapshot;
import app.error.ContextualException;

public class StoneAttachAction extends AnimationBase 
{
    public final HardModeScene scene;

    public StoneAttachAction(HardModeScene hardModeScene) {
        this.scene = hardModeScene;
    }

    @Override
    public void reset() {
        HardModeScene hardModeScene = this.scene;
        ItemSnapshot hardInfo = hardModeScene.hardInfo;
        int i;
        int size = hardInfo.flags.size();
        for (i = 0; i < size; i++) {
            if (hardInfo.flags.get(i).equals("0")) {
                hardInfo.flags.set(i, "1");
                break;
            }
        }
        try {
            // syncJewels sits inside the try, so a failed save skips the refresh even though the
            // flag has already changed in memory.
            hardModeScene.dataStore.saveSnapshot(hardModeScene.hardInfo, "치트키 보석 획득");
            this.scene.syncJewels();
        } catch (ContextualException e) {
            e.printStackTrace();
        }
    }
}
