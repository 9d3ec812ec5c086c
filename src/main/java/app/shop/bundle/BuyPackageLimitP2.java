/*
 * Buy handler capped per account. It gives tryShowRewardAd the first chance, refuses when
 * isNotLoggedIn() returns false, and buys only while the account count is under maxOfAccount.
 */
package app.shop.bundle;

import zennodex.mobile.eldorado.R;

import app.anim.base.AnimationBase;

public class BuyPackageLimitP2 extends AnimationBase {
    public final ShopPage page;

    public BuyPackageLimitP2(ShopPage page) {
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
        int count = page.mainController.serverController.getAccountCount(view.currentPackage);
        // Example: maxOfAccount 3 buys at counts 0 to 2 and refuses from 3 on.
        if (count >= view.currentPackage.maxOfAccount) {
            page.engine.inputController.showNotice(R.string.shop_package_no_more);
            return;
        }
        page.mainController.stageController.purchase(view.currentPackage);
    }
}
