/*
 * Buy handler for a PackagePopup whose package is a PackageDetail. It runs four guards in order:
 * the lock flag, the isNotLoggedIn() result, the completed badge, and the monthly count against
 * maxOfMonth. Each guard shows its own notice and stops; purchase is called only after all four
 * pass.
 */
package app.shop.bundle;

import zennodex.mobile.eldorado.R;

import app.anim.base.AnimationBase;
import shop.pack.detail.PackageDetail;
import shop.pack.detail.PackagePopup;

public class BuyDatedPackage extends AnimationBase {
    public final ShopPage page;

    public BuyDatedPackage(ShopPage page) {
        this.page = page;
    }

    @Override
    public void reset() {
        PackagePopup popup = (PackagePopup) target;

        // The cast assumes popup.currentPackage is a PackageDetail; any other type throws
        // ClassCastException.
        if (((PackageDetail) popup.currentPackage).lock) {
            page.engine.inputController.showNotice(R.string.shop_package_not_date);
            return;
        }

        if (!page.mainController.isNotLoggedIn()) {
            page.engine.inputController.showNotice(R.string.must_pay_tv);
            return;
        }

        if (popup.completedBadge.visible) {
            page.engine.inputController.showNotice(R.string.shop_package_no_more);
            return;
        }

        int count = page.mainController.serverController.getMonthlyCount((PackageDetail) popup.currentPackage);
        // Example: maxOfMonth 2 with a monthly count of 2 blocks, while a count of 1 buys.
        if (count >= popup.currentPackage.maxOfMonth) {
            page.engine.inputController.showNotice(R.string.shop_package_no_more);
            return;
        }

        page.mainController.stageController.purchase(popup.currentPackage);
    }
}
