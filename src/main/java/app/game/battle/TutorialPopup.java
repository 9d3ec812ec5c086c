/*
 * Shows the tutorial popup, picking the Korean or English background through
 * GameConfig.isKorean(). Its one start button's action only runs the base ButtonAction reset. On
 * release, it queues startBattle() on the scene's mapView through postAction, so the battle starts
 * from that queued action and not inside release().
 */
package app.game.battle;

import app.controller.MainController;
import app.anim.base.AnimationBase;
import app.config.GameConfig;
import app.scene.sprite.PopupView;
import app.text.TextBlock;
import app.ui.menu.popup.ButtonAction;
import zennodex.mobile.eldorado.R;

public class TutorialPopup extends PopupView {
	public TextBlock startButton;

	public TutorialPopup(float x, float y, int width, int height, MainController gameContext) {
		super( GameConfig.isKorean() ? "tu_popup.png" : "tu_popup_eng.png", x, y, width, height, gameContext);
		(this.startButton = new TextBlock("co_button2.png", 363.0F, 439.0F, 216, 71, gameContext)).setStroke(4, -16777216);
		this.startButton.setTextResource( R.string.guide_start, 26);
		this.startButton.setClickAction( new ButtonAction(gameContext) {
			@Override
			public void reset() {	super.reset(); }
		});
		buttons.add(this.startButton);
		this.insertChild(this.startButton);
	}

	@Override
	public void release() {
		this.scene.mapView.postAction(new AnimationBase() {
			@Override
			public void reset() {
				TutorialPopup.this.scene.mapView.startBattle();
			}
		});
	}
}
