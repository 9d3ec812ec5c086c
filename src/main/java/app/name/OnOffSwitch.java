/*
 * A settings tile sprite with a focus overlay, a focus text block, a body panel, a coloured
 * multi-line caption and two ON/OFF labels placed at the same spot. Both labels start hidden, so
 * neither appears until setOn is called. After that, setOn keeps exactly one of them visible.
 */
package app.name;

import app.controller.MainController;
import app.scene.sprite.Sprite;
import app.text.MultiLineText;
import app.text.TextBlock;

public class OnOffSwitch extends Sprite {

	public Sprite bodyPanel;
	public MultiLineText colorBar;
	public TextBlock onButton;
	public TextBlock offButton;
	public TextBlock focusFrame;

	public OnOffSwitch(String texName, float x, float y, int widthPx, int heightPx, MainController controller) {
		super(texName, x, y, widthPx, heightPx, controller);

		setOverlay("st_bt_focus.png");

		focusFrame = new TextBlock(30f, 23f, 229, 38, controller);
		insertChild(focusFrame);

		bodyPanel = new Sprite(30f, 126f, 229, 151, controller);
		insertChild(bodyPanel);

		colorBar = new MultiLineText(15,290,259,65,controller);
		colorBar.setTextColorRgb(255,216,129);
		colorBar.setShadowColor(0xFF000000);
		insertChild(colorBar);

		onButton = new TextBlock("st_onoffbox.png", 57,322,175,44, controller);
		onButton.visible = false;
		onButton.setTextColorRgb(0x67, 0x2B, 0x0E);
		onButton.setTextFitted("ON", 28, true);
		this.insertChild(onButton);

		offButton = new TextBlock("st_onoffbox2.png", 57,322,175,44, controller);
		offButton.visible = false;
		offButton.setTextColorRgb(0x67, 0x2B, 0x0E);
		offButton.setTextFitted("OFF", 28, true);
		this.insertChild(offButton);
	}

	/**
	 * true shows the ON label and hides OFF; false does the reverse.
	 */
	public void setOn(boolean bSetOn)
	{
		onButton.visible = bSetOn;
		offButton.visible = !bSetOn;
	}
}
