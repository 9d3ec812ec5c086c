/*
 * A text box with two stacked text blocks at the same position. Setting a string resource shows
 * the multi-line block when the text contains a line break and the single-line block otherwise, so
 * only one block is visible at a time.
 */
package app.game.ui;

import app.controller.MainController;
import app.config.GameConfig;
import app.scene.sprite.Sprite;
import app.text.MultiLineText;
import app.text.TextBlock;

public class ResultTextBox extends Sprite {

    public TextBlock singleLineText;
    public MultiLineText multiLineText;

    public ResultTextBox(float aX, float aY, int aW, int aH, MainController aContext) {
        super(aX, aY, aW, aH, aContext);

        // Its height is 31 (25 + 6), and it starts hidden until a text is set.
        singleLineText = new TextBlock(0, 80, 109, 25 + 6, aContext);
        singleLineText.setStroke(4, 0xff000000);
        singleLineText.visible = false;
        insertChild(singleLineText);
        // Its height is 41 (35 + 6); like the single-line block, it starts hidden.
        multiLineText = new MultiLineText(0, 80, 109, 35 + 6, aContext);
        multiLineText.setStroke(4, 0xff000000);
        multiLineText.baselineRatio = 0.3f;
        multiLineText.visible = false;
        insertChild(multiLineText);
    }

    /**
     * Shows one of the two blocks and hides the other.
     */
    public void setLabel(int aRes) {
        setTextResource(aRes);
    }

    public void setTextResource(int aRes) {
        String line = resources.getString(aRes);
        if (line.contains("\n")) {
            multiLineText.setLineSpacing(1.0f);
            // English and Korean use size 10 and other languages use 14; text is not forced onto
            // one line.
            multiLineText.setTextFitted(line, GameConfig.isEnglishOrKorean() ? 10 : 14, false);
            multiLineText.visible = true;
            singleLineText.visible = false;
        }
        else {
            // One-line text uses size 19.
            singleLineText.setTextFitted(line, 19, true);
            singleLineText.visible = true;
            multiLineText.visible = false;
        }
    }

}
