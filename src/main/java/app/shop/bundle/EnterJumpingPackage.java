/*
 * Opens a JumpingPopup for a jumping package. If canEnterJumping allows entry, the popup is
 * prepared with onShow2 and pushed. Otherwise the usual tryShowRewardAd and isNotLoggedIn() gates
 * run, then the player's level, five upgrade values and turn index are compared with the package's
 * thresholds. The first threshold reached produces a refusal text and stops; only when none is
 * reached is the popup pushed, without onShow2.
 */
package app.shop.bundle;

import zennodex.mobile.eldorado.R;

import app.anim.base.AnimationBase;
import app.data.GameData;
import app.shop.packages.controller.JumpingPopup;

public class EnterJumpingPackage extends AnimationBase {
    public final ShopPage page;

    public EnterJumpingPackage(ShopPage page) {
        this.page = page;
    }

    @Override
    public void reset() {
        PackageItemView view = (PackageItemView) target;
        boolean enabled = page.mainController.serverController.canEnterJumping(true, view.currentPackage);
        // Built before the branch so both paths push the same object; on refusal it is simply
        // dropped.
        JumpingPopup popup = new JumpingPopup(195.0F, 57.0F, 890, 599, page.mainController);
        popup.setPackageData(view.currentPackage);
        if (enabled) {
            popup.onShow2();
        } else {
            if (page.mainController.tryShowRewardAd(view.currentPackage, true)) {
                return;
            }
            if (!page.mainController.isNotLoggedIn()) {
                page.engine.inputController.showNotice(R.string.shop_package_disable_tv);
                return;
            }
            ShopScene scene = page.playerData;
            ShopPackage pack = view.currentPackage;
            boolean canEnter = false;
            // If wallet, tiles or the package is null, canEnter stays false and the click
            // ends without any message.
            if (GameData.instance.wallet != null && GameData.instance.tiles != null && pack != null) {
                int level = GameData.instance.wallet.getLevel();
                int requiredLevel = pack.getJumpingLevel(scene.gameContext);
                // Stays empty only when no check blocks, and in that case it is never shown.
                String message = "";
                // Starts true so each matching branch only has to set the message; the final else
                // clears it.
                boolean blocked = true;
                // Entry is refused once the player already reaches the level, medal upgrade or stage the package offers
                if (level >= requiredLevel) {
                    // Example: wallet level 30 with a required level of 25 gives the user-level
                    // text with "$n" replaced by 25.
                    message = scene.resources.getString(R.string.jumping_package_no_enter_userlevel)
                            .replace("$n", "" + pack.getJumpingLevel(scene.gameContext));
                } else if (GameData.instance.wallet.upgrades.getUpgradeValue(0) >= pack.getJumpingLevel(scene.gameContext)) {
                    message = scene.resources.getString(R.string.jumping_package_no_enter_upgrade)
                            .replace("$n", "" + pack.getJumpingLevel(scene.gameContext))
                            .replace("$upgrade", scene.resources.getString(R.string.medal_bonus_01));
                } else if (GameData.instance.wallet.upgrades.getUpgradeValue(1) >= pack.getJumpingLevel(scene.gameContext)) {
                    message = scene.resources.getString(R.string.jumping_package_no_enter_upgrade)
                            .replace("$n", "" + pack.getJumpingLevel(scene.gameContext))
                            .replace("$upgrade", scene.resources.getString(R.string.medal_bonus_02));
                } else if (GameData.instance.wallet.upgrades.getUpgradeValue(2) >= pack.getJumpingLevel(scene.gameContext)) {
                    message = scene.resources.getString(R.string.jumping_package_no_enter_upgrade)
                            .replace("$n", "" + pack.getJumpingLevel(scene.gameContext))
                            .replace("$upgrade", scene.resources.getString(R.string.medal_bonus_03));
                } else if (GameData.instance.wallet.upgrades.getUpgradeValue(3) >= pack.getJumpingLevel(scene.gameContext)) {
                    message = scene.resources.getString(R.string.jumping_package_no_enter_upgrade)
                            .replace("$n", "" + pack.getJumpingLevel(scene.gameContext))
                            .replace("$upgrade", scene.resources.getString(R.string.medal_bonus_04));
                } else if (GameData.instance.wallet.upgrades.getUpgradeValue(4) >= pack.getJumpingLevel(scene.gameContext)) {
                    message = scene.resources.getString(R.string.jumping_package_no_enter_upgrade)
                            .replace("$n", "" + pack.getJumpingLevel(scene.gameContext))
                            .replace("$upgrade", scene.resources.getString(R.string.medal_bonus_05));
                } else if (GameData.instance.tiles.getTurnIndex() >= pack.getJumpingStage(scene.gameContext)) {
                    // The stage check alone uses getJumpingStage, so here "$n" carries the stage
                    // rather than a level.
                    message = scene.resources.getString(R.string.jumping_package_no_enter_stage)
                            .replace("$n", "" + pack.getJumpingStage(scene.gameContext));
                } else {
                    blocked = false;
                }
                if (blocked) {
                    // The refusal goes through scene.engine.showNoticeText rather than the
                    // inputController notices used by the earlier gates.
                    scene.engine.showNoticeText(message);
                }
                canEnter = !blocked;
            }
            if (!canEnter) {
                return;
            }
        }

        // Reached only when entry was enabled or every threshold check passed.
        page.engine.inputController.popPopup(popup);
    }
}
