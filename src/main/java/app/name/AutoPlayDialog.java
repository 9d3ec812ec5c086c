/*
 * Popup that offers the auto-play pass. The background is chosen by language, and two yellow lines
 * show the day count and the display price from GameConfig.autoDesign. Buy and close buttons are
 * added both as children and to the popup's button list. The buttons are placed at fixed screen
 * positions minus the popup's own x and y, so they land at the same spot wherever the popup sits.
 */
package app.name;

import android.graphics.Color;

import app.config.GameConfig;
import app.controller.MainController;
import app.scene.sprite.PopupView;
import app.text.TextBlock;
import app.util.StringHelper;

import zennodex.mobile.eldorado.R;

public class AutoPlayDialog extends PopupView {
    public TextBlock timeButton;
    public TextBlock dayButton;

    public AutoPlayDialog(float x, float y, int width, int height, MainController context) {
        super(GameConfig.isKorean() ? "autoplaybg_kor.png" : "autoplaybg_eng.png", x, y, width, height, context);

        float microTransactionX = GameConfig.isKorean() ? 359 : 380;

        this.dayButton = new TextBlock(
                microTransactionX,
                465.0F,
                226,
                39,
                context
        );

        this.dayButton.setTextColorRgb(255, 252, 0);
        String autoDay = this.resources.getString(R.string.auto_day);
        // The localized auto_day text, the day count and the "$n" marker go to StringHelper with
        // an empty builder to form the day line.
        String autoDayText = StringHelper.replaceWithAppendedInt(
                new StringBuilder(""),
                GameConfig.autoDesign.day,
                autoDay,
                "$n"
        );

        this.dayButton.setTextFitted(autoDayText, 28, true);
        this.insertChild(this.dayButton);

        this.timeButton = new TextBlock(
                microTransactionX,
                513.0F,
                226,
                39,
                context
        );

        this.timeButton.setTextColorRgb(255, 252, 0);
        this.timeButton.setTextFitted(GameConfig.autoDesign.displayPrice, 28, true);
        this.insertChild(this.timeButton);

        // Only the buy label changes size by language; the close label is always 22.
        int fontSize = GameConfig.isKorean() ? 22 : 26;
        // Turns screen y 598 into a popup-relative offset; for example, a popup at y 100 puts both
        // buttons at 498.
        float okButtonY = 598.0F - y;

        this.okButton = new TextBlock(
                "mm_mainbt.png",
                    410.0F - x,
                    okButtonY,
                    216,
                    71,
                    context
        );

        this.okButton.setStroke(4, Color.BLACK);
        this.okButton.setTextResourceWrapped(R.string.buy, fontSize, false);
        this.insertChild(this.okButton);
        // Buy is added to buttons before cancel, so it comes first in the list.
        this.buttons.add(this.okButton);

        this.cancelButton = new TextBlock(
                "mm_mainbt.png",
                655.0F - x,
                okButtonY,
                216,
                71,
                context
        );

        this.cancelButton.setStroke(4, Color.BLACK);
        this.cancelButton.setTextResourceWrapped(R.string.item_close, 22, false);
        this.insertChild(this.cancelButton);
        this.buttons.add(this.cancelButton);
    }
}
