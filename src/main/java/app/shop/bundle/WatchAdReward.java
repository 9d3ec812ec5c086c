/*
 * Click action for AD-type gold items. If the item's countdown is not running, it asks
 * adController to load a reward video with two callbacks. The first callback starts a countdown of
 * timeWait minutes, credits the package's gold cost to the bank, logs a GOLD UPDATE transaction
 * with the current time and shows a toast in Korean or English. While the countdown runs, a notice
 * is shown instead.
 */
package app.shop.bundle;

import zennodex.mobile.eldorado.R;

import app.anim.base.AnimationBase;
import app.config.GameConfig;
import app.data.GameData;
import app.error.ContextualException;

import java.util.Date;

/**
 * 광고 시청 보상 받기
 */
public class WatchAdReward extends AnimationBase {

	public final ShopPage shopPage;

	public WatchAdReward(ShopPage shopPage) {
		this.shopPage = shopPage;
	}

	@Override
	public void reset() {

		PackageItemView packageView = ((PackageItemView)target);

		// ShopPage attaches this action only to items of type AD; any other type passes through
		// without effect.
		if(packageView.currentPackage.type.equals("AD"))
		{
			if(!packageView.timerRunning) {

				// The first callback grants the reward; the second one has an empty reset().
				shopPage.engine.adController.loadRewardVideo(new AnimationBase() {
					@Override
					public void reset() {

						try {

							// timeWait is in minutes. Multiplying by 60L * 1000 converts it to
							// milliseconds in long arithmetic; for example, timeWait 30 gives
							// 1,800,000.
							packageView.startCountdown(packageView.currentPackage.timeWait * 60L * 1000);

							Date dt = new Date();

							GameData.instance.storeBank(packageView.currentPackage.getGoldCost(shopPage.engine));

							shopPage.engine.serverController.logTransaction(dt.getTime(), "GOLD", "UPDATE");

							shopPage.activity.showToast(GameConfig.isKorean()
								? "\ubcf4\uc0c1\uc774 \uc9c0\uae09\ub418\uc5c8\uc2b5\ub2c8\ub2e4."
								: "The reward has been provided.");

						} catch (ContextualException e) {
							// A ContextualException from the try block is rethrown wrapped in a
							// RuntimeException.
							throw new RuntimeException(e);
						}
					}

				}, new AnimationBase() {
					@Override
					public void reset() {
					}
				}, 8);
			}
			else
			{
				shopPage.engine.inputController.showNotice(R.string.gacha_msg_disable_free);
			}
		}
	}
}
