/*
 * Click action whose reset() closes the given ShopScene's result popup and hides its dim layer
 * through removeResultPopup.
 */
package app.shop.bundle;

import app.anim.base.AnimationBase;

public class ClearSelectionAction extends AnimationBase {

    public final ShopScene shopScene;

    public ClearSelectionAction(ShopScene shopScene) {
        this.shopScene = shopScene;
    }

    @Override
    public void reset() {
        shopScene.removeResultPopup();
    }
}
