/*
 * Purchase popup whose background is set once to the jumping image in its not-yet-purchased form,
 * and which keeps the base show behaviour that hides the purchase button.
 */
package app.shop.packages.controller;

import app.controller.MainController;

public class JumpingPopup extends PurchasePopup {

	public JumpingPopup(float x, float y, int width, int height,
	                    MainController controller) {
		super(x, y, width, height, controller);

		loadPopupImage(false, "ms_popup_jumping");
	}

	@Override
	public void onShow2() {
		super.onShow2();

	}
}
