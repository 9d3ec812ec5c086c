/*
 * Animates an enemy fire sprite through the three textures ga_enemy96_fire01.png to
 * ga_enemy96_fire03.png, but only while the given battle unit's hasBonusBuffer flag is set.
 */
package app.game.battle;

import java.util.ArrayList;
import app.controller.MainController;
import app.scene.sprite.Sprite;
import app.battle.unit.BattleUnit;

public class EnemyFireEffect extends Sprite {
	public int frameCounter;
	public int framesPerImage;
	public int imageIndex;
	public int imageCount;
	public BattleUnit battle;
	public ArrayList<String> imageNames;

	public EnemyFireEffect(int textureId, float x, float y, int width, int height, MainController gameContext, BattleUnit battle) {
		super(gameContext);
		this.setup(textureId, x, y, width, height, gameContext);
		this.frameCounter = 0;
		this.framesPerImage = 0;
		this.imageIndex = 0;
		this.imageCount = 3;
		this.battle = battle;
		this.imageNames = new ArrayList<String>();

		this.framesPerImage = 1;
		for (int i = 0; i < this.imageCount; i++) {
			String imageName = new StringBuilder("ga_enemy96_fire0").append(i + 1).append(".png").toString();
			this.imageNames.add(imageName);
		}
	}

	@Override
	public void checkHold() {
		// When the flag is cleared, the counter and index are kept, so the animation freezes on
		// its current texture and resumes from there.
		if (this.battle.hasBonusBuffer) {
			// framesPerImage 1 means a swap on every second active call, and the index runs 0, 1,
			// 2 and then wraps to 0.
			if (this.frameCounter < this.framesPerImage) {
				this.frameCounter++;
			} else {
				this.frameCounter = 0;
				if (this.imageIndex < this.imageCount) {
					this.setTextureName(this.imageNames.get(this.imageIndex));
					this.imageIndex++;
				}
				if (this.imageIndex >= this.imageCount) {
					this.imageIndex = 0;
				}
			}
		}
	}
}
