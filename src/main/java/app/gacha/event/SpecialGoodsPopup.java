/*
 * A sprite on the special goods timebox texture with a fixed dark red board title and a red
 * timeboxLabel that this constructor leaves empty.
 */
package app.gacha.event;

import app.controller.MainController;
import app.scene.sprite.Sprite;
import app.text.TextBlock;

import zennodex.mobile.eldorado.R;

public class SpecialGoodsPopup extends Sprite {
    /**
     * Public so the owner can set the time text; nothing here fills it.
     */
    public TextBlock timeboxLabel;

    public SpecialGoodsPopup(float x, float y, int width, int height, MainController game) {
        super("cp_specialgoods_timebox.png", x, y, width, height, game);
        TextBlock title = new TextBlock(2, 7, 209, 21, game);
        title.setTextColorName("#4f0000");
        title.setTextResource(R.string.special_goods_gacha_board, 17);
        this.insertChild(title);
        timeboxLabel = new TextBlock(31, 30, 175, 21, game);
        timeboxLabel.setTextColorName("#c60000");
        this.insertChild(timeboxLabel);
    }
}
