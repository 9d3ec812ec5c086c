/*
 * A ruby product tile drawn with the ch_rubychargebt_ss.png texture, with an icon, three labels
 * and two badges as children placed relative to it. ChargeScene fills in the texts, icon texture,
 * product and badge visibility after construction.
 */
package app.charge;

import app.controller.MainController;
import app.gl.DataTable;
import app.scene.sprite.Sprite;
import app.text.TextBlock;
import zennodex.mobile.eldorado.R;

public class RubyChargeItem extends Sprite
{
	public TextBlock		amountLabel;
	public Sprite       bgImage;
	public TextBlock    bonusLabel;
	public Sprite       bonusBadge;
	public Sprite				oneplusoneBadge;
	public ChargeProduct	product;
	public TextBlock		rubyLabel;

	public RubyChargeItem(final float x, final float y, final int width, final int height,
	                      final MainController engine)
	{
		super(engine);
		final int id = DataTable.textureIds.get("ch_rubychargebt_ss.png");

		this.setup(id, x, y, width, height, engine);

		this.bgImage = new Sprite(engine);
		// The icon is set up with id -1; ChargeScene supplies its real texture id later.
		this.bgImage.setup(-1, 5, 5, 196, 156, engine);
		this.insertChild(this.bgImage);

		this.insertChild(this.rubyLabel = new TextBlock(12, 117, 95, 25, engine));

		this.bonusLabel = new TextBlock(51, 164, 105, 29, engine);
		this.bonusLabel.setShadowColor(0xff000000);
		this.insertChild(this.bonusLabel);

		final TextBlock amountText = new TextBlock(152, 97, 39, 21, engine);
		this.insertChild(amountText);
		this.amountLabel = amountText;

		this.oneplusoneBadge = new Sprite("ch_event_oneplusone.png", 107, -17, 110, 65, engine);
		// Both badges start hidden; the scene shows them for multiplied or bonus products.
		this.oneplusoneBadge.setVisible(false);
		this.addChild(this.oneplusoneBadge);

		// The badge's texture name comes from a string resource, so it can differ by locale.
		this.bonusBadge = new Sprite(resources.getString(R.string.ch_event_bonus2), 107, -18, 110, 65, engine);
		this.bonusBadge.setVisible(false);
		this.addChild(this.bonusBadge);
	}
}
