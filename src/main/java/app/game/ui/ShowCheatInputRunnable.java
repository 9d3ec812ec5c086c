/*
 * Runs on the UI thread to show the native cheat edit field, give it focus and force the soft
 * keyboard open.
 */
package app.game.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import zennodex.mobile.eldorado.R;

public class ShowCheatInputRunnable implements Runnable {

    public final MainScene scene;

    public ShowCheatInputRunnable(MainScene screen) {
        scene = screen;
    }

    @Override
    public void run() {
        // Unlike the hide step, this one uses the view without checking for null, so the layout
        // must contain edit_cheat_stage.
        scene.cheatStageInput = scene.activity.findViewById(R.id.edit_cheat_stage);
        scene.cheatStageInput.setVisibility(android.view.View.VISIBLE);
        scene.cheatStageInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) scene.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED opens the keyboard even though no user tap started it.
        imm.showSoftInput(scene.cheatStageInput, InputMethodManager.SHOW_FORCED);
    }

}
