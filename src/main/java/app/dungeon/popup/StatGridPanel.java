/*
 * Textured sprite holding four empty text labels in a two-by-two grid; callers set their text
 * through the public fields. Left labels are brown and right labels red. Columns sit at x 33 and
 * 116 and rows at y 12 and 41, and each label is 64 by 21.
 */
package app.dungeon.popup;

import app.controller.MainController;
import app.scene.sprite.Sprite;
import app.text.TextBlock;

public class StatGridPanel extends Sprite {
    public TextBlock topLeftLabel;
    public TextBlock topRightLabel;
    public TextBlock bottomLeftLabel;
    public TextBlock bottomRightLabel;

    public StatGridPanel(String textureId, float x, float y, int width, int height, MainController gameContext) {
        super(textureId, x, y, width, height, gameContext);

        topLeftLabel = new TextBlock(33, 12, 64, 21, gameContext);
        topLeftLabel.setTextColorRgb(103, 43, 14);
        insertChild(topLeftLabel);

        topRightLabel = new TextBlock(116, 12, 64, 21, gameContext);
        topRightLabel.setTextColorRgb(191, 2, 2);
        insertChild(topRightLabel);
        bottomLeftLabel = new TextBlock(33, 41, 64, 21, gameContext);
        bottomLeftLabel.setTextColorRgb(103, 43, 14);
        insertChild(bottomLeftLabel);
        bottomRightLabel = new TextBlock(116, 41, 64, 21, gameContext);
        bottomRightLabel.setTextColorRgb(191, 2, 2);
        insertChild(bottomRightLabel);

    }

}
