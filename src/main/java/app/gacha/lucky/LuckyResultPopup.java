/*
 * Builds a result popup over the given background image. It has a white title read from a string
 * resource and a red multi-line text area, resultImage, which starts empty for callers to fill.
 */
package app.gacha.lucky;

import app.controller.MainController;
import app.scene.sprite.PopupView;
import app.text.MultiLineText;
import app.text.TextBlock;
import zennodex.mobile.eldorado.R;

public class LuckyResultPopup extends PopupView {
    public TextBlock titleText;
    public MultiLineText resultImage;

    public LuckyResultPopup(String imageName, float x, float y, int width, int height, MainController mainController) {
        super(imageName, x, y, width, height, mainController);

        titleText = new TextBlock(0.0F, 47.0F, 488, 43, mainController);
        titleText.setTextColorRgb(255, 255, 255);
        titleText.setTextResource(R.string.gacha_lucky_result_title, 30);
        addSubview(titleText);

        resultImage = new MultiLineText(263.0F, 130.0F, 202, 146, mainController);
        resultImage.setTextColorRgb(191, 2, 2);
        addSubview(resultImage);
    }
}
