/*
 * Builds the ranking start popup with a stroked title, an info text and a row showing the player's
 * ruby balance. The balance is read from GameData.instance.wallet once and formatted by
 * NumberUtil.formatNumber. It is held only in a local label, so it is not refreshed if the balance
 * changes while the popup is shown.
 */
package app.game.battle;

import app.controller.MainController;
import app.data.GameData;
import app.scene.sprite.Sprite;
import app.text.TextBlock;
import f.b.util.NumberUtil;
import zennodex.mobile.eldorado.R;

public class RankingStartPopup extends Sprite {
	public RankingStartPopup(int textureId, float x, float y, int width, int height, MainController gameContext) {
		super(gameContext);
		this.setup(textureId, x, y, width, height, gameContext);
		TextBlock titleLabel = new TextBlock(145.0F, -1.0F, 326, 56, gameContext);
		titleLabel.setStroke(5, -16777216);
		titleLabel.setTextResource( R.string.ranking_start_title_01, 30);
		this.insertChild(titleLabel);
		TextBlock infoLabel = new TextBlock(95.0F, 153.0F, 426, 116, gameContext);
		infoLabel.setTextColorRgb(103, 43, 14);
		infoLabel.setTextResource( R.string.ranking_start_title_02, 90);
		this.insertChild(infoLabel);
		Sprite rubyBox = new Sprite("po_s3_box.png", 98.0F, 338.0F, 421, 53, gameContext);
		this.insertChild(rubyBox);
		TextBlock titleRuby = new TextBlock(145.0F, 340.0F, 218, 48, gameContext);
		titleRuby.setTextColorRgb(103, 43, 14);
		titleRuby.setTextResourceWrapped( R.string.ranking_start_title_03, 28, true);
		this.insertChild(titleRuby);
		TextBlock rubyValue = new TextBlock(376.0F, 340.0F, 133, 48, gameContext);
		rubyValue.setTextColorRgb(190, 112, 0);
		rubyValue.setTextFitted(NumberUtil.formatNumber(GameData.instance.wallet.getRuby()), 28, true);
		this.insertChild(rubyValue);
	}

}
