/*
 * Buy handler with a per-account cap. After the reward-ad hook and the isNotLoggedIn() refusal,
 * the account count from serverController is compared with maxOfAccount before purchase is called.
 */
package app.shop.bundle;

import zennodex.mobile.eldorado.R;

import app.anim.base.AnimationBase;

public class BuyPackageLimitP3 extends AnimationBase {
    public final ShopPage page;

    public BuyPackageLimitP3(ShopPage page) {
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
        // Example: maxOfAccount 2 and an account count of 2 shows the no-more notice.
        if (count >= view.currentPackage.maxOfAccount) {
            page.engine.inputController.showNotice(R.string.shop_package_no_more);
            return;
        }
        page.mainController.stageController.purchase(view.currentPackage);
    }
}
