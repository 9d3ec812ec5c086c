/*
 * Opens the cheat stage prompt only when GameConfig.cheatEnabled is true. It builds a digit popup,
 * wires OK to the confirm action and the popup's action to cancel, pushes the popup, and posts the
 * step that shows the native edit field.
 */
package app.game.ui;

import app.anim.base.AnimationBase;
import app.config.GameConfig;

public class ShowCheatStagePopupAction extends AnimationBase {

    public final MainScene scene;

    public ShowCheatStagePopupAction(MainScene screen) {
        super();

        scene = screen;
    }

    @Override
    public void reset() {
        if (GameConfig.cheatEnabled) {
            // 스테이지 번호 입력 받아야 함
            scene.cheatStagePopup = new DigitInputView(359, 185, 563, 350, scene.gameContext);
            scene.cheatStagePopup.buildLayout(true);
            scene.cheatStagePopup.messageText.setTextFitted("도전 스테이지 번호 입력", 36, true);
            // Confirm reads the native edit field, so the popup's own digit buffer does not supply
            // the number.
            scene.cheatStagePopup.okButton.setClickAction(new ConfirmCheatStageAction(scene, scene.gameContext));
            scene.cheatStagePopup.setAction(new CancelCheatStageAction(scene, scene.gameContext));
            scene.engine.popPopup(scene.cheatStagePopup);
            // Posted after the popup is pushed, so the edit field opens above it on the UI thread.
            scene.activity.handler.post(new ShowCheatInputRunnable(scene));
        }
    }

}
