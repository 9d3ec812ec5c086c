/*
 * Sprite for one gold pack button, drawn from the ch_goldchargebt.png texture with an icon, a cost
 * label and a shadowed price label as children. The design field starts out null and must be set
 * before ShowChargePopupAction reads it.
 */
package app.charge;

import android.graphics.Color;

import app.controller.MainController;
import app.gl.DataTable;
import app.scene.sprite.Sprite;
import app.text.TextBlock;

public class GoldChargeButton extends Sprite {

	public Sprite icon;
	public TextBlock costLabel;
	public TextBlock priceLabel;
	public CurrencyGuard design;

	public GoldChargeButton(float x, float y, int w, int h, MainController gameContext) {
		super(gameContext);

		String assetKey = "ch_goldchargebt.png";
		int id = DataTable.textureIds.get(assetKey);

		this.setup(id, x, y, w, h, gameContext);

		icon = new Sprite(32, 18, 143, 103, gameContext);
		this.insertChild(icon);

		costLabel = new TextBlock(41, 124, 125, 25, gameContext);
		this.insertChild(costLabel);

		priceLabel = new TextBlock(82, 164, 74, 29, gameContext);
		priceLabel.setShadowColor(Color.BLACK);
		this.insertChild(priceLabel);
	}
}
