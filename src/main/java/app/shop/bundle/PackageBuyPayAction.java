/*
 * Purchases the PackageItemView target's package; tryShowRewardAd returning true ends it, and a
 * false isNotLoggedIn or a reached account limit ends it with a toast instead.
 */
package app.shop.bundle;

import zennodex.mobile.eldorado.R;

import app.anim.base.AnimationBase;

public class PackageBuyPayAction extends AnimationBase{
	public final ShopPage shop;
	public PackageBuyPayAction(ShopPage s) { super(); shop = s; }
	
	@Override
	public void reset() {
		PackageItemView view = (PackageItemView) target;
		if(shop.engine.tryShowRewardAd(view.currentPackage, true)) return;
		if(!shop.engine.isNotLoggedIn()) {
			shop.activity.showToastResource(R.string.shop_package_disable_tv);
			return;
		}

		int cnt = shop.engine.serverController.countAccountPurchases(view.currentPackage);
		// Example: 2 purchases and maxOfAccount 2 give 2 >= 2, so the no-more toast appears.
		if (cnt >= view.currentPackage.maxOfAccount) {
			shop.activity.showToastResource(R.string.shop_package_no_more);
			return;
		}
		shop.engine.stageController.purchase(view.currentPackage);
	}
	
}
