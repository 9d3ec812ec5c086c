/*
 * Represents one purchasable start item: a texture with a title label, a cost label and a hidden
 * check icon. It also holds the slot and ruby option set by the popup that creates it.
 * toggleRubyPurchase moves the item's cost between the player's stock and the item.
 */
package app.game.battle;

import app.controller.MainController;
import app.data.GameData;
import app.error.ContextualException;
import app.scene.sprite.Sprite;
import app.text.TextBlock;
import zennodex.mobile.eldorado.R;

public class RubyItemButton extends Sprite {
	public int slot;
	public IntPair rubyOption;
	public boolean selected;
	public TextBlock titleLabel;
	public TextBlock costLabel;
	public Sprite checkIcon;
	public RubyItemButton(String textureName, float x, float y, int width, int height, MainController gameContext) {
		super(textureName, x, y, width, height, gameContext);
		this.selected = false;
		this.insertChild((this.titleLabel = new TextBlock(113.0F, 70.0F, 62, 34, gameContext)));
		this.insertChild((this.costLabel = new TextBlock(66.0F, 163.0F, 83, 33, gameContext)));
		(this.checkIcon = new Sprite("ga_itembt_check.png", 8.0F, -8.0F, 52, 50, gameContext)).setVisible(false);
		this.addChild(this.checkIcon);
	}

	/**
	 * Deselecting returns the cost to stock. Selecting first checks canWithdrawStock and, if
	 * short, shows ruby_not_enough and leaves the item unselected. The check icon always ends up
	 * matching selected.
	 */
	public void toggleRubyPurchase() throws ContextualException {
		if ( this.selected ) {
			GameData.instance.storeStock( this.rubyOption.cost );
			this.selected = false;
		} else if (!GameData.instance.canWithdrawStock( this.rubyOption.cost )) {
			this.scene.showMessage(  R.string.ruby_not_enough );
		} else {
			GameData.instance.withdrawFromStock( this.rubyOption.cost );
			this.selected = true;
		}
		this.checkIcon.setVisible( this.selected );
	}

	public void setCostText(String text) {
		this.costLabel.setTextFitted("" + text, 18, true);
	}

	public void setTitleText(String text) {
		this.titleLabel.setTextFitted(text, 21, true);
	}

}
