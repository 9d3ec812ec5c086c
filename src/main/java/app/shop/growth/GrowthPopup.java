/*
 * Purchase popup for a growth package, with two outlined text labels placed relative to its
 * background. The image is loaded with false at construction and again with true in onShow2, after
 * the parent's onShow2 has run.
 */
package app.shop.growth;

import app.controller.MainController;
import app.shop.packages.controller.PurchasePopup;
import app.text.TextBlock;

public class GrowthPopup extends PurchasePopup {

    public TextBlock questLabel;
    public TextBlock newItemLabel;

    public GrowthPopup(float x, float y, int width, int height, MainController engine) {
        super(x, y, width, height, engine);

        this.loadPopupImage(false, "ms_popup_growth");

        this.questLabel = new TextBlock(this.background.widthUnits + 267, this.background.heightUnits + 471, 297, 45, engine);
        // 0xff000000 is opaque black.
        this.questLabel.setStroke(4, 0xff000000);
        this.insertChild(this.questLabel);

        this.newItemLabel = new TextBlock(this.background.widthUnits + 337, this.background.heightUnits + 441, 156, 42, engine);
        this.newItemLabel.setStroke(4, 0xff000000);
        this.insertChild(this.newItemLabel);
    }

    @Override
    public void onShow2() {
        super.onShow2();
        this.loadPopupImage(true, "ms_popup_growth");
    }
}
