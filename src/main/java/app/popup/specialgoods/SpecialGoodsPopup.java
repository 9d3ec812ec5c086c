/*
 * Builds the special goods purchase popup with language-specific title and contents images. The
 * complete flag decides four things together: whether the dim box over the contents is visible,
 * whether the OK mark is visible, which buy button image is used, and what a buy click does. A
 * click shows a toast when complete and calls startPurchase with GameConfig.purchaseUrl otherwise.
 */
package app.popup.specialgoods;

import android.graphics.Color;

import app.ui.menu.popup.ButtonAction;
import app.config.GameConfig;
import app.controller.MainController;
import app.scene.sprite.PopupView;
import app.scene.sprite.Sprite;
import app.text.TextBlock;
import zennodex.mobile.eldorado.R;

public class SpecialGoodsPopup extends PopupView {

	public TextBlock buyButton;
	public TextBlock descriptionLabel;
	public Sprite dimBox;

	public boolean complete;

	public SpecialGoodsPopup(float positionX, float positionY, int width, int height, final MainController controller, boolean complete) {
		super("specialgoods_bg.png", positionX, positionY, width, height, controller);

		this.complete = complete;

		String resourceTitle;
		if (GameConfig.isKorean() == true) {
			resourceTitle = "specialgoods_title_kor.png";
		} else {
			resourceTitle = "specialgoods_title_eng.png";
		}
		Sprite title = new Sprite(resourceTitle, 163, 73, 208, 46, engine);
		insertChild(title);

		descriptionLabel = new TextBlock(113, 155, 309, 30, engine);
		descriptionLabel.setTextColorName("#9a1500");
		insertChild(descriptionLabel);
		
		String contentsResource;
		if (GameConfig.isKorean() == true) {
			contentsResource = "specialgoods_contents_kor.png";
		} else {
			contentsResource = "specialgoods_contents_eng.png";
		}
		Sprite contents = new Sprite(contentsResource, 30, 192, 475, 298, engine);
		insertChild(contents);

		// The dim box and the OK mark are children of contents, not of the popup, and both follow
		// complete.
		dimBox = new Sprite("specialgoods_contents_dimbox.png", 2, 2, 471, 198, engine);
		dimBox.setVisible(complete);
		contents.insertChild(dimBox);

		String okResource;
		if (GameConfig.isKorean() == true) {
			okResource = "specialgoods_contents_ok_kor.png";
		} else {
			okResource = "specialgoods_contents_ok_eng.png";
		}
		Sprite okMark = new Sprite(okResource, 296, 52, 110, 65, engine);
		okMark.visible = complete;
		contents.insertChild(okMark);

		String buttonResource;
		if (complete == true) {
			buttonResource = "specialgoods_buybt_dim.png";
		} else {
			buttonResource = "specialgoods_buybt.png";
		}
		buyButton = new TextBlock(buttonResource, 164, 491, 208, 74, engine);
		buyButton.setShadowColor(Color.BLACK);
		insertChild(buyButton);
		// Only the completed button gets a text label; the normal button shows its image alone.
		if (complete == true) {
			buyButton.setTextResource(R.string.special_goods_complete, 32);
			buyButton.setClickAction(new ButtonAction(engine) {
				@Override
				public void reset() {
					super.reset();
					// Already completed: clicking only shows a toast, and no purchase starts.
					SpecialGoodsPopup.this.activity.showToast(R.string.special_goods_complete_toast);
				}
			});
		} else {
			buyButton.setClickAction(new ButtonAction(engine) {
				@Override
				public void reset() {
					super.reset();
					// Uses the controller captured from the constructor to start the purchase at
					// GameConfig.purchaseUrl.
					controller.activity.startPurchase(GameConfig.purchaseUrl);
				}
			});
		}
		// The buy button is registered in buttons whether complete or not.
		buttons.add(buyButton);

		Sprite closeButton = new Sprite("specialgoods_exitbt.png", 495, 66, 58, 58, engine);
		// The close action only runs the base ButtonAction.reset.
		closeButton.setClickAction(new ButtonAction(engine) {
			@Override
			public void reset() {
				super.reset();
			}
		});
		insertChild(closeButton);
		buttons.add(closeButton);
	}
}
