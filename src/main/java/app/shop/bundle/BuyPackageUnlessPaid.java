/*
 * Buy handler with a monthly cap and a per-package flag. When isNotLoggedIn() returns false, the
 * purchase proceeds only if the package's enableTv is set; otherwise a notice shows. The monthly
 * count must then stay below maxOfMonth before purchase is called.
 */
package app.shop.bundle;

import zennodex.mobile.eldorado.R;

import app.anim.base.AnimationBase;

public class BuyPackageUnlessPaid extends AnimationBase {
    public final ShopPage page;

    public BuyPackageUnlessPaid(ShopPage page) {
        this.page = page;
    }

    @Override
    public void reset() {
        PackageItemView view = (PackageItemView) target;
        if (page.mainController.tryShowRewardAd(view.currentPackage, true)) {
            return;
        }
        if (!page.mainController.isNotLoggedIn()) {
            if (!view.currentPackage.enableTv) {
                page.engine.inputController.showNotice(R.string.shop_package_disable_tv);
                return;
            }
        }
        int month = page.mainController.serverController.getMonthlyCount(view.currentPackage);
        // Example: maxOfMonth 4 with a monthly count of 4 is refused; a count of 3 buys.
        if (month >= view.currentPackage.maxOfMonth) {
            page.engine.inputController.showNotice(R.string.shop_package_no_more);
            return;
        }
        page.mainController.stageController.purchase(view.currentPackage);
    }
}
