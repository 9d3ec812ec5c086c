/*
 * Click action for the recommended item with product id eldorado_m_special_a. It works like the
 * character package actions, with two differences. The purchase branch also opens when the
 * package's enableTv flag is set. The limit is checked against the monthly special count and
 * maxOfMonth instead of the account total.
 */
package app.shop.bundle;

import zennodex.mobile.eldorado.R;

import app.anim.base.AnimationBase;

public class BuySpecialA extends AnimationBase {

    public final ShopPage shopPage;

    public BuySpecialA(ShopPage page) {
        this.shopPage = page;
    }

    @Override
    public void reset() {
        PackageItemView packageView = ((PackageItemView) target);
        if(!shopPage.engine.tryShowRewardAd(packageView.currentPackage, true))
        {
            // Either condition is enough. With enableTv true, the purchase branch runs even when
            // isNotLoggedIn() is false.
            if(shopPage.engine.isNotLoggedIn() || packageView.currentPackage.enableTv)
            {
                int totalCount = shopPage.engine.serverController.getSpecialCount(packageView.currentPackage);

                // This is a monthly cap, and it is inclusive: maxOfMonth 2 with 2 purchases this
                // month gives 2 >= 2, so the no-more toast is shown.
                if(totalCount >= packageView.currentPackage.maxOfMonth)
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
