/*
 * A popup that collects digit key presses into inputBuffer and shows the buffer as its caption.
 */
package app.game.ui;

import android.view.KeyEvent;

import app.controller.MainController;
import app.scene.sprite.PopupView;
import app.util.StringHelper;

public class DigitInputView extends PopupView {

    public String inputBuffer = "";

    public DigitInputView(float aX, float aY, int aW, int aH, MainController aContext) {
        super(aX, aY, aW, aH, aContext);
    }

    @Override
    public boolean handleKey(int keyCode, KeyEvent event) {
        StringHelper.logInfoWithInt("keyCode", keyCode, "KeyListener");

        // 숫자 키(KEYCODE_0 ~ KEYCODE_9)만 입력으로 받음
        boolean isDigit = KeyEvent.KEYCODE_0 <= keyCode && keyCode <= KeyEvent.KEYCODE_9;
        if (isDigit) {
            inputBuffer = inputBuffer + (keyCode - KeyEvent.KEYCODE_0);
            captionText.setText(inputBuffer, 20, 0xff000000);
        }

        // Returns true only for digit keys, so every other key is reported as not handled.
        return isDigit;
    }

}
