/*
 * Builds a fixed start popup for the cloud garden from an image id. It adds a stroked title, a box
 * sprite, and a multi-line description. The description is inserted into the box sprite rather
 * than into the popup. Nothing here changes after construction.
 */
package app.game.battle;

import app.controller.MainController;
import app.scene.sprite.Sprite;
import app.text.MultiLineText;
import app.text.TextBlock;
import zennodex.mobile.eldorado.R;

public class CloudStartPopup extends Sprite {
	public CloudStartPopup(int imageId, float x, float y, int width, int height, MainController gameContext) {
		super(gameContext);
		this.setup(imageId, x, y, width, height, gameContext);
		TextBlock titleLabel = new TextBlock(145.0F, 5.0F, 326, 56, gameContext);
		titleLabel.setStroke(5, -16777216);
		titleLabel.setTextResource( R.string.cloudGarden_start_pop_title, 30);
		this.insertChild(titleLabel);
		Sprite panel = new Sprite("cloud_startpop_box.png", 17.0F, 127.0F, 586, 218, gameContext);
		this.insertChild(panel);
		TextBlock bodyText = new MultiLineText(0.0F, 86.0F, 582, 120, gameContext);
		bodyText.setTextResourceWrapped( R.string.cloudGarden_state_pop_des01, 30, false);
		bodyText.setTextColor(-16777216);
		panel.insertChild(bodyText);
	}

}
