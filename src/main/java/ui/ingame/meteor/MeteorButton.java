/*
 * Sprite button with a child count label. The label starts at the default count of 0, setCount
 * stores a new count and refits the text at size 18, and active starts true.
 */
package ui.ingame.meteor;

import app.controller.MainController;
import app.scene.sprite.Sprite;
import app.text.TextBlock;
import app.util.StringHelper;

public class MeteorButton extends Sprite {
    public int count;
    public TextBlock countText;
    public boolean active;

    public MeteorButton(String str, float x, float y, int width, int height, MainController assets) {
        super(str, x, y, width, height, assets);
        this.countText = new TextBlock("ga_meteorbt_num.png", 306.0f - x, 42.0f - y, 30, 30, assets);
        StringHelper.appendAndSetFlag(StringHelper.newBuilderFrom(""), this.count, this.countText, 18, true);
        insertChild(this.countText);
        this.active = true;
    }

    public void setCount(int count) {
        this.count = count;
        this.countText.setTextFitted(count + "", 18, true);
    }
}
