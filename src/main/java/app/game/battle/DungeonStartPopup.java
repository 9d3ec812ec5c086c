/*
 * Builds the dungeon start popup and starts the battle once the popup is released. The header
 * image, title and description labels are created empty and kept in public fields for the caller
 * to fill. The example label is filled from a resource but hidden. Pressing the start button sends
 * a fixed request through the server controller, and release() hands startBattle to the stage.
 */
package app.game.battle;
import app.game.core.scene.field.StageContext;

import app.anim.base.AnimationBase;
import app.config.GameConfig;
import app.error.ContextualException;
import app.scene.sprite.PopupView;
import app.scene.sprite.Sprite;
import app.text.TextBlock;
import app.ui.menu.popup.ButtonAction;
import zennodex.mobile.eldorado.R;

public class DungeonStartPopup extends PopupView {
	public StageContext stage;
	public Sprite headerImage;
	public TextBlock titleLabel;
	public TextBlock descLabel;
	public TextBlock exampleLabel;
	public DungeonStartPopup(float x, float y, int width, int height, StageContext stage) {
		super(x, y, width, height, stage.gameContext);
		this.stage = stage;
		this.insertChild(this.headerImage = new Sprite(30.0F, 0.0F, 556, 79, this.engine));
		(this.titleLabel = new TextBlock(145.0F, 9.0F, 326, 56, this.engine)).setTextColor(-16777216);
		this.insertChild(this.titleLabel);
		this.insertChild(this.descLabel = new TextBlock(55.0F, 90.0F, 506, 46, this.engine));
		(this.exampleLabel = new TextBlock(87.0F, 164.0F, 59, 21, this.engine)).setTextResourceWrapped( R.string.dungeon_example, 17, true);
		Sprite exampleSprite = this.exampleLabel;
		// Hidden by default, so the caller must set visible to show the example hint.
		exampleSprite.visible = false;
		this.insertChild(exampleSprite);

		TextBlock startButton = new TextBlock("ga_sbt.png", 215.0F, 333.0F, 187, 66, this.engine);
		startButton.setOverlay("ga_sbt_focus.png");
		startButton.setStroke(5, -16777216);
		// Korean text gets size 26, other languages 22.
		int fontSize = GameConfig.isKorean() ? 26 : 22;
		startButton.setTextResourceWrapped( R.string.main_btn_start, fontSize, true);
		startButton.setClickAction(new ButtonAction(this.engine) {
			@Override
			public void reset() {
				super.reset();
				try {
					engine.serverController.sendRequest("요일 던전 ");
				} catch (ContextualException error) {
					error.printStackTrace();
				}
			}
		});
		this.insertChild(startButton);
		buttons.add(startButton);
	}

	@Override
	public void release() {
		// `startBattle` is queued through the stage's `postAction` instead of being called inline
		// during release.
		this.stage.postAction(new AnimationBase() {
			@Override
			public void reset() {
				// Runs only when the stage processes the posted action, after release() has
				// already returned.
				DungeonStartPopup.this.stage.startBattle();
			}

		});
	}

}
