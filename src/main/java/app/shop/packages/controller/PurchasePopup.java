/*
 * Base popup for shop packages. It draws an "ms_popup.png" frame with an inner background sprite,
 * whose texture subclasses set through loadPopupImage. It adds purchase and cancel buttons to the
 * buttons list. The purchase button gets its click action only in setPackageData. onShow2 hides
 * the purchase button and widens the cancel button.
 */
package app.shop.packages.controller;

import android.graphics.Color;

import app.config.GameConfig;
import app.controller.MainController;
import app.scene.sprite.PopupView;
import app.scene.sprite.Sprite;
import app.shop.bundle.ShopPackage;
import app.text.TextBlock;
import app.ui.menu.popup.ButtonAction;
import zennodex.mobile.eldorado.R;

public class PurchasePopup extends PopupView {

	public TextBlock purchaseButton;
	public TextBlock cancelButton3;

	public ShopPackage packageData;

	public Sprite background;

	public PurchasePopup(float x, float y, int width, int height,
	                     MainController controller) {
		super("ms_popup.png", x, y, width, height, controller);

		// The background starts with no texture; loadPopupImage supplies it.
		background = new Sprite(30, -19, 854, 604, controller);
		insertChild(background);

		purchaseButton = new TextBlock("co_button2.png", 244, 516, 216, 71, controller);
		purchaseButton.setStroke(5, Color.BLACK);
		purchaseButton.setTextResource(R.string.shop_package_btn_purchase, 26);
		insertChild(purchaseButton);
		buttons.add(purchaseButton);

		cancelButton3 = new TextBlock("co_button2.png", 432, 516, 216, 71, controller);
		cancelButton3.setStroke(4, Color.BLACK);
		cancelButton3.setTextResource(R.string.shop_package_btn_cancel, 26);

		// Cancel only runs the base ButtonAction reset.
		ButtonAction action = new ButtonAction(controller) {
			@Override
			public void reset() {
				super.reset();
			}
		};
		cancelButton3.setClickAction(action);
		insertChild(cancelButton3);
		buttons.add(cancelButton3);
	}

	/**
	 * Until this is called, the purchase button has no click action. Each call installs a new
	 * PurchaseAction bound to this popup.
	 */
	public void setPackageData(ShopPackage shopPackage) {
		packageData = shopPackage;

		purchaseButton
				.setClickAction(new PurchaseAction(this, engine));

	}

	// Builds the texture name from the key, purchase state, language and monthly variant
	public void loadPopupImage(boolean isPurchased, String key) {
		boolean isMonthly = key.contains("monthly");
		// "_0" is added only when the key contains "monthly" and GameConfig.monthlyVariant is set.
		// For example, key "ms_popup_story", purchased, in English gives
		// "ms_popup_story_purchase_eng.png".
		String monthly = isMonthly && GameConfig.monthlyVariant ? "_0" : "";
		String textureName = isPurchased ? key + "_purchase" + (!GameConfig.isKorean() ? "_eng" : "") + monthly + ".png" : key + (!GameConfig.isKorean() ? "_eng" : "") + monthly + ".png";
		background.setTextureName(textureName);

	}


	/**
	 * Subclasses call this first and then swap in their purchased or subscription background.
	 */
	public void onShow2() {
		purchaseButton.visible = false;
		cancelButton3.setWidthScale(337);
	}
}
