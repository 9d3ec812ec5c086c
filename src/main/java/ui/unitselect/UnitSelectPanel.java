/*
 * Panel sprite with a title label and five UnitSlot buttons in a row, each 78 by 57 (57.72
 * truncated), at x 4, 80, 156, 232 and 308. The 76 spacing is less than the width, so neighbouring
 * buttons overlap by 2.
 */
package ui.unitselect;

import app.controller.MainController;
import app.scene.sprite.Sprite;
import app.text.TextBlock;

import java.util.ArrayList;

public class UnitSelectPanel extends Sprite {
    public TextBlock titleLabel;
    public ArrayList<UnitSlot> unitButtons;

    public UnitSelectPanel(String str, float x, float y, int width, int height, MainController assets) {
        super(str, x, y, width, height, assets);
        this.titleLabel = new TextBlock(0.0f, 6.0f, 390, 25, assets);
        insertChild(this.titleLabel);
        this.unitButtons = new ArrayList<>();
        float buttonWidth = 78.0f;
        float buttonHeight = 57.719997f;
        for (int i = 0; i < 5; i++) {
            UnitSlot unitSlot = new UnitSlot("ga_unitsbt.png", (i * 76) + 4.0f, 33.0f, (int) buttonWidth, (int) buttonHeight, assets);
            this.unitButtons.add(unitSlot);
            insertChild(unitSlot);
        }
    }
}
