/*
 * Handles a tap on a PackageItemView target. If the engine shows a reward ad for its package,
 * nothing else happens. Otherwise isNotLoggedIn() must return true, and the package is bought only
 * while under its per-account limit.
 */
package app.shop.bundle;

import zennodex.mobile.eldorado.R;

import app.anim.base.AnimationBase;

public class PackageBuyActionFour extends AnimationBase {

    public final ShopPage panel;

    public PackageBuyActionFour(ShopPage panel) {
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

        // With maxOfAccount 3, a count of 3 shows the no-more toast, while 2 calls purchase.
        if (purchaseCount >= item.currentPackage.maxOfAccount) {
            panel.activity.showToastResource(R.string.shop_package_no_more);

        } else {
            panel.engine.stageController.purchase(item.currentPackage);
        }
    }
}
