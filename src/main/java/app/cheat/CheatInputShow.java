/*
 * Runnable that finds the cheat stage-number field, shows it, focuses it and opens the soft
 * keyboard for it. It is the counterpart of CheatInputHide.
 */
package app.cheat;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import zennodex.mobile.eldorado.R;

public class CheatInputShow implements Runnable {
    public final HardModeMapScene screen;

    public CheatInputShow(HardModeMapScene scene) {
        this.screen = scene;
    }

    @Override
    public void run() {
        HardModeMapScene screen = this.screen;
        // The field is looked up on every run and stored on the scene for StageCheatApply and
        // CheatInputHide to read.
        screen.stageNumberInput = (EditText) screen.activity.findViewById(R.id.edit_cheat_stage);
        this.screen.stageNumberInput.setVisibility(View.VISIBLE);
        this.screen.stageNumberInput.requestFocus();
        InputMethodManager imeManager = (InputMethodManager) this.screen.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With SHOW_FORCED the keyboard stays open until it is hidden explicitly, as
        // CheatInputHide does.
        imeManager.showSoftInput(this.screen.stageNumberInput, InputMethodManager.SHOW_FORCED);
    }
}
