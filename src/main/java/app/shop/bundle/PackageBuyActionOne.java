/*
 * Tap handler for a PackageItemView target. A shown reward ad ends it, and a false isNotLoggedIn()
 * gives a toast and stops. Otherwise the package is bought only while the account's purchase count
 * stays below maxOfAccount.
 */
package app.shop.bundle;

import zennodex.mobile.eldorado.R;

import app.anim.base.AnimationBase;

public class PackageBuyActionOne extends AnimationBase {

    public final ShopPage panel;

    public PackageBuyActionOne(ShopPage panel) {
        this.panel = panel;
    }

    @Override
    public void reset() {
        PackageItemView item = (PackageItemView) target;

        if (panel.engine.tryShowRewardAd(item.currentPackage, true)) {
            return;
        }

        if (!panel.engine.isNotLoggedIn()) {
            panel.activity.showToastResource(R.string.shop_package_disable_tv);
            return;
        }

        int purchaseCount = panel.engine.serverController.getAccountCount(item.currentPackage);

        // Example: maxOfAccount 2 with 2 purchases gives the no-more toast, and 1 purchase buys.
        if (purchaseCount >= item.currentPackage.maxOfAccount) {
            panel.activity.showToastResource(R.string.shop_package_no_more);

        } else {
            panel.engine.stageController.purchase(item.currentPackage);
        }
    }
}
