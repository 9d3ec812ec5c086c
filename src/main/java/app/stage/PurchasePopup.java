/*
 * Purchase popup built on PopupView that adds a coloured title line and two buttons placed
 * relative to the dialog offset. OK runs the inherited ButtonAction reset, then either the
 * reward-ad path or billing for GameConfig.passDesign, while Cancel runs only the inherited reset.
 * Both buttons go into the inherited buttons list, OK first.
 */
package app.stage;

import app.ui.menu.popup.ButtonAction;
import app.config.GameConfig;
import app.controller.MainController;
import app.scene.sprite.PopupView;
import app.text.TextBlock;
import zennodex.mobile.eldorado.R;

/**
 * Purchase dialog with a yellow title line and OK / Cancel buttons; OK starts billing for
 * the dungeon pass (GameConfig.passDesign).
 */
public class PurchasePopup extends PopupView {
    public TextBlock titleLabel;

    public PurchasePopup(String body, String title, float dialogOffsetX, float dialogOffsetY, int layerNo, int bgColor, MainController gameContext) {
        super(body, dialogOffsetX, dialogOffsetY, layerNo, bgColor, gameContext);
        (this.titleLabel = new TextBlock(165.0F, 153.0F, 476, 57, gameContext)).setTextColorRgb(249, 235, 18);
        this.titleLabel.setTextFitted(title, 28, true);
        insertChild(this.titleLabel);

        // Screen positions become child positions by subtracting the dialog offset; with
        // dialogOffsetX 100 the OK button sits at x 310 and Cancel at x 555, and with
        // dialogOffsetY 100 both sit at y 498.
        float buttonY = 598.0F - dialogOffsetY;
        this.okButton = new TextBlock("mm_mainbt.png", 410.0F - dialogOffsetX, buttonY, 216, 71, gameContext);
        this.okButton.setTextResource(R.string.str_pop_purchase, 32);
        this.okButton.setClickAction(new ButtonAction(gameContext) {
            @Override
            public void reset() {
                // The inherited reset runs before either path, so it happens whether or not
                // billing starts.
                super.reset();
                // A product the player's platform cannot buy shows its notice and returns here.
                if (scene.tryShowRewardAd(GameConfig.passDesign, true)) {
                    return;
                }
                // Reached only when tryShowRewardAd returned false for the pass design.
                scene.dialogController.launchBillingFlow(GameConfig.passDesign);
            }
        });
        insertChild(this.okButton);

        this.cancelButton = new TextBlock("mm_mainbt.png", 655.0F - dialogOffsetX, buttonY, 216, 71, gameContext);
        this.cancelButton.setTextResource(R.string.str_pop_cancel, 30);
        this.cancelButton.setClickAction(new ButtonAction(gameContext) {
            @Override
            public void reset() {
                // Cancel does nothing beyond the inherited ButtonAction reset.
                super.reset();
            }
        });
        insertChild(this.cancelButton);

        // Order matters for anything walking buttons: OK is entry 0 and Cancel entry 1.
        this.buttons.add(this.okButton);
        this.buttons.add(this.cancelButton);
    }
}
