/*
 * Button action that applies the cheat stage number. It parses the number typed in the scene's
 * field, writes it as stageId on the hard-mode snapshot, and asks the data store to save it. It
 * then drops the dialog reference and posts CheatInputHide to close the field and keyboard.
 */
package app.cheat;

import app.controller.MainController;
import app.ui.menu.popup.ButtonAction;
import app.error.ContextualException;

import java.util.Objects;

public class StageCheatApply extends ButtonAction {
    public final HardModeMapScene screen;

    public StageCheatApply(HardModeMapScene scene, MainController controller) {
        super(controller);
        this.screen = scene;
    }

    @Override
    public void reset() {
        super.reset();
        // Integer.valueOf throws NumberFormatException on empty or non-numeric text. Nothing
        // catches it here, so the snapshot, the dialog and the field are all left as they were.
        int stageNumber = Integer.valueOf(this.screen.stageNumberInput.getText().toString()).intValue();
        HardModeMapScene screen = this.screen;
        ItemSnapshot endpointInfo = screen.hardInfo;
        // The snapshot is changed in place before saving, so the new stageId stays on hardInfo
        // even if the save fails.
        endpointInfo.stageId = stageNumber;
        try {
            // The second argument is a Korean label with the stage number appended. Save failures
            // are only printed, and the dialog still closes.
            screen.dataStore.saveSnapshot(endpointInfo, "치트키 스테이지 오픈" + stageNumber);
        } catch (ContextualException ex) {
            ex.printStackTrace();
        }
        // Throws NullPointerException if the dialog reference is already null.
        Objects.requireNonNull(this.screen.stageNumberDialog);
        HardModeMapScene dialogScreen = this.screen;
        dialogScreen.stageNumberDialog = null;
        // Hiding is posted to the activity handler instead of being done inline.
        dialogScreen.activity.handler.post(new CheatInputHide(dialogScreen));
    }
}
