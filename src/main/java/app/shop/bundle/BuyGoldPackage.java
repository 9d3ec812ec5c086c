/*
 * Buy handler for a daily-capped package. After tryShowRewardAd and a refusal when isNotLoggedIn()
 * returns false, it compares the daily count with maxOfDay and only then calls purchase.
 */
package app.shop.bundle;

import zennodex.mobile.eldorado.R;

import app.anim.base.AnimationBase;

public class BuyGoldPackage extends AnimationBase {
    public final ShopPage page;

    public BuyGoldPackage(ShopPage page) {
        this.page = page;
    }

    @Override
    public void reset() {
        PackageItemView view = (PackageItemView) target;
        if (page.mainController.tryShowRewardAd(view.currentPackage, true)) {
            return;
        }
        if (!page.mainController.isNotLoggedIn()) {
            page.engine.inputController.showNotice(R.string.must_pay_tv);
            return;
        }
        int count = page.mainController.serverController.getDailyCount(view.currentPackage);
        // With maxOfDay 0, a count of 0 already satisfies >=, so the notice shows.
        if (count >= view.currentPackage.maxOfDay) {
            page.engine.inputController.showNotice(R.string.shop_package_no_more);
            return;
        }
        page.mainController.stageController.purchase(view.currentPackage);
    }
}
