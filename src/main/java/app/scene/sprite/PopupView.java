/*
 * Sprite that builds a dialog from a background texture plus child text blocks: a message area, a
 * hidden panel, a caption strip, and either one OK button or OK and Cancel buttons. The
 * constructors create the item and button lists, and buildLayout must run after them because it
 * appends to the buttons list. The caption and message setters then fill in the text, and
 * setAction wires up or hides the cancel button.
 */
package app.scene.sprite;

import android.view.KeyEvent;

import app.controller.MainController;
import app.anim.base.AnimationBase;
import app.text.MultiLineText;
import app.text.TextBlock;

import java.util.ArrayList;

public class PopupView extends Sprite {
	// ─── Buttons ─────────────────────────────────────────────────
	public TextBlock okButton;
	public TextBlock cancelButton;
	public TextBlock cancelPanel;
	// ─── Message text ─────────────────────────────────────────────
	public MultiLineText messageText;
	public MultiLineText captionText;
	// ─── Lists ────────────────────────────────────────────────────
	public ArrayList<Sprite> items;
	public ArrayList<Sprite> buttons;
	// ─── State ────────────────────────────────────────────────────
	public Boolean focusable = true;

	public void onShow() {
		return;
	}

	/**
	 * Builds the popup's layout of buttons and text.
	 *
	 * @param confirmCancelStyle true = OK/Cancel two-button layout
	 */
	public void buildLayout(boolean confirmCancelStyle) {
		// Positions subtract widthUnits and heightUnits from fixed coordinates, so children move
		// with the popup's own units; with widthUnits 100, for example, the message starts at x
		// 315.
		this.messageText = new MultiLineText(
				415.0F - this.widthUnits, 249.0F - this.heightUnits,
				451, 85, this.engine);
		this.messageText.setTextColor(-16777216);
		this.insertChild(this.messageText);
		this.cancelPanel = new TextBlock(-1,
				415.0F - this.widthUnits, 280.0F - this.heightUnits,
				451, 71, this.engine);
		this.cancelPanel.setTextColor(-16777216);
		// The panel starts hidden and shares the message's x column, sitting lower at y 280.
		this.cancelPanel.visible = false;
		this.insertChild(this.cancelPanel);
		this.captionText = new MultiLineText(-1,
				0.0F, 108.0F,
				this.widthPx, 108, this.engine);
		this.insertChild(this.captionText);
		if (confirmCancelStyle) {
			// Two-button layout: OK at x 415 and Cancel at x 650, both 216 wide at y 413. Each has
			// a stroked label child raised by 2, and both start disabled.
			this.okButton = new TextBlock("mm_mainbt.png",
					415.0F - this.widthUnits, 413.0F - this.heightUnits,
					216, 71, this.engine);
			TextBlock okLabel = new TextBlock(
					0.0F, -2.0F,
					this.okButton.widthPx, this.okButton.heightPx,
					this.engine);
			okLabel.setStroke(4, -16777216);
			okLabel.setTextResource(zennodex.mobile.eldorado.R.string.str_pop_ok, 32);
			this.okButton.insertChild(okLabel);
			this.okButton.setDisabled(true);
			this.insertChild(this.okButton);
			this.cancelButton = new TextBlock("mm_mainbt.png",
					650.0F - this.widthUnits, 413.0F - this.heightUnits,
					216, 71, this.engine);
			TextBlock cancelLabel = new TextBlock(
					0.0F, -2.0F,
					this.cancelButton.widthPx, this.cancelButton.heightPx,
					this.engine);
			cancelLabel.setStroke(4, -16777216);
			cancelLabel.setTextResource(zennodex.mobile.eldorado.R.string.str_pop_cancel, 32);
			this.cancelButton.insertChild(cancelLabel);
			this.cancelButton.setDisabled(true);
			this.insertChild(this.cancelButton);
		} else {
			// The single-button layout uses absolute coordinates that are not offset by the
			// popup's units, and it leaves cancelButton unset.
			this.okButton = new TextBlock("mm_mainbt.png",
					174.0F, 240.0F, 216, 71, this.engine);
			TextBlock okLabel = new TextBlock(
					0.0F, -2.0F,
					this.okButton.widthPx, this.okButton.heightPx,
					this.engine);
			okLabel.setStroke(4, -16777216);
			okLabel.setTextResource(zennodex.mobile.eldorado.R.string.str_pop_ok, 32);
			this.okButton.insertChild(okLabel);
			this.okButton.setDisabled(true);
			this.insertChild(this.okButton);
		}

		// buttons holds OK first, then Cancel only when the two-button layout created one.
		this.buttons.add(this.okButton);
		if (this.cancelButton != null)
			this.buttons.add(this.cancelButton);

	}

	public void initLists() {
		this.buttons = new ArrayList<>();
		this.items = new ArrayList<>();
	}

	// The popup consumes no key events.
	public boolean handleKey(int keyCode, KeyEvent event) {
		// Every branch returns false, so the listed key codes and all others pass through
		// unhandled.
		if (23 == keyCode) return false;
		if (19 == keyCode) return false;
		if (20 == keyCode) return false;
		if (21 == keyCode) return false;
		if (22 == keyCode) return false;
		if (90 == keyCode) return false;
		if (89 == keyCode) return false;
		if (4 == keyCode) return false;
		return false;
	}

	@Override
	public void release() {
	}

	public void setCaption(String text, int textSize) {
		this.captionText.setText(text, textSize, -16777216);
		this.captionText.setTextColor(-16777216);
	}

	public void setCancelAction(AnimationBase action) { setAction(action); }

	public void setAction(AnimationBase action) {
		// A null action hides the cancel button rather than clearing its handler; any other action
		// becomes its click action. Either way cancelButton must already exist.
		if (action == null) {
			this.cancelButton.visible = false;
			return;
		}

		this.cancelButton.setClickAction(action);
	}

	public void setMessage(int resId, int textSize) {
		// Looks the string up through the message text's resources and keeps its current color,
		// changing only the text and size.
		this.messageText.setText(this.messageText.resources.getString(resId), textSize, this.messageText.color);
	}

	public PopupView(float x, float y, int w, int h, MainController engine) {
		super("po_bg.png", x, y, w, h, engine);
		this.focusable = true;
		this.initLists();
	}

	public PopupView(String textureName, float x, float y, int w, int h, MainController engine) {
		super(textureName, x, y, w, h, engine);
		this.focusable = true;
		this.initLists();
	}

	public PopupView(int textureId, float x, float y, int w, int h, MainController engine) {
		super(engine);
		this.setup(textureId, x, y, w, h, engine);
		this.focusable = true;
		this.initLists();
	}
}
