/*
 * Help popup for the sync login: a left-aligned multi-line description and a single OK button
 * centered under it. Pressing OK posts true to the owning LoginForm through postBoolean.
 */
package app.login2;

import android.graphics.Paint;
import app.ui.menu.popup.ButtonAction;
import app.scene.sprite.PopupView;
import app.text.MultiLineText;
import app.text.TextBlock;
import zennodex.mobile.eldorado.R;

public class LoginHelpPopup extends PopupView {
    public LoginForm medalPopup;

    public LoginHelpPopup(float x, float y, int width, int height, final LoginForm parent) {
        super("login_popup_bg.png", x, y, width, height, parent.engine);

        // The OK action reads this parent reference at press time, not during construction.
        medalPopup = parent;

        MultiLineText descLabel = new MultiLineText(65, 57, 494, 201, engine);
        descLabel.setTextColorName("#282828");
        descLabel.setAlign(Paint.Align.LEFT);
        descLabel.setTextResource(R.string.sync_login_help_des, 28);
        insertChild(descLabel);

        okButton = new TextBlock("login_bt_normal1.png", 177, 279, 215, 65, engine);
        okButton.setTextResource(R.string.str_pop_ok, 30);
        okButton.setClickAction(new ButtonAction(engine) {
            @Override public void reset() {
                super.reset();
                medalPopup.postBoolean(true);
            }
        });
        insertChild(okButton);
        buttons.add(okButton);
    }
}
