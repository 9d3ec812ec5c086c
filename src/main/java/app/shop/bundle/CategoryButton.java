/*
 * Tab button in the shop's category strip. It holds a title TextBlock and a full-size selection
 * overlay on top of the button texture. The restoreVisibility() override applies the normal look
 * and the hide() override applies the selected look.
 */
package app.shop.bundle;

import app.controller.MainController;
import app.scene.sprite.Sprite;
import app.text.TextBlock;

public class CategoryButton extends Sprite {

	public TextBlock titleLabel;
	public Sprite selectedImage;

	public CategoryButton(
			float x,
			float y,
			int w,
			int h,
			MainController ec) {
		super(x, y, w, h, ec);
		Sprite s;

		s = titleLabel = new TextBlock(14, 13, 118, 31, ec);
		insertChild(s);

		s = selectedImage = new Sprite("ms_categorybt_select_f.png",
				0, 0, w, h, ec);
		s.setVisible(false);
		insertChild(s);

		// This call runs last because it touches selectedImage and titleLabel, which must already
		// exist; it leaves the button in its unselected look.
		restoreVisibility();
	}

	@Override
	public void restoreVisibility() {
		setTextureName("ms_categorybt_normal.png");
		selectedImage.setVisible(false);
		titleLabel.setTextColorName("#ffffff");
	}

	@Override
	public void hide(){
		// The selected look uses the select texture, shows the overlay and switches the title to a
		// dark text color.
		setTextureName("ms_categorybt_select.png");
		selectedImage.setVisible(true);
		titleLabel.setTextColorName("#152e50");
	}

}
