/*
 * Lays out the PvP score popup. It has a title from a string resource and a large brown rank text
 * area. Below them sits a score row of a box sprite, a fixed label and an orange value label.
 * rankBox and scoreValueLabel are left empty in public fields for the caller to fill.
 */
package app.game.battle;

import app.controller.MainController;
import app.scene.sprite.Sprite;
import app.text.TextBlock;
import zennodex.mobile.eldorado.R;

public class PvpScorePopup extends Sprite {
	public TextBlock rankBox;
	public TextBlock scoreValueLabel;
	public PvpScorePopup(int textureId, float x, float y, int width, int height, MainController gameContext) {
		super(gameContext);
		this.setup(textureId, x, y, width, height, gameContext);
		TextBlock headerLabel = new TextBlock(145.0F, 9.0F, 326, 56, gameContext);
		headerLabel.setTextResource( R.string.pvp_title, 30);
		this.insertChild(headerLabel);
		(this.rankBox = new TextBlock(0.0F, 153.0F, 616, 116, gameContext)).setTextColorRgb(103, 43, 14);
		this.insertChild(this.rankBox);
		Sprite scoreBox = new Sprite("po_s3_box.png", 98.0F, 338.0F, 421, 53, gameContext);
		this.insertChild(scoreBox);
		TextBlock scoreLabel = new TextBlock(145.0F, 340.0F, 218, 48, gameContext);
		scoreLabel.setTextColorRgb(103, 43, 14);
		scoreLabel.setTextResource( R.string.pvp_cur_score, 28);
		this.insertChild(scoreLabel);
		(this.scoreValueLabel = new TextBlock(376.0F, 340.0F, 133, 48, gameContext)).setTextColorRgb(190, 112, 0);
		this.insertChild(this.scoreValueLabel);
	}

}
