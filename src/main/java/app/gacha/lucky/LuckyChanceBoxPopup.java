/*
 * Builds a detail panel for the lucky chance box, made of a box image, a title read from a string
 * resource, and an empty red description block. Callers fill the description through the public
 * descText field after construction.
 */
package app.gacha.lucky;

import app.controller.MainController;
import app.scene.sprite.Sprite;
import app.team.card.DetailPanel;
import app.text.TextBlock;
import zennodex.mobile.eldorado.R;

public class LuckyChanceBoxPopup extends DetailPanel {
    public Sprite chanceBox;
    public TextBlock titleText;
    public TextBlock descText;

    public LuckyChanceBoxPopup(float x, float y, int width, int height, MainController mainController) {
        super(x, y, width, height, mainController);
        this.currentTextureId = -1;
        chanceBox = new Sprite("po_luckychancebox.png", 42.0F, 79.0F, 459, 133, mainController);
        chanceBox.parent = this;
        // The box sprite goes in first in both the child list and the draw order, ahead of the
        // text blocks that addSubview adds later.
        this.children.add(0, chanceBox);
        this.drawOrder.add(0, chanceBox);

        titleText = new TextBlock(51.0F, 33.0F, 461, 40, mainController);
        titleText.setTextColor(-16777216);
        titleText.setTextResource(R.string.gacha_lucky_pop_title, 25);
        this.addSubview(titleText);

        descText = new TextBlock(56.0F, 100.0F, 451, 40, mainController);
        descText.setTextColorRgb(191, 2, 2);
        this.addSubview(descText);
    }
}
