/*
 * Builds a scrollable popup that holds a hidden, right-aligned header label with a black stroke,
 * and a period panel sprite. The panel shows a fixed remaining-count caption next to a yellow
 * count label. The constructor only lays out children, and limitItems is not assigned here.
 */
package app.shop.bundle;

import android.graphics.Color;
import android.graphics.Paint;

import zennodex.mobile.eldorado.R;

import app.controller.MainController;
import app.scene.sprite.ScrollLayout;
import app.scene.sprite.Sprite;
import app.text.TextBlock;

import java.util.ArrayList;

public class LimitPopup extends ScrollLayout {
    public TextBlock headerLabel;
    public ArrayList<ShopPackage> limitItems;
    public Sprite periodPanel;
    public TextBlock remainCountLabel;

    public LimitPopup(int uid, float startX, float startY, int width, int height, MainController mCtrl,
                      int viewOffset, float extraX, float extraY) {
        super(uid, startX, startY, width, height, mCtrl, viewOffset, extraX, extraY);
        // Enabled right after the superclass constructor has placed and sized the layout.
        setDisabled(false);

        headerLabel = new TextBlock(613, -65, 593, 34, mCtrl);
        headerLabel.setStroke(4, Color.BLACK);
        headerLabel.setAlign(Paint.Align.RIGHT);
        // Hidden at construction, so the header shows nothing until visible is set.
        headerLabel.visible = false;
        insertChild(headerLabel);

        periodPanel = new Sprite("ch_package_periodpop.png", 884, 579, 322, 45, mCtrl);
        insertChild(periodPanel);

        // Inside periodPanel the caption spans 11 to 178 (11 + 167) and the count label spans 188
        // to 311 (188 + 123), both within the panel's 322 width.
        TextBlock resultLabel = new TextBlock(11, 1, 167, 43, mCtrl);
        resultLabel.setTextResource(R.string.shop_limit_remain, 18);
        periodPanel.insertChild(resultLabel);

        remainCountLabel = new TextBlock(188, 1, 123, 43, mCtrl);
        remainCountLabel.setTextColorName("#fff800");

        periodPanel.insertChild(remainCountLabel);
    }
}
