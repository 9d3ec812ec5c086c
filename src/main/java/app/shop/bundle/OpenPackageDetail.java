/*
 * Opens a CharSelectPopup for a monthly-capped package. After tryShowRewardAd, and the enableTv
 * gate used when isNotLoggedIn() returns false, it compares the monthly count with maxOfMonth. It
 * then either shows the no-more notice or builds the popup on page.playerData and pushes it.
 */
package app.shop.bundle;

import zennodex.mobile.eldorado.R;

import app.anim.base.AnimationBase;
import app.shop.charselect.CharSelectPopup;

public class OpenPackageDetail extends AnimationBase {
    public final ShopPage page;

    public OpenPackageDetail(ShopPage page) {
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
        // Example: with maxOfMonth 3, a count of 2 opens the popup and a count of 3 does not.
        if (month >= view.currentPackage.maxOfMonth) {
            page.engine.inputController.showNotice(R.string.shop_package_no_more);
        } else {
            CharSelectPopup popup = new CharSelectPopup(195.0F, 57.0F, 890, 599, page.playerData);
            popup.setPackageData(view.currentPackage);
            page.engine.inputController.popPopup(popup);
        }
    }
}
