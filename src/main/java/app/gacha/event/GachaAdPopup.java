/*
 * Builds a popup with red message text, laid out per language, and OK and cancel buttons that both
 * start disabled and are added to the inherited buttons list.
 */
package app.gacha.event;

import android.graphics.Color;

import app.config.GameConfig;
import app.controller.MainController;
import app.scene.sprite.PopupView;
import app.text.MultiLineText;
import app.text.TextBlock;

import zennodex.mobile.eldorado.R;

public class GachaAdPopup extends PopupView {
    public GachaAdPopup(float x, float y, int width, int height, MainController game) {
        super(x, y, width, height, game);
        MultiLineText msg = new MultiLineText(4, 44, 555, 168, game);
        msg.setTextColorName("#ba0000");
        // Korean text is set at size 30 with setTextResource; other languages use the wrapped
        // variant at size 20.
        if (GameConfig.isKorean()) {
            msg.setTextResource(R.string.gacha_ad_change_title, 30);
        } else {
            msg.setTextResourceWrapped(R.string.gacha_ad_change_title, 20, false);
        }
        this.insertChild(msg);

        // The buttons are placed by screen position minus the popup's own origin. With y = 185,
        // both buttons get local y 228 and so sit on screen row 413.
        float btnY = 413 - y;

        this.okButton = new TextBlock("mm_mainbt.png", 415 - x, btnY, 216, 71, game);
        this.okButton.setStroke(5, Color.BLACK);
        this.okButton.setTextResource(R.string.str_pop_ok, 32);
        // Both buttons are disabled here, and nothing in this constructor enables them.
        this.okButton.setDisabled(true);
        this.insertChild(this.okButton);
        this.buttons.add(this.okButton);

        this.cancelButton = new TextBlock("mm_mainbt.png", 650 - x, btnY, 216, 71, game);
        this.cancelButton.setStroke(5, Color.BLACK);
        this.cancelButton.setTextResource(R.string.str_pop_cancel, 30);
        this.cancelButton.setDisabled(true);
        this.insertChild(this.cancelButton);
        this.buttons.add(this.cancelButton);
    }
}
