/*
 * Sprite for a dungeon result panel with two text children: a yellow title with a dark red
 * outline, set from a string resource at size 32, and an empty footer label with a black outline
 * that callers fill through the public field.
 */
package app.dungeon.popup;

import android.graphics.Color;
import app.controller.MainController;
import app.scene.sprite.Sprite;
import app.text.TextBlock;
import zennodex.mobile.eldorado.R;

public class DungeonResultPopup extends Sprite {
    public TextBlock footerLabel;
    public TextBlock titleLabel;

    public DungeonResultPopup(float x, float y, int width, int height, MainController gameContext) {
        super(x, y, width, height, gameContext);

        titleLabel = new TextBlock(41, 43, 199, 40, gameContext);
        titleLabel.setTextColorRgb(255, 240, 0);
        titleLabel.setStroke(1, Color.rgb(124, 19, 5));
        titleLabel.setTextResource(R.string.dungeon_result_item_title, 32);
        insertChild(titleLabel);

        footerLabel = new TextBlock(27, 213, 225, 36, gameContext);
        footerLabel.setStroke(1, Color.BLACK);
        insertChild(footerLabel);
    }

}
