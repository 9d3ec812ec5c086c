/*
 * Plays a ten-frame stage fire animation once, from 15mapef_stagefire1.png to
 * 15mapef_stagefire10.png, then clears its texture.
 */
package app.game.battle;
import app.game.core.scene.field.StageContext;

import java.util.ArrayList;
import app.controller.MainController;
import app.scene.sprite.Sprite;

public class StageFireEffect extends Sprite {
	public int frameCounter;
	public int framesPerImage;
	public int imageIndex;
	public int imageCount;
	public ArrayList<String> imageNames;
	public boolean playing;
	public StageFireEffect(String textureName, float x, float y, int width, int height, MainController gameContext, StageContext stage ) {
		super(textureName, x, y, width, height, gameContext);
		this.frameCounter = 0;
		this.framesPerImage = 0;
		this.imageIndex = 0;
		this.imageCount = 10;
		this.imageNames = new ArrayList<String>();
		this.framesPerImage = 2;
		this.playing = true;
		for (int i = 0; i < this.imageCount; i++) {
			String imageName = new StringBuilder("15mapef_stagefire").append(i + 1).append(".png").toString();
			this.imageNames.add(imageName);
		}
	}

	@Override
	public void checkHold() {
		if (this.playing) {
			// With framesPerImage 2 the texture changes on every third call, so the ten frames
			// take 30 calls.
			if (this.frameCounter < this.framesPerImage) {
				this.frameCounter++;
			} else {
				this.frameCounter = 0;
				if (this.imageIndex < this.imageCount) {
					this.setTextureName(this.imageNames.get(this.imageIndex));
					this.imageIndex++;
				} else {
					// plays once, then hides itself
					// After this point `playing` is never set back to true, so the effect does not
					// restart by itself.
					this.playing = false;
					this.setTextureId(-1);
				}
			}
		}
	}
}
