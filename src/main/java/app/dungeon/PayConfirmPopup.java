/*
 * Chooses Korean button art when the game runs in Korean and English art otherwise. Both buttons
 * are placed at fixed screen positions and registered in the popup's buttons list, with OK first.
 */
package app.dungeon;

import app.controller.MainController;
import app.config.GameConfig;
import app.scene.sprite.PopupView;
import app.text.TextBlock;

/**
 * Two-button confirmation popup with localized OK / cancel art.
 */
public class PayConfirmPopup extends PopupView {

    public PayConfirmPopup(String textureName, float x, float y, int width, int height,
                           MainController controller) {
        super(textureName, x, y, width, height, controller);

        // Screen coordinates minus the popup origin: a popup at x 238 puts OK at 190 and cancel at
        // 420 inside it.
        TextBlock okButton = new TextBlock(
                GameConfig.isKorean() ? "dd_paybutton_ok_kor.png" : "dd_paybutton_ok_eng.png",
                428.0f - x, 616.0f - y, 194, 77, controller);
        this.okButton = okButton;
        this.insertChild(okButton);

        TextBlock cancelButton = new TextBlock(
                GameConfig.isKorean() ? "dd_paybutton_no_kor.png" : "dd_paybutton_no_eng.png",
                658.0f - x, 616.0f - y, 194, 77, controller);
        this.cancelButton = cancelButton;
        this.insertChild(cancelButton);

        // OK is added first, so it sits at index 0 and cancel at index 1.
        this.buttons.add(okButton);
        this.buttons.add(cancelButton);
    }
}
