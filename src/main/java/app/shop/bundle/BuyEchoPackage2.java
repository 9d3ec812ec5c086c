/*
 * Click action for the recommended item with product id echo_package_2. It tries the reward ad
 * first. When no ad handles the click and isNotLoggedIn() is true, it compares the server purchase
 * count with maxOfAccount and either starts the purchase or shows a toast.
 */
package app.shop.bundle;

import zennodex.mobile.eldorado.R;

import app.anim.base.AnimationBase;

public class BuyEchoPackage2 extends AnimationBase {

    public final ShopPage shopPage;

    public BuyEchoPackage2(ShopPage page) {
        this.shopPage = page;
    }

    @Override
    public void reset() {
        // The action must be attached to a PackageItemView, since target is cast without a check.
        PackageItemView packageView = ((PackageItemView) target);
        if(!shopPage.engine.tryShowRewardAd(packageView.currentPackage, true))
        {
            if(shopPage.engine.isNotLoggedIn())
            {
                int totalCount = shopPage.engine.serverController.getPurchaseCount(packageView.currentPackage);

                // The cap is reached at equality: for example, a count of 1 against maxOfAccount 1
                // blocks a second purchase.
                if(totalCount >= packageView.currentPackage.maxOfAccount)
                {
                    shopPage.activity.showToastResource(R.string.shop_package_no_more);
                }
                else
                {
                    shopPage.engine.stageController.purchase(packageView.currentPackage);
                }
            }
            else
            {
                shopPage.activity.showToastResource(R.string.shop_package_disable_tv);
            }
        }
    }
}
