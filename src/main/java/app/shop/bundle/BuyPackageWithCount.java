/*
 * Buy handler whose cap is fixed at construction. The count limit and the item whose maxOfAccount
 * it is compared with are passed in, while the tile actually bought comes from target. No login
 * check runs.
 */
package app.shop.bundle;

import zennodex.mobile.eldorado.R;

import app.anim.base.AnimationBase;

public class BuyPackageWithCount extends AnimationBase {
    public final ShopPage page;
    public final int limit;
    public final PackageItemView item;

    public BuyPackageWithCount(ShopPage page, int limit, PackageItemView item) {
        this.page = page;
        this.limit = limit;
        this.item  = item;
    }

    @Override
    public void reset() {
        PackageItemView view = (PackageItemView) target;

        if (page.mainController.tryShowRewardAd(view.currentPackage, true)) {
            return;
        }

        if (view.completedBadge.visible) {
            page.engine.inputController.showNotice(R.string.shop_package_no_more);
            return;
        }

        // limit is final, so this compares the count passed in when the handler was built; item
        // may be a different view than target.
        if (limit >= item.currentPackage.maxOfAccount) {
            page.engine.inputController.showNotice(R.string.shop_package_no_more);
            return;
        }

        page.mainController.stageController.purchase(view.currentPackage);
    }
}
