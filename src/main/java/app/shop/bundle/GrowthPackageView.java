/*
 * Opens a GrowthPopup for a growth package. When isGrowthUnlocked allows it, the popup gets
 * onShow2 and a label showing the wallet level. Otherwise the quest label shows the package's
 * display price, and the same gates as the other handlers run, followed by a level check against
 * GameConfig.growthRange. After that the popup is pushed.
 */
package app.shop.bundle;

import zennodex.mobile.eldorado.R;

import app.anim.base.AnimationBase;
import app.config.GameConfig;
import app.data.GameData;
import app.shop.growth.GrowthPopup;

public class GrowthPackageView extends AnimationBase {
    public final ShopPage page;

    public GrowthPackageView(ShopPage page) {
        this.page = page;
    }

    @Override
    public void reset() {
        // Read before the branch for use in the range check below.
        int level = GameData.instance.wallet.getLevel();
        PackageItemView view = (PackageItemView) target;
        boolean enabled = page.mainController.serverController.isGrowthUnlocked(true, view.currentPackage);
        GrowthPopup popup = new GrowthPopup(195.0F, 57.0F, 890, 599, page.mainController);
        popup.setPackageData(view.currentPackage);
        if (enabled) {
            popup.onShow2();
            popup.newItemLabel.setTextFitted("Lv." + GameData.instance.wallet.getLevel(), 28, true);
        } else {
            // The price text is set even when a later gate returns without pushing the popup.
            popup.questLabel.setTextFitted(view.currentPackage.displayPrice, 27, true);

            if (page.mainController.tryShowRewardAd(view.currentPackage, true)) {
                return;
            }
            if (!page.mainController.isNotLoggedIn()) {
                if (!view.currentPackage.enableTv) {
                    page.engine.inputController.showNotice(R.string.shop_package_disable_tv);
                    return;
                }
            }
            // Players above the growth level range cannot buy the package
            if (level > GameConfig.growthRange.maxLevel || !enabled) {
                // In this branch enabled is false, so the outer test always holds and only level >
                // minLevel decides. Example: with minLevel 10, level 15 is refused and level 10
                // gets the popup.
                if (level > GameConfig.growthRange.minLevel) {
                    page.engine.inputController.showNotice(R.string.shop_growth_cant);
                    return;
                }
            }
        }
        page.engine.inputController.popPopup(popup);
    }
}
