/*
 * A Sprite built from the same file, size, texture and controller arguments as its parent, with
 * left and right neighbour links that callers set.
 */
package app.cheat;

import app.controller.MainController;
import app.scene.sprite.Sprite;

public class LayoutPanel extends Sprite {

	public LayoutPanel(String aFileName, float aWidth, float aHeight,
			int aTextureWidth, int aTextureHeight, MainController aEngine) {
		super(aFileName, aWidth, aHeight, aTextureWidth, aTextureHeight, aEngine);
	}
	/**
	 * Neighbouring panel links; the constructor leaves both null.
	 */
	public LayoutPanel leftPanel;
	public LayoutPanel rightPanel;

}
