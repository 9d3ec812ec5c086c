/*
 * Buy handler with a monthly cap. After tryShowRewardAd, it refuses when isNotLoggedIn() returns
 * false, then when the tile's completed badge is visible, then when the monthly count reaches
 * maxOfMonth; otherwise it calls purchase. Because the badge is checked first, a finished package
 * is refused without querying the monthly count.
 */
package app.shop.bundle;

import zennodex.mobile.eldorado.R;

import app.anim.base.AnimationBase;

public class BuyPackageLimitC extends AnimationBase {
    public final ShopPage page;

    public BuyPackageLimitC(ShopPage page) {
        this.page = page;
    }

    @Override
    public void reset() {
        PackageItemView view = (PackageItemView) target;
        if (page.mainController.tryShowRewardAd(view.currentPackage, true)) {
            return;
        }
        if (!page.mainController.isNotLoggedIn()) {
            page.engine.inputController.showNotice(R.string.shop_package_disable_tv);
            return;
        }
        if (view.completedBadge.visible) {
            page.engine.inputController.showNotice(R.string.shop_package_no_more);
            return;
        }
        // getMonthlyCount throws NumberFormatException on a non-numeric body; nothing here catches
        // it.
        int count = page.mainController.serverController.getMonthlyCount(view.currentPackage);
        // Example: maxOfMonth 1 and a count of 1 shows no-more.
        if (count >= view.currentPackage.maxOfMonth) {
            page.engine.inputController.showNotice(R.string.shop_package_no_more);
            return;
        }
        page.mainController.stageController.purchase(view.currentPackage);
    }
}
