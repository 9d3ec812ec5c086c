/*
 * Runs when a PackageItemView is tapped. A reward ad shown by the engine ends the handler, and a
 * false isNotLoggedIn() shows a toast instead. Otherwise the item's package is bought only while
 * under its per-account limit.
 */
package app.shop.bundle;

import zennodex.mobile.eldorado.R;

import app.anim.base.AnimationBase;

public class PackageBuyActionThree extends AnimationBase {

    public final ShopPage panel;

    public PackageBuyActionThree(ShopPage panel) {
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

        // The check uses >=, so at maxOfAccount 5 the fifth purchase goes through and a sixth
        // attempt is refused.
        if (purchaseCount >= item.currentPackage.maxOfAccount) {
            panel.activity.showToastResource(R.string.shop_package_no_more);

        } else {
            panel.engine.stageController.purchase(item.currentPackage);
        }
    }
}
