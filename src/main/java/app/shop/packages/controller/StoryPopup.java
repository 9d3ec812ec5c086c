/*
 * Story-package purchase popup. The storyType string chooses between two background images,
 * "normal" and anything else. The popup lays out ten hidden story badges in a grid, and
 * setStoryItems shows each one whose matching flag is active. On show it switches the background
 * to the purchased form.
 */
package app.shop.packages.controller;

import app.config.GameConfig;
import app.controller.MainController;
import app.scene.sprite.Sprite;
import app.shop.flag.TimedFlag;

import java.util.ArrayList;

public class StoryPopup extends PurchasePopup {

	public ArrayList<Sprite> storyButtons;

	public String storyType;


	public StoryPopup(float popupX, float popupY, int width, int height,
	                  MainController controller, String storyType) {
		super(popupX, popupY, width, height, controller);

		this.storyType = storyType;

		// Any storyType other than "normal" gets the "_2" image. A null storyType would throw
		// here.
		if (storyType.equals("normal")) {
			loadPopupImage(false, "ms_popup_story");
		} else {
			loadPopupImage(false, "ms_popup_story_2");
		}

		storyButtons = new ArrayList<Sprite>();

		int col, row;
		float x, y;
		String imgName;

		// The grid origin is an offset from the background's widthUnits and heightUnits.
		float bgX = background.widthUnits + 437;
		float bgY = background.heightUnits + 246;

		imgName = GameConfig.isKorean() ? "ms_popup_story_ok.png" : "ms_popup_story_ok_eng.png";

		// Two columns of five buttons each
		for (col = 0; col < 2; col++) {
			// Columns are 195 apart and rows 40 apart. For example, col 1, row 2 sits at bgX +
			// 195, bgY + 80.
			x = 195 * col + bgX;
			for (row = 0; row < 5; row++) {
				y = bgY + 40 * row;
				Sprite button = new Sprite(imgName, x, y, 179, 36, engine);
				button.visible = false;
				insertChild(button);
				storyButtons.add(button);
			}
		}
	}

	@Override
	public void onShow2() {
		super.onShow2();

		if (storyType.equals("normal")) {
			loadPopupImage(true, "ms_popup_story");
		} else {
			loadPopupImage(true, "ms_popup_story_2");
		}
	}

	public void setStoryItems(ArrayList<TimedFlag> packageItems) {
		// An empty list leaves every badge unchanged.
		if (packageItems.isEmpty()) return;

		// Badges map to items by index, so a non-empty list needs at least ten entries, or get
		// throws IndexOutOfBoundsException.
		for (int i = 0; i < storyButtons.size(); i++) {
			TimedFlag item = packageItems.get(i);

			Sprite storyButton = storyButtons.get(i);
			storyButton.setVisible(item.active);
		}
	}
}
