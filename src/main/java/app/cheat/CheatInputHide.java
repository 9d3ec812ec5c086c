/*
 * Runnable that hides the cheat stage-number field and its soft keyboard, then hides the system
 * UI. StageCheatApply posts it to the activity handler.
 */
package app.cheat;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import zennodex.mobile.eldorado.R;

public class CheatInputHide implements Runnable {
    public final HardModeMapScene screen;

    public CheatInputHide(HardModeMapScene scene) {
        this.screen = scene;
    }

    @Override
    public void run() {
        HardModeMapScene screen = this.screen;
        // The field is looked up again on every run and stored back on the scene, so later readers
        // of stageNumberInput get the view found here.
        screen.stageNumberInput = (EditText) screen.activity.findViewById(R.id.edit_cheat_stage);
        EditText editText = this.screen.stageNumberInput;
        // Without the field only the hiding is skipped; activity.hideSystemUi() still runs.
        if (editText != null) {
            editText.setVisibility(View.GONE);
            InputMethodManager imeManager = (InputMethodManager) this.screen.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The token comes from the field just found, so the keyboard closes for that field's
            // window.
            imeManager.hideSoftInputFromWindow(this.screen.stageNumberInput.getWindowToken(), 0);
        }
        this.screen.activity.hideSystemUi();
    }
}
