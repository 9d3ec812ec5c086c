/*
 * Buy handler with only a daily cap. It skips the tryShowRewardAd and isNotLoggedIn() checks that
 * sibling handlers run, and calls purchase directly when maxOfDay is 0.
 */
package app.shop.bundle;

import zennodex.mobile.eldorado.R;

import app.anim.base.AnimationBase;

public class BuyPackageLimitH extends AnimationBase {
    public final ShopPage page;

    public BuyPackageLimitH(ShopPage page) {
        this.page = page;
    }

    @Override
    public void reset() {
        PackageItemView view = (PackageItemView) target;
        if (view.currentPackage.maxOfDay != 0) {
            // Example: maxOfDay 2 allows counts 0 and 1; a count of 2 shows the no-more notice.
            if (page.engine.serverController.getDailyCount(view.currentPackage) < view.currentPackage.maxOfDay) {
                page.mainController.stageController.purchase(view.currentPackage);
            } else {
                page.engine.inputController.showNotice(R.string.shop_package_no_more);
            }
        } else {
            page.mainController.stageController.purchase(view.currentPackage);
        }
    }
}
