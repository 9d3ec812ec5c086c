/*
 * On reset, has the popup scene's engine transition from that scene to engine.eventView, with null
 * as the third argument.
 */
package app.game.ui;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

public class PopupOpener extends AnimationBase {

	public final MainScene popup;

	public PopupOpener(MainScene popup) {
		this.popup = popup;
	}

	@Override
	public void reset() {
		GameScreen scene = popup;
		scene.engine.transitionScene(scene, scene.engine.eventView, null);
	}

}
