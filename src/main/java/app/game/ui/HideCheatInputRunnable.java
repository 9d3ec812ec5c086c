/*
 * Runs on the UI thread to hide the native cheat edit field and its soft keyboard, then requests a
 * redraw.
 */
package app.game.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import zennodex.mobile.eldorado.R;

public class HideCheatInputRunnable implements Runnable {

    public final MainScene scene;

    public HideCheatInputRunnable(MainScene screen) {
        scene = screen;
    }

    @Override
    public void run() {
        // Looked up again each time and stored back on the scene, so the scene's field is null
        // when the view is absent.
        scene.cheatStageInput = scene.activity.findViewById(R.id.edit_cheat_stage);
        // 있으면 가리고, 없으면 넘어간다
        if (scene.cheatStageInput != null) {
            scene.cheatStageInput.setVisibility(android.view.View.GONE);
            InputMethodManager imm = (InputMethodManager) scene.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(scene.cheatStageInput.getWindowToken(), 0);
        }
        // Requested even when no view was found, so the closed popup is redrawn either way.
        scene.gameContext.requestRender();
    }

}
