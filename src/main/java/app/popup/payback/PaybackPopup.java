/*
 * Builds the payback popup. It has a background image downloaded from resourceUrl + "payBack/" in
 * the user's language, a close button, and a label with the remaining payback value. It also adds
 * one dim box for each unit of the payback count from gameData.
 */
package app.popup.payback;

import app.ui.menu.popup.ButtonAction;
import app.config.GameConfig;
import app.controller.MainController;
import app.data.GameData;
import app.scene.sprite.PopupView;
import app.scene.sprite.Sprite;
import app.text.TextBlock;
import app.util.StringHelper;

public class PaybackPopup extends PopupView {
	public GameData gameData;

	public PaybackPopup(float positionX, float positionY, int width, int height, final MainController controller) {
		super(-1, positionX, positionY, width, height, controller);

		gameData = controller.serverController;

		PaybackBackground background = new PaybackBackground(0, 0, 954, 537, controller);
		insertChild(background);
		String resourcePath;
		if (GameConfig.isKorean() == true) {
			resourcePath = "payback_bg_kr.png";
		} else {
			resourcePath = "payback_bg_en.png";
		}
		// If the download fails, loadTexture returns -1 and that value is still set as the texture
		// id.
		int index = background.loadTexture(GameConfig.resourceUrl + "payBack/" + resourcePath);
		background.setTextureId(index);
		
		Sprite closeButton = new Sprite("specialgoods_exitbt.png", 914, -18, 58, 58, controller);
		closeButton.setClickAction(new ButtonAction(controller){
			@Override public void reset() {
				super.reset();
			} });
		insertChild(closeButton);
		buttons.add(closeButton);
		
		String textRemainCounBack = gameData.getPaybackValue();
		// Null or empty values fall back to 0 before the Korean or "EA" suffix is appended.
		if (textRemainCounBack == null || textRemainCounBack.isEmpty()) {
			textRemainCounBack = "0";
		}
		if (GameConfig.isKorean() == true) {
			textRemainCounBack = StringHelper.concatTwo(textRemainCounBack, "개");
		} else {
			textRemainCounBack = StringHelper.concatTwo(textRemainCounBack, "EA");
		}
		TextBlock textRemainCountLabe = new TextBlock(314, 268, 326, 34, controller);
		textRemainCountLabe.setTextFitted(textRemainCounBack, 25, true);
		textRemainCountLabe.setTextColorName("#ffd800");
		insertChild(textRemainCountLabe);

		// getPaybackCount must return a decimal integer string; anything else, including null,
		// makes parseInt throw NumberFormatException and aborts the constructor.
		int dimBoxCount = Integer.parseInt(gameData.getPaybackCount());
		int dimBoxX = 0;

		if (dimBoxCount <= 0) {
			return;
		}

		for (int i = 0; i < dimBoxCount; i++) {
			// Boxes step 101 px right from x 27, giving 27, 128 and 229 for a count of 3, all at y
			// 334.
			Sprite dimBox = new Sprite("payback_bg_dim.png", dimBoxX + 27, 334, 92, 152, controller);
			dimBoxX += 101;
			dimBox.visible = true;
			insertChild(dimBox);
		}
	}

}
