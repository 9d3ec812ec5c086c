/*
 * One day cell of the attendance row, a box sprite with five child layers that AttendanceMenu
 * fills and toggles. The alternate frame and the check icon start hidden. The reward icon starts
 * with no texture, so the menu must assign its texture ids before it shows.
 */
package app.attendance;

import app.controller.MainController;
import app.scene.sprite.Sprite;
import app.text.TextBlock;

public class DayBox extends Sprite {


	public Sprite boxFrame;
	public TextBlock dayNumber;
	public Sprite rewardIcon;
	public TextBlock rewardLabel;
	public Sprite checkIcon;

	public DayBox(String texName, float x, float y, int widthPx, int heightPx, MainController controller) {
		super(texName, x, y, widthPx, heightPx, controller);

		boxFrame = new Sprite("at_box2.png",0,0,widthPx,heightPx,controller);
		boxFrame.visible = false;
		this.insertChild(boxFrame);
		dayNumber = new TextBlock(47,13,28,28,controller);
		dayNumber.setTextColor(0xFFFFFFFF);
		this.insertChild(dayNumber);

		rewardIcon = new Sprite(-9,32,143,103,controller);
		this.insertChild(rewardIcon);

		rewardLabel = new TextBlock(16,128,90,26,controller);
		rewardLabel.setTextColorName("#195a78");
		this.insertChild(rewardLabel);

		// The check image name is localized. The pivot is set to the sprite's centre values before
		// the sprite is hidden.
		checkIcon = new Sprite(scene.localizeImageName("at_check.png"),30,32,98,81,controller);
		checkIcon.setPivot(checkIcon.pivotCenterX, checkIcon.pivotCenterY);
		checkIcon.setVisible(false);
		this.insertChild(checkIcon);
	}

	public void setRewardText(String text, int size)
	{
		rewardLabel.setTextFitted(text, size, true);
	}
}
