/*
 * Handles a tap on a shop package tile. reset casts target to PackageItemView and first lets
 * tryShowRewardAd take over the action. Packages of type "AD" start a rewarded-video flow whose
 * success callback starts the tile's countdown, stores the ruby reward and logs it. Any other type
 * goes to purchase, gated by the daily count when maxOfDay is nonzero.
 */
package app.shop.bundle;

import zennodex.mobile.eldorado.R;

import app.anim.base.AnimationBase;
import app.config.GameConfig;
import app.data.GameData;
import app.error.ContextualException;

import java.util.Date;

public class BuyAdPackage extends AnimationBase {
    /**
     * Source of the main controller, engine and input controller used by every check and purchase
     * below.
     */
    public final ShopPage page;

    public BuyAdPackage(ShopPage page) {
        this.page = page;
    }

    @Override
    public void reset() {
        PackageItemView view = (PackageItemView) target;
        if (page.mainController.tryShowRewardAd(view.currentPackage, true)) {
            return;
        }
        if (view.currentPackage.type.equals("AD")) {
            // While the tile's countdown is still running, a second free ad is refused with a
            // notice.
            if (view.timerRunning) {
                page.engine.inputController.showNotice(R.string.gacha_msg_disable_free);
                return;
            }
            AnimationBase showRewardedAd = new AnimationBase() {
                @Override
                public void reset() {
                    try {
                        // timeWait is in minutes. The long literal keeps the product in long, so
                        // 30 gives 1,800,000 ms.
                        view.startCountdown(view.currentPackage.timeWait * 60000L);
                        Date date = new Date();
                        // The reward amount comes from verifyRuby, which is called again for the
                        // log line below.
                        GameData.instance.storeStock(view.currentPackage.verifyRuby(page.mainController));
                        page.mainController.serverController.logAdReward("상점 광고 루비", view.currentPackage.verifyRuby(page.mainController));
                        page.mainController.serverController.logTransaction(date.getTime(), "RUBY", "UPDATE");
                        page.engine.inputController.showNoticeText(GameConfig.isKorean() ? "보상이 지급되었습니다.": "The reward has been provided.");
                    } catch (ContextualException e) {
                        // Wraps the checked ContextualException in an unchecked one so it can
                        // propagate out of reset().
                        throw new RuntimeException(e);
                    }
                }
            };
            // Second callback handed to loadRewardVideo; it does nothing.
            AnimationBase emptyCallBack = new AnimationBase() {
                @Override
                public void reset() {

                }
            };
            page.mainController.adController.loadRewardVideo(showRewardedAd, emptyCallBack, 8);
        } else {
            // A maxOfDay of 0 means no daily cap, so the purchase goes straight through. Example:
            // with maxOfDay 3, a daily count of 3 shows the no-more notice and a count of 2 buys.
            if (view.currentPackage.maxOfDay != 0) {
                if (page.engine.serverController.getDailyCount(view.currentPackage) < view.currentPackage.maxOfDay) {
                    page.mainController.stageController.purchase(view.currentPackage);
                } else {
                    page.engine.inputController.showNotice(R.string.shop_package_no_more);
                }
            } else {
                page.mainController.stageController.purchase(view.currentPackage);
            }
        }
    }
}
