/*
 * Lays out one MoreGameButton per GameConfig.otherGameList entry, downloading each button's image
 * synchronously during construction, then adds a close button whose y depends on that layout.
 * Clicking an entry opens its url in an ACTION_VIEW intent through the activity and then notifies
 * the controller.
 */
package app.popup.exit;

import android.content.Intent;
import android.net.Uri;

import app.ui.menu.popup.ButtonAction;
import app.config.GameConfig;
import app.controller.MainController;
import app.scene.sprite.PopupView;
import app.scene.sprite.Sprite;

public class MoreGamePopup extends PopupView {

	public Sprite closeButton;

	/**
	 * Builds one button per entry in GameConfig.otherGameList plus a close button. An empty list
	 * yields only the close button.
	 */
	public MoreGamePopup(float positionX, float positionY, int width, int height, final MainController controller) {
		super(-1, positionX, positionY, width, height, controller);

		float tempX = 0f;
		// only a single entry moves the close button down with it
		float tempY = 0f;
		MoreGameButton moreGameButton;

		for (int i = 0; i < GameConfig.otherGameList.size(); i++) {
			float buttonY;
			// With several entries the buttons stack 269 px apart (0, 269, 538, ...) and tempY
			// stays 0; a lone entry is placed at y 134.
			if (GameConfig.otherGameList.size() > 1) {
				buttonY = 269 * i;
			} else {
				tempY = 134;
				buttonY = tempY;
			}

			moreGameButton = new MoreGameButton(tempX, buttonY, 662, 254, controller);
			insertChild(moreGameButton);
			moreGameButton.moreGame = GameConfig.otherGameList.get(i);
			final int index = moreGameButton.loadTexture(moreGameButton.moreGame.imagePath);
			moreGameButton.setTextureId(index);
			moreGameButton.setClickAction(new ButtonAction(controller){
				@Override public void reset() {
					super.reset();
					// The action's target is cast back to MoreGameButton so the url is read from
					// that button's own entry.
					MoreGameButton button = (MoreGameButton) target;
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(button.moreGame.url));
					MoreGamePopup.this.activity.startActivity(intent);
					controller.onExternalLinkOpened();
				} });
			buttons.add(moreGameButton);
		}

		// Close button y is tempY - 58: -58 for zero or several entries, 76 for a single one.
		closeButton = new Sprite("exit_moregame_closebt.png", 622, tempY + -58, 40, 43, controller);
		insertChild(closeButton);
		buttons.add(closeButton);
		closeButton.setClickAction(new ButtonAction(controller){
			@Override public void reset() {
				super.reset();
			} });
	}

}
