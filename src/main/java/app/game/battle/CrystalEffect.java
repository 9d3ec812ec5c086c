/*
 * Shows a crystal sprite whose texture is re-applied on a frame timer. It uses the same
 * counter-and-index loop as the fire effects, but with a one-entry image list, so every swap sets
 * the same texture name again.
 */
package app.game.battle;

import java.util.ArrayList;
import app.controller.MainController;
import app.scene.sprite.Sprite;
import app.battle.unit.BattleUnit;

public class CrystalEffect extends Sprite {
	public int frameCounter;
	public int framesPerImage;
	public int imageIndex;
	public int imageCount;
	public ArrayList<String> imageNames;
	public CrystalEffect(String textureName, float x, float y, int width, int height, MainController gameContext, BattleUnit battle ) {
		super(textureName, x, y, width, height, gameContext);
		this.frameCounter = 0;
		this.framesPerImage = 0;
		this.imageIndex = 0;
		this.imageCount = 1;
		this.imageNames = new ArrayList<String>();
		this.framesPerImage = 1;
		this.imageNames.add("goldWind_crystal.png");
	}

	@Override
	public void checkHold() {
		// With framesPerImage 1, one call moves the counter from 0 to 1 and the next call resets
		// it and swaps, so a swap happens on every second call.
		if (this.frameCounter < this.framesPerImage) {
			this.frameCounter++;
		} else {
			this.frameCounter = 0;
			if (this.imageIndex < this.imageCount) {
				this.setTextureName(this.imageNames.get(this.imageIndex));
				this.imageIndex++;
			}
			// With imageCount 1 the index becomes 1 right after the swap and is wrapped straight
			// back to 0.
			if (this.imageIndex >= this.imageCount) {
				this.imageIndex = 0;
			}
		}
	}
}
