/*
 * Opens a PaymentPopup for a subscription package and keeps it in page.shopController. When
 * getSubscriptionState returns anything but "no", two form posts to the second configured server
 * URL fetch a reward count and a subscription count. The popup then shows that count, up to five
 * "monthly ok" sprites and the returned date. For "no", the tryShowRewardAd and enableTv gates run
 * instead before the popup is pushed.
 */
package app.shop.bundle;

import android.content.ContentValues;

import zennodex.mobile.eldorado.R;

import app.anim.base.AnimationBase;
import app.config.GameConfig;
import app.data.GameData;
import app.scene.sprite.Sprite;
import app.shop.packages.controller.PaymentPopup;

public class SubscriptionPopup extends AnimationBase {
    public final ShopPage page;

    public SubscriptionPopup(ShopPage page) {
        this.page = page;
    }

    @Override
    public void reset() {
        PackageItemView view = (PackageItemView) target;
        String nextDate = page.mainController.serverController.getSubscriptionState();
        page.shopController = new PaymentPopup(195.0F, 57.0F, 890, 599, page.mainController);
        page.shopController.setPackageData(view.currentPackage);
        if (!nextDate.equals("no")) {
            // serverController is held as a GameData here, which supplies postForm and
            // resolveServerUrl.
            GameData server = page.mainController.serverController;
            ContentValues rewardValues = new ContentValues();
            rewardValues.put("id", GameData.instance.getId());
            rewardValues.put("dbName", GameConfig.dbName);
            int reward;
            try {
                reward = Integer.parseInt(server.postForm(server.resolveServerUrl(GameConfig.serverUrls.get(1))
                        + "sub/get_sub_reward_cnt.php", rewardValues));
            } catch (Exception e) {
                // Any exception from the post or the parse falls back to 0, so no sprites are
                // drawn.
                e.printStackTrace();
                reward = 0;
            }
            ContentValues countValues = new ContentValues();
            countValues.put("id", GameData.instance.getId());
            countValues.put("dbName", GameConfig.dbName);
            String countUrl = server.resolveServerUrl(GameConfig.serverUrls.get(1));
            int month;
            try {
                month = Integer.parseInt(server.postForm(countUrl + "sub/get_sub_cnt.php", countValues));
            } catch (Exception e) {
                e.printStackTrace();
                // A failed count shows as 0 in the status text.
                month = 0;
            }

            page.shopController.paymentStatus.setTextFitted(page.shopController.resources.getString(R.string.shop_sub_cnt) + " : " + month, 11, true);
            float displacementX = page.shopController.background.widthUnits + 534.0F;
            float displacementY = page.shopController.background.heightUnits + 183.0F;
            // Sprites stack 51 units apart from the background-based offset, capped at five.
            // Example: a reward of 7 draws rows at displacementY, +51, +102, +153 and +204; a
            // reward of 0 or less draws none.
            for (int j=0; j<Math.min(reward, 5); j++) {
                page.shopController.insertChild(new Sprite(GameConfig.isKorean() ? "ms_popup_monthly_ok.png": "ms_popup_monthly_ok_eng.png", displacementX, displacementY+j*51, 140, 48, page.shopController.engine));
            }
            page.shopController.onShow2();
            String nextDateLabel = page.shopController.resources.getString(R.string.shop_sub_next_date);
            // The label switches to the _kt text when isNotLoggedIn() on the popup's engine
            // returns false.
            if (!page.shopController.engine.isNotLoggedIn()) {
                nextDateLabel = page.shopController.resources.getString(R.string.shop_sub_next_date_kt);
            }
            page.shopController.paymentNotice.setTextFitted(nextDateLabel + nextDate, 18, true);
        } else {
            if (page.mainController.tryShowRewardAd(view.currentPackage, true)) {
                return;
            }
            if (!page.mainController.isNotLoggedIn() && !view.currentPackage.enableTv) {
                page.engine.inputController.showNotice(R.string.shop_package_disable_tv);
                return;
            }
        }
        page.engine.inputController.popPopup(page.shopController);
    }
}
