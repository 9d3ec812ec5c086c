/*
 * Opens a StoryPopup for the "hard" story list. After tryShowRewardAd, and the enableTv gate that
 * applies when isNotLoggedIn() returns false, it fetches the "hard" flag list from the server
 * controller. Once past the gates the popup is pushed, but onShow2 and setStoryItems run only when
 * the list is non-empty.
 */
package app.shop.bundle;

import zennodex.mobile.eldorado.R;

import app.anim.base.AnimationBase;
import app.shop.flag.TimedFlag;
import app.shop.packages.controller.StoryPopup;

import java.util.ArrayList;

public class HardTabList extends AnimationBase {
    public final ShopPage page;

    public HardTabList(ShopPage page) {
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

        ArrayList<TimedFlag> stories = page.engine.serverController.getFlagList("hard");
        // An empty list leaves the popup without items and without onShow2.
        boolean enabled = !stories.isEmpty();
        StoryPopup popup = new StoryPopup(195.0F, 57.0F, 890, 599, page.mainController, "hard");
        popup.setPackageData(view.currentPackage);
        if (enabled) {
            popup.onShow2();
            popup.setStoryItems(stories);
        }

        page.engine.inputController.popPopup(popup);
    }
}
