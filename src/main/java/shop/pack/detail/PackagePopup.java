/*
 * Shop list cell for a PackageDetail. It restyles the inherited count and price labels and adds a
 * hot icon, a struck-through normal-price tag and a lock overlay, all set in bind. The hot icon
 * and the lock overlay start hidden. bind also colours the labels by whether the account has
 * bought the package.
 */
package shop.pack.detail;

import app.config.GameConfig;
import app.controller.MainController;
import app.scene.sprite.Sprite;
import app.shop.bundle.PackageItemView;
import app.shop.bundle.ShopPackage;
import app.text.TextBlock;
import zennodex.mobile.eldorado.R;

public class PackagePopup extends PackageItemView {

	public Sprite hotIcon;
	public Sprite packageImage;
	public TextBlock costText;
	public Sprite lockImage;

	public PackagePopup(float x, float y, int width, int height,
	                    MainController controller) {
		super(x, y, width, height, controller);

		// The scale and size calls reposition and resize the inherited labels for this layout.
		countLabel.setWidthScale(117);
		countLabel.setHeightScale(6);
		countLabel.setSizeUnits(131, 31);

		priceLabel.setWidthScale(37);
		priceLabel.setHeightScale(325);
		priceLabel.setSizeUnits(199, 62);

		String imgName = GameConfig.isKorean() ? "ch_package_hoticon.png" : "ch_package_hoticon_eng.png";
		hotIcon = new Sprite(imgName, 30, -1, 73, 61, controller);
		hotIcon.setVisible(false);
		insertChild(hotIcon);

		packageImage = new Sprite("ch_package_zzinprice.png", -16, 274, 153, 79, controller);
		addChild(packageImage);

		// These text blocks are children of packageImage, and their coordinates subtract
		// packageImage's widthUnits and heightUnits.
		TextBlock normalPrice = new TextBlock(3 - packageImage.widthUnits, 293 - packageImage.heightUnits, 114, 22, controller);
		normalPrice.setTextColorRgb(58, 15, 0);
		normalPrice.setTextResource(R.string.pack_normal_cost, 19);
		packageImage.insertChild(normalPrice);

		costText = new TextBlock(3 - packageImage.widthUnits, 315 - packageImage.heightUnits, 114, 22, controller);
		costText.setTextColorRgb(255, 0, 0);
		packageImage.insertChild(costText);

		lockImage = new Sprite("ch_package_lock.png", -2, 6, 275, 400, controller);
		lockImage.setVisible(false);
		insertChild(lockImage);
	}

	@Override
	public void bind(ShopPackage shopPackage) {
		super.bind(shopPackage);

		rewardLabel.visible = false;

		// The cast requires a PackageDetail. Any other ShopPackage throws ClassCastException.
		PackageDetail details = (PackageDetail) shopPackage;
		long purchaseCount = engine.serverController.getAccountCount(details);
		// A nonzero purchase count gives a white count and a yellow price. Zero gives a dark brown
		// count and a white price.
		if (purchaseCount != 0) {
			countLabel.setTextColorName("#ffffff");
			priceLabel.setTextColorName("#fdff48");
		} else {
			countLabel.setTextColorName("#3a0f00");
			priceLabel.setTextColorName("#ffffff");
		}

		lockImage.setVisible(details.lock);
		// A locked package shows the lock overlay and hides the whole normal-price tag. An
		// unlocked one shows the tag with "$n" replaced by about.
		if (details.lock) packageImage.setVisible(false);
		else {
			packageImage.setVisible(true);
			costText.strikeThrough = true;
			// A missing about is shown as empty, since String.replace throws on a null replacement.
			String text = resources.getString(R.string.pack_normal_cost_val).replace("$n", details.about == null ? "" : details.about);
			costText.setTextFitted(text, 17, true);
		}

		// The sale price is set whether or not the package is locked.
		priceLabel.setTextFitted(shopPackage.displayPrice, 25, true);

		// The hot icon mirrors the recommend flag, which stays false when the JSON lacks it.
		hotIcon.setVisible(details.recommend);
	}
}
