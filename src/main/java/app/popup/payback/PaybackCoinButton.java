/*
 * Builds the payback menu button: a rotating light sprite behind a language-specific coin image,
 * with a label showing the payback value from the game context's serverController plus a unit
 * suffix. checkHold turns the light one degree per call.
 */
package app.popup.payback;

import app.data.GameData;
import app.game.ui.MainScene;
import app.config.GameConfig;
import app.scene.sprite.Sprite;
import app.text.TextBlock;
import app.util.StringHelper;

public class PaybackCoinButton extends Sprite {

	public Sprite lightEffect;
	public Sprite coinImage;
	public float angle;
	
	public GameData userData3;

	public PaybackCoinButton(float positionX, float positionY, int width, int height, MainScene popup) {
		super(positionX, positionY, width, height, popup.gameContext);
		
		userData3 = popup.gameContext.serverController;
		
		if (GameConfig.isKorean() == true) {
			lightEffect = new Sprite("specialgoods_light.png", -35, -54, 184, 216, engine);
		} else {
			lightEffect = new Sprite("specialgoods_light.png", -19, -58, 184, 216, engine);
		}
		insertChild(lightEffect);
		String path;
		if (GameConfig.isKorean() == true) {
			path = "payback_mmbt_kr.png";
		} else {
			path = "payback_mmbt_en.png";
		}
		coinImage = new Sprite(path, 0, 0, width, height, engine);
		insertChild(coinImage);
		
		String removeCount = userData3.getPaybackValue();
		// A null or empty payback value shows as 0, followed by the Korean suffix or "EA".
		if (removeCount == null || removeCount.isEmpty()) {
			removeCount = "0";
		}
		TextBlock removeCountLabel;
		if (GameConfig.isKorean() == true) {
			removeCount = StringHelper.concatTwo(removeCount, "개");
			removeCountLabel = new TextBlock(19, 78, 89, 22, engine);
		} else {
			removeCount = StringHelper.concatTwo(removeCount, "EA");
			removeCountLabel = new TextBlock(22, 72, 106, 22, engine);
		}
		removeCountLabel.setTextFitted(removeCount, 14, true);
		removeCountLabel.setTextColorName("#ffd800");
		int size = children.size();
		// Adding at index size appends the label after the light and the coin image in children.
		children.add(size, removeCountLabel);
	}

	@Override
	public void checkHold() {
		angle += 1;
		// Angle runs 0 to 360 and then resets: 360 is kept, the next call reaches 361 and drops to
		// 0.
		if (angle > 360) {
			angle = 0;
		}
		lightEffect.rotationZ = angle;
	}

}
