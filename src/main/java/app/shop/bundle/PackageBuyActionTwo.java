/*
 * Tap handler that casts its target to PackageItemView. If a reward ad is shown for the package,
 * it stops there. A false isNotLoggedIn() shows a toast and stops. Otherwise it buys the package
 * only below the per-account limit.
 */
package app.shop.bundle;

import zennodex.mobile.eldorado.R;

import app.anim.base.AnimationBase;

public class PackageBuyActionTwo extends AnimationBase {

    public final ShopPage panel;

    public PackageBuyActionTwo(ShopPage panel) {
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

        // For example, with maxOfAccount 1, any earlier purchase (count 1) blocks buying, and
        // count 0 buys.
        if (purchaseCount >= item.currentPackage.maxOfAccount) {
            panel.activity.showToastResource(R.string.shop_package_no_more);

        } else {
            panel.engine.stageController.purchase(item.currentPackage);
        }
    }
}
