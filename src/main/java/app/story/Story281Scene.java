/*
 * A six-page picture story. initialize loads one 1280x720 image per page from
 * GameConfig.resourceUrl, along with a caption string for each page, builds the caption box and
 * the next button, and then shows page one. Each click on the next button runs Story281NextAction,
 * which calls showNextLine until pageIndex reaches pageCount and then enters stageDesign. Arrow
 * and confirm keys drive a focus grid whose only cell is the button.
 */
package app.story;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.KeyEvent;

import app.battle.ui.ExtraData;
import app.battle.ui.GameScreen;
import app.config.GameConfig;
import app.controller.MainController;
import app.scene.sprite.Sprite;
import app.stage.StageDesign;
import app.text.MultiLineText;
import app.util.StringHelper;

import zennodex.mobile.eldorado.R;

import java.util.ArrayList;

public class Story281Scene extends GameScreen {

	public ArrayList<String> lines;
	public ArrayList<Sprite> pages;
	public Sprite currentPage;
	/**
	 * Not assigned in this class; Story281NextAction passes it to enterStage once the last page is
	 * done.
	 */
	public StageDesign stageDesign;
	/**
	 * Index of the next page to show, not of the one on screen, because showNextLine raises it
	 * after showing.
	 */
	public int pageIndex;
	public int pageCount;
	public Sprite nextButton;
	public MultiLineText textLabel;
	
	public Story281Scene(MainController gameContext) {
		super(gameContext);
		
		screenName = "story281";
	}

	@Override
	public void update() {
		super.update();
	}

	public void showNextLine() {
		
		// pages.get throws IndexOutOfBoundsException once pageIndex reaches pageCount, so callers
		// check pageIndex first, as the next action does.
		this.currentPage = pages.get(pageIndex);
		
		this.textLabel.setTextFitted(lines.get(pageIndex), 24, true);
		this.textLabel.setStroke(2, Color.BLACK);
		this.pageIndex++;
	}

	@Override
	public void flushRemovals() {
		super.flushRemovals();
	}

	@Override
	public void releaseResources() {
		super.releaseResources();
	}

	@Override
	public void render(float[] vpMat) {
		super.render(vpMat);
		
		// render draws the page first, then the button and the caption, so the caption sits on top
		// of the image.
		if(null != this.currentPage) {
			this.currentPage.draw(vpMat);
		}
		
		if(null != this.nextButton) {
			this.nextButton.draw(vpMat);
		}
		
		if(null != this.textLabel) {
			this.textLabel.draw(vpMat);
		}
	}

	@Override
	public void initialize(ExtraData extra) {
		super.initialize(extra);

		this.pageIndex = 0;
		this.pageCount = 6;
		
		this.pages = new ArrayList<Sprite>();
		
		String page = GameConfig.resourceUrl + "Story/281/story281_";
		// Files are numbered from 1, so list entries 0 to 5 load story281_1.jpg through
		// story281_6.jpg.
		for(int i = 0; i < pageCount; i++) {
			pages.add(new Sprite(page + (i + 1) + ".jpg", 0, 0, 1280, 720, gameContext, true));		
		}
		
		// A width of 1280 - 2 * 30 = 1220 leaves a 30-pixel margin on each side of the screen.
		this.textLabel = new MultiLineText(30, 600, 1280 - 2 * 30, 120, gameContext);
		this.textLabel.setTextColor(Color.YELLOW);
		this.textLabel.setShadowColor(Color.BLACK);
		this.textLabel.setAlign(Paint.Align.LEFT);
		this.textLabel.setStroke(2, Color.BLACK);

		
		this.lines = new ArrayList<String>();

		// Lines pair with pages by index, so this list and pageCount must stay the same length.
		this.lines.add(resources.getString(R.string.story_281_1));
		this.lines.add(resources.getString(R.string.story_281_2));
		this.lines.add(resources.getString(R.string.story_281_3));
		this.lines.add(resources.getString(R.string.story_281_4));
		this.lines.add(resources.getString(R.string.story_281_5));
		this.lines.add(resources.getString(R.string.story_281_6));
		
		String rsc = this.localizeImageName("intro_nextbt.png");
		this.nextButton = new Sprite(rsc, 1107, 616, 136, 62, gameContext);
		this.nextButton.setClickAction(new Story281NextAction(this));
		this.addTouchable(nextButton);

		Sprite[][] grid = {
				{ this.nextButton }
		};
		this.setFocusedView(this.overlay.createGrid(grid).findFocusable());
		// Showing page one here leaves pageIndex at 1 when the screen opens.
		showNextLine();

	}

	@Override
	public void loadTextureSet() {
		super.loadTextureSet();
	}

	@Override
	public void onKeyEvent(int keyCode, KeyEvent event) {
		StringHelper.logInfoWithInt("keyCode", keyCode, "KeyListener");

		// Only confirm and the four arrow keys act; the other mapped keys fall through with no
		// effect.
		if (GameConfig.keyListener.confirmKey == keyCode) {
			// SEL
			this.overlay.select();
		} else if (GameConfig.keyListener.upKey == keyCode) {
			// UP
			this.overlay.moveUp();
		} else if (GameConfig.keyListener.downKey == keyCode) {
			// DOWN
			this.overlay.moveDown();
		} else if (GameConfig.keyListener.leftKey == keyCode) {
			// LEFT
			this.overlay.moveLeft();
		} else if (GameConfig.keyListener.rightKey == keyCode) {
			// RIGHT
			this.overlay.moveRight();
		} else if (GameConfig.keyListener.starKey == keyCode) {
			// PAUSE
		} else if (GameConfig.keyListener.aKey == keyCode) {
			// A
		} else if (GameConfig.keyListener.bKey == keyCode) {
			// B
		} else if (GameConfig.keyListener.cKey == keyCode) {
			// C
		} else if (GameConfig.keyListener.lKey == keyCode) {
			// L
		} else if (GameConfig.keyListener.rKey == keyCode) {
			// R
		}
	}

	@Override
	public boolean isBlocking() {
		return false;
	}

}
