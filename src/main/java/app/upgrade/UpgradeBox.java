/*
 * A sprite drawn from the box image that adds four children at fixed offsets: a wide text block, a
 * frame sprite and two text blocks with distinct colours. The children are public fields, so
 * callers set their text and textures after construction.
 */
package app.upgrade;

import app.controller.MainController;
import app.scene.sprite.Sprite;
import app.text.TextBlock;

public class UpgradeBox extends Sprite {

	public UpgradeBox(float x, float y, int width, int height, MainController engine)	{
		super("uc_box.png", x, y, width, height, engine);

		this.leftButton = new TextBlock(39.0F, 32.0F, 410, 36, engine);
		insertChild(this.leftButton);

		// Unlike the other children, the frame uses the bare Sprite constructor and is positioned
		// through setup, with -1 as the first argument.
		this.frame = new Sprite(engine);
		this.frame.setup(-1, 167.0F, 71.0F, 155, 157, engine);
		insertChild(this.frame);

		this.yesButton = new TextBlock(121.0F, 235.0F, 97, 32, engine);
		this.yesButton.setTextColorRgb(103, 43, 14);
		insertChild(this.yesButton);

		this.noButton = new TextBlock(270.0F, 235.0F, 97, 32, engine);
		this.noButton.setTextColorRgb(191, 2, 2);
		insertChild(this.noButton);
	}
	
	public TextBlock leftButton;
	public Sprite frame;
	public TextBlock yesButton;
	public TextBlock noButton;
}
