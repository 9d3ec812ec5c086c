/*
 * Popup for update notices with a stroked header label, a left-aligned multi-line body and an OK
 * button, each inserted as a child of the popup background.
 */
package app.ui.update.notice;

import android.graphics.Color;
import android.graphics.Paint;

import app.ui.menu.popup.ButtonAction;
import app.controller.MainController;
import app.scene.sprite.PopupView;
import app.text.MultiLineText;
import app.text.TextBlock;
import zennodex.mobile.eldorado.R;

public class UpdateDialog extends PopupView {

	public TextBlock headerLabel;
	public MultiLineText bodyText;

		
	public UpdateDialog(float x, float y, int width, int height,
			MainController engine) {
		super("update_bg.png", x, y, width, height, engine);
		headerLabel = new TextBlock(0, 0, 600, 60, engine);
		headerLabel.setStroke(5, Color.BLACK);
		this.insertChild(headerLabel);
		
		bodyText = new MultiLineText(30,80, 540, 380, engine);
		bodyText.setTextColorName("#292929");
		bodyText.setAlign(Paint.Align.LEFT);
		bodyText.setLineSpacing(2f);
		// The body marks line breaks with the two characters @n instead of a newline.
		bodyText.lineSeparator = "@n";
		this.insertChild(bodyText);

		// Subtracting x and y from 580 offsets the button by the popup's own position, so a popup
		// at 100,50 gets the button at 480,530.
		TextBlock exitButton = new TextBlock("exit_normalbt.png", 580-x, 580-y, 121, 88, engine);
		exitButton.setTextColorName("#cfe5f0");
		exitButton.setStroke(4, Color.parseColor("#1d282e"));
		exitButton.setTextResource(R.string.str_pop_ok,27);
		this.insertChild(exitButton);
		buttons.add(exitButton);		
		
		// The action only runs the ButtonAction base reset, so pressing OK does whatever that base
		// reset does.
		exitButton.setClickAction(new ButtonAction(engine){

			@Override
			public void reset() {
				super.reset();
			}
			
		});
		
		
	}

}
