/*
 * Sprite panel that shows a shadowed, fitted title label and passes its clicks on to a separate
 * content panel, which must be set before any click arrives.
 */
package app.cheat;

import android.graphics.Color;

import app.controller.MainController;
import app.scene.sprite.Sprite;
import app.text.TextBlock;

public class TitlePanel extends Sprite {

	public TitlePanel(int aTextureIndex, float aWidth, float aHeight,
			int aTextureWidth, int aTextureHeight, MainController aEngine) {
		super(aEngine);
		init(aTextureIndex, aWidth, aHeight, aTextureWidth, aTextureHeight, aEngine);
	}
	public Sprite contentPanel;
	public TextBlock titleLabel;
	
	/**
	 * Each call builds and inserts a new label, so calling it twice leaves two labels in the
	 * panel.
	 */
	public void setTitle (String aTitle, float aWidth, float aHeight) {
		titleLabel = new TextBlock(aWidth, aHeight, 122, 27, engine);
		int nFontSize = 17;
		// Only this exact title gets size 14 and every other title uses 17; a null title throws
		// here.
		if (aTitle.equals("Dungeon of Death")) {
			nFontSize = 14;
		}
		 
		titleLabel.setShadowColor(Color.BLACK);
		titleLabel.setTextFitted(aTitle, nFontSize, true);
		insertChild(titleLabel);
	}
		
	@Override
	public void performClick() {
		super.performClick();
		// contentPanel has no default value, so a click before it is assigned fails.
		contentPanel.performClick();
	}
}
