/*
 * Builds a panel sprite with two child text areas. A one-line header block sits at y 205 and a
 * multi-line body at y 307, 29 below the header's bottom edge (205 + 73), drawn in a pale colour.
 * Both fields are public so callers can fill them.
 */
package app.login2;

import app.controller.MainController;
import app.scene.sprite.Sprite;
import app.text.MultiLineText;
import app.text.TextBlock;

public class InfoPanel extends Sprite {
    public TextBlock headerBox;
    public MultiLineText bodyBox;

    public InfoPanel(String name, float x, float y, int width, int height, MainController context) {
        super(name, x, y, width, height, context);

        this.insertChild(this.headerBox = new TextBlock(
                0.0F,
                205.0F,
                441,
                73,
                context
        ));

        this.bodyBox = new MultiLineText(
                0.0F,
                307.0F,
                441,
                127,
                context
        );

        this.bodyBox.setTextColorName("#fffed3");
        this.insertChild(this.bodyBox);
    }
}
