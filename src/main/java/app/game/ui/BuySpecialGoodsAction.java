/*
 * Opens the special-goods purchase popup. It first gives tryShowRewardAd a chance to handle the
 * tap and stops if that call returns true. Otherwise it parses the goods info string
 * "expire||name". A negative-one expiry shows a toast; any other expiry builds a SpecialGoodsPopup
 * whose description shows the remaining days and hours, and pushes it onto the engine.
 */
package app.game.ui;

import zennodex.mobile.eldorado.R;

import app.anim.base.AnimationBase;
import app.config.GameConfig;
import app.popup.specialgoods.SpecialGoodsItem;
import app.popup.specialgoods.SpecialGoodsPopup;
import app.util.StringHelper;

public class BuySpecialGoodsAction extends AnimationBase {

    public final MainScene scene;

    public BuySpecialGoodsAction(MainScene screen) {
        super();

        scene = screen;
    }

    @Override
    public void reset() {
        // Read before the ad check so the popup is told whether a purchase is already pending.
        boolean waiting = scene.dataStore.getPendingPurchase() != null;
        if (scene.gameContext.tryShowRewardAd(GameConfig.specialGoods, true))
            return;
        String itemInfo = scene.dataStore.getSpecialGoodsInfo();
        // Splits on a literal "||"; the first part must parse as a long and a second part must
        // exist, or parsing throws.
        String itemInfoArray[] = itemInfo.split("\\|\\|");
        long expire = Long.parseLong(itemInfoArray[0]);
        String itemName = itemInfoArray[1];
        if (expire == -1) {
            // 결제 가능 기간 아님
            scene.activity.showToast(R.string.special_not_able);
        }
        else {
            scene.specialGoodsPopup = new SpecialGoodsPopup(373, 23, 535, 591, scene.gameContext, waiting);
            SpecialGoodsItem item = GameConfig.specialGoods;
            long msToDay = 86400000;
            // Splits the remaining milliseconds into whole days and leftover hours. Example:
            // 90000000 ms gives 1 day and a remainder of 3600000, which is 1 hour.
            long timeResidual = expire % msToDay;
            long expireDay = expire / msToDay;
            long expireHour = timeResidual / (msToDay / 24);
            String format = scene.specialGoodsPopup.resources.getString(R.string.special_goods_time_pop);
            format = StringHelper.replaceWithLong("", expireDay, format, "$d");
            format = StringHelper.replaceWithLong("", expireHour, format, "$h");
            scene.specialGoodsPopup.descriptionLabel.setTextFitted(format, 17, true);
            // A completed popup keeps its own button text; only an incomplete one shows the price.
            if (!scene.specialGoodsPopup.complete)
                scene.specialGoodsPopup.buyButton.setTextFitted(item.displayPrice, 32, true);
            // The name from the server is written onto the shared GameConfig item before the popup
            // is shown.
            item.itemName = itemName;
            scene.engine.popPopup(scene.specialGoodsPopup);
        }
    }

}
