/*
 * Builds the exit confirmation popup: a body text block and three labelled buttons, each added
 * both with insertChild and to the inherited buttons list. Every click action first runs the base
 * ButtonAction.reset, then requires controller.adController to be non-null, so a missing ad
 * controller throws NullPointerException before the button's own step. The middle button opens
 * MoreGamePopup, and the right one calls controller.sendRequestAndExit.
 */
package app.popup.exit;

import android.graphics.Color;

import app.ui.menu.popup.ButtonAction;
import app.battle.ui.GameScreen;
import app.controller.MainController;
import app.scene.sprite.PopupView;
import app.text.TextBlock;
import zennodex.mobile.eldorado.R;

import java.util.Objects;

public class ExitPopup extends PopupView {
	
	public ExitPopup(float positionX, float positionY, int width, int height, final MainController controller) {
		super("exit_bg.png", positionX, positionY, width, height, controller);
		TextBlock text1 = new TextBlock(10, 70, 580, 142, controller);
		text1.setTextResource(R.string.main_finish_body, 35);
		text1.setTextColorName("#292929");
		insertChild(text1);
		
		final TextBlock button1 = new TextBlock("exit_normalbt.png", 74, 260, 121, 88, controller);
		button1.setTextColorName("#cfe5f0");
		button1.setStroke(4, Color.parseColor("#1d282e"));
		button1.setTextResource(R.string.str_pop_no, 27);
		insertChild(button1);
		buttons.add(button1);
		button1.setClickAction(new ButtonAction(controller){
			@Override public void reset() {
				super.reset();
				Objects.requireNonNull(controller.adController);
			} });
		
		final TextBlock button2 = new TextBlock("exit_moregamebt.png", 220, 260, 161, 88, controller);
		button2.setStroke(4, Color.parseColor("#602d00"));
		button2.setTextResource(R.string.finish_another, 27);
		insertChild(button2);
		buttons.add(button2);
		button2.setClickAction(new ButtonAction(controller){
			@Override public void reset() {
				super.reset();
				Objects.requireNonNull(controller.adController);
				
				// Uses the scene this popup belongs to, so the new MoreGamePopup is pushed on that
				// scene's engine and built with that scene's gameContext.
				GameScreen scene = ExitPopup.this.scene;
				MoreGamePopup popup = new MoreGamePopup(309, 102, 662, 254, scene.gameContext);
				scene.engine.popPopup(popup);
			} });
		
		final TextBlock button3 = new TextBlock("exit_normalbt.png", 406, 260, 121, 88, controller);
		button3.setTextColorName("#cfe5f0");
		button3.setStroke(4, Color.parseColor("#1d282e"));
		button3.setTextResource(R.string.str_pop_yes, 27);
		insertChild(button3);
		buttons.add(button3);
		button3.setClickAction(new ButtonAction(controller){
			@Override public void reset() {
				super.reset();
				Objects.requireNonNull(controller.adController);
				// Passes a fixed status string and false to sendRequestAndExit.
				controller.sendRequestAndExit("정상 종료", false);
			} });
	}
	
	@Override
	public void release() {
		// release only checks that engine.adController is set and throws NullPointerException
		// otherwise.
		Objects.requireNonNull(engine.adController);
	}

}
