/*
 * Ranking screen that shows the top-50 list ten rows per page with scroll buttons, the player's
 * own rank, wave and score, and back and start buttons. initialize reads the params "data50"
 * (entries split on ':', each a comma-separated record), "dataMy" (the player's rank) and
 * "scoreWave" ("wave,score"), builds every view and calls showPage(1). The page actions and
 * showPage share currentPage, totalPages, rankingEntries and rowViews. The start button leads
 * through ContinuePopupAction to launchGame, with or without the saved record. The back button,
 * the root view and the back key all return through reloadScene.
 */
package game.ranking;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.KeyEvent;

import app.controller.MainController;
import app.anim.base.AnimationBase;
import app.config.GameConfig;
import app.data.GameData;
import app.scene.sprite.Sprite;
import app.text.TextBlock;
import admob.AdManager;
import app.battle.ui.ExtraData;
import app.battle.ui.GameScreen;
import app.team.card.DetailPanel;
import zennodex.mobile.eldorado.R;

import java.util.ArrayList;
import java.util.Arrays;

public class RankingScreen extends GameScreen {

	public AdManager adManager;

	/**
	 * One raw string per ranking entry; RankingRow reads its comma-separated fields as rank, id,
	 * name, wave and score.
	 */
	public ArrayList<String> rankingEntries;

	/**
	 * rowsPerPage row views, created once and refilled on every page change.
	 */
	public ArrayList<RankingRow> rowViews;

	public Sprite scrollUpButton;
	public Sprite scrollDownButton;

	/**
	 * Continue popup currently shown; ContinuePopupAction replaces it on each start-button click.
	 */
	public DetailPanel popup;

	public TextBlock currentPageLabel;
	public TextBlock totalPagesLabel;

	public String top50Data;

	public String myData;

	/**
	 * currentPage is one-based and ranges from 1 to totalPages.
	 */
	public int currentPage;
	public int totalPages;

	/**
	 * Filled by parseMyRecord and read by the popup, rubyCost and launchGame.
	 */
	public int myWave;
	public long myScore;

	/**
	 * Also sets how many rowViews are built, so showPage's index math depends on the two matching.
	 */
	public int rowsPerPage = 10;

	public RankingScreen(MainController gameContext) {
		super(gameContext);

		screenName = "13_ranking";
	}

	@Override
	public void update() {
		super.update();
	}

	/**
	 * Splits "wave,score" and stores both parts; the record counts only with a wave above 1 and a
	 * score above 0, e.g. "1,500" gives false and "12,500" gives true. Missing or non-numeric
	 * fields throw.
	 */
	public final boolean parseMyRecord(String mine) {
		String[] myrecord = mine.split(",");
		myWave = Integer.parseInt(myrecord[0]);
		myScore = Long.parseLong(myrecord[1]);

		if (myWave > 1 && myScore > 0) {
			return true;
		} else
			return false;
	}

	/**
	 * Fills the rows for a one-based page; each row reads entry (page-1)*rowsPerPage + row, e.g.
	 * page 3, row 4 reads entry 24.
	 */
	public void showPage(int iPage) {
		int pageIndex = iPage - 1;
		int j = 0;
		// On the final page only display the remaining entries, not
		// a full page.
		if (iPage == totalPages) {
			// With 47 entries the last page is 5 and 47 % 10 = 7, so rows 7 to 9 are cleared; a
			// count that is a multiple of ten leaves remainder 0, and all rows fill.
			for (j = 0; j < rowsPerPage; j++) {
				RankingRow row = rowViews.get(j);
				// Clear rows that exceed the number of entries.
				if (j >= (rankingEntries.size() % rowsPerPage)
						&& ((rankingEntries.size() % rowsPerPage) != 0)) {
					row.clearRow();
					continue;
				}

				String[] rec = rankingEntries
						.get(pageIndex * rowsPerPage + j).split(",");

				row.fillRowRuby(rec, j);

			}
		} else {
			// Pages before the last always have a full rowsPerPage entries, so every row gets a
			// record.
			for (j = 0; j < rowViews.size(); j++) {
				RankingRow row = rowViews.get(j);
				String[] rec = rankingEntries
						.get(pageIndex * rowsPerPage + j).split(",");

				row.fillRowRuby(rec, j);
			}
		}

		// Update the page indicator
		currentPage = pageIndex + 1;
		currentPageLabel.setTextFitted(new StringBuilder().append(currentPage)
				.toString(), 20, true);
	}

	@Override
	public void onKeyEvent(int keyCode, KeyEvent e) {

		Log.i("KeyListener", "keyCode" + keyCode);

		if (KeyEvent.KEYCODE_DPAD_CENTER == keyCode) {
			overlay.select();
		} else if (KeyEvent.KEYCODE_DPAD_UP == keyCode) {
			overlay.moveUp();
		} else if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
			overlay.moveDown();
		} else if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {
			overlay.moveLeft();
		} else if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {
			overlay.moveRight();
		} else if (KeyEvent.KEYCODE_MEDIA_REWIND == keyCode ||
				KeyEvent.KEYCODE_MEDIA_STOP == keyCode ||
				KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == keyCode ||
				KeyEvent.KEYCODE_MEDIA_FAST_FORWARD == keyCode
				) {
			// Media keys do nothing on this screen.
		} else if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Back performs the root view's click, whose action isBlocking set to reloadScene.
			rootView.performClick();
		} else if (KeyEvent.KEYCODE_F12 == keyCode) {
			engine.showProgressBar();
		}
	}

	@Override
	public void render(float[] mvpMatrix) {
		super.render(mvpMatrix);
	}

	/**
	 * party true resumes at myWave with a carried score of myScore * percent / 100; false starts
	 * at wave 1 with score 0. Both forward the original scoreWave and go to the map view with
	 * gameMode 1 and mapNum 100.
	 */
	public void launchGame(boolean party) {

		String scorewave = (String) params.data.get("scoreWave");

		gameContext.eventController.addProgress(1L, 4);

		stateData.data.put("gameMode",1);
		stateData.data.put("mapNum", 100);

		stateData.data.put("scoreWave", scorewave);

		stateData.data.put("setWave", party ? myWave : 1);

		stateData.data.put("setScore", party ? (myScore * GameConfig.rankingContinueScorePercent) / 100
				: 0);

		engine.transitionScene(self, engine.mapView, stateData);

		// Counts launches in the ad manager's "ranking_cnt.dat" setting by reading it and writing
		// it back plus one.
		int launchCount = adManager.getIntSetting("ranking_cnt.dat");
		adManager.saveSetting("ranking_cnt.dat", launchCount + 1);
	}

	@Override
	public void reloadScene() {
		// scoreWave is forwarded so the main view still has the player's record after leaving.
		stateData
				.data.put("scoreWave", params.data
						.get("scoreWave"));
		engine.transitionScene(self, engine.mainView, stateData);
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
	public boolean isBlocking() {
		AnimationBase anim = new AnimationBase() {
			@Override
			public void reset() {
				reloadScene();
			}
		};

		rootView.setClickAction(anim);

		return false;
	}

	@Override
	public void initialize(ExtraData userData) {
		super.initialize(userData);

		// Kept so launchGame can update the launch counter.
		adManager = gameContext.adController;

		Sprite background = new Sprite("co_bg.jpg", 0, 0, 1280,
				720, gameContext);
		allViews.add(background);

		background = new Sprite("ra_bgbox.png", 60, 94, 1185,
				518, gameContext);
		allViews.add(background);

		TextBlock textblock = new TextBlock(467, 51, 347, 60,
				gameContext);
		textblock.setStroke(7, Color.BLACK);
		String score_strtext = resources.getString(R.string.ranking_title);
		textblock.setTextFitted(score_strtext, 34, true);
		allViews.add(textblock);

		textblock = new TextBlock(109, 117, 98, 26, gameContext);
		textblock.setTextColorRgb(255, 178, 0);
		textblock.setTextFitted("TOP 50", 21, true);
		allViews.add(textblock);

		top50Data = (String) params.data.get("data50");
		// The list, headers, page labels, scroll buttons and rows are built only when data50 is
		// non-empty; otherwise rowViews, the page labels and rankingEntries stay null.
		if(!top50Data.isEmpty()){

			TextBlock column1 = new TextBlock(108, 163, 84, 35,
					gameContext);
			column1.setTextColorName("#102a3b");
			column1.setTextResourceWrapped(R.string.ranking_header_01,
					22, true);
			allViews.add(column1);

			TextBlock column2 = new TextBlock(222, 163, 230, 35,
					gameContext);
			column2.setTextColorName("#102a3b");
			column2.setTextResource(R.string.ranking_header_02, 22);
			allViews.add(column2);

			TextBlock column3 = new TextBlock(482, 163, 84, 35,
					gameContext);
			column3.setTextColorName("#102a3b");
			column3.setTextResourceWrapped(R.string.ranking_header_03, 22, true);
			allViews.add(column3);

			TextBlock column4 = new TextBlock(606, 163, 230, 35,
					gameContext);
			column4.setTextColorName("#102a3b");
			column4.setTextResourceWrapped(R.string.ranking_header_04, 22, true);
			allViews.add(column4);

			currentPageLabel = new TextBlock(848, 366, 23, 33,
					gameContext);
			currentPageLabel.setTextColorName("#102a3b");
			allViews.add(currentPageLabel);

			totalPagesLabel = new TextBlock(848, 404, 23, 33,
					gameContext);
			totalPagesLabel.setTextColorName("#102a3b");
			allViews.add(totalPagesLabel);

			scrollUpButton = new Sprite("ra_scrollbt_up.png",
					841, 205, 37, 41, gameContext);
			AnimationBase pageUp = new PageUpAction(this);
			pageUp.target = scrollUpButton;
			scrollUpButton.pressAction = pageUp;
			allViews.add(scrollUpButton);
			addTouchable(scrollUpButton);

			scrollDownButton = new Sprite("ra_scrollbt_down.png", 841, 560, 37, 41,
					gameContext);
			AnimationBase pageDown = new PageDownAction(this);
			pageDown.target = scrollDownButton;
			scrollDownButton.pressAction = pageDown;
			allViews.add(scrollDownButton);
			addTouchable(scrollDownButton);

			rowViews = new ArrayList<>();

			for (int jIdx = 0; jIdx < rowsPerPage; jIdx++) {
				// Rows sit 39 units apart starting at y 208, e.g. the tenth row (index 9) is at
				// 208 + 351 = 559.
				RankingRow row = new RankingRow(136, 208 + (39 * jIdx), 720,
						35, gameContext);
				row.nameCell.setWidthScale(row.nameCell.widthUnits - 10);

				row.waveCell.setWidthScale(row.waveCell.widthUnits - 20);
				row.scoreCell.setWidthScale(row.scoreCell.widthUnits - 20);

				rowViews.add(row);
				allViews.add(row);
			}

			rankingEntries = new ArrayList<String>(Arrays.asList(top50Data.split(":")));
			// Ceiling division: 47 entries give 46 / 10 + 1 = 5 pages, 50 give 5, and 1 gives 1.
			totalPages = (rankingEntries.size() - 1) / rowsPerPage + 1;
			totalPagesLabel.setTextFitted(new StringBuilder().append(totalPages)
					.toString(), 20, true);
			showPage(1);
		}
		// My rank; "scoreWave" holds "wave,score"
		myData = (String) params.data.get("dataMy");
		// Parsed here so myWave and myScore are ready for the panel below and for any launch.
		parseMyRecord((String) params.data
				.get("scoreWave"));
		// dataMy must be an integer rank; 0 means unranked and shows "--".
		int iMyRank = Integer.valueOf(myData);

		int readColor = Color.parseColor("#59757b");
		int blueColor = Color.parseColor("#102a3b");

		textblock = new TextBlock(998, 296, 158, 43, gameContext);
		textblock.setTextResource(R.string.btn_ranking, 26);
		allViews.add(textblock);

		textblock = new TextBlock(997, 380, 160, 26, gameContext);
		textblock.setTextColorRgb(255, 178, 0);
		textblock.setTextResourceWrapped(R.string.ranking_my_title, 18,
				true);
		allViews.add(textblock);

		textblock = new TextBlock(1014, 417, 126, 26, gameContext);
		textblock.setTextColor(blueColor);
		textblock.setTextResource(R.string.ranking_my_name, 20);
		allViews.add(textblock);

		textblock = new TextBlock(977, 446, 200, 26, gameContext);
		textblock.setTextColor(readColor);

		textblock.setTextFitted(GameData.instance.nickName,
				22, true);
		textblock.setTypeface(Typeface.DEFAULT);
		allViews.add(textblock);

		textblock = new TextBlock(1014, 475, 126, 26, gameContext);
		textblock.setTextColor(blueColor);
		textblock.setTextResourceWrapped(R.string.ranking_my_ranking,
				20, true);
		allViews.add(textblock);

		// My rank and wave
		textblock = new TextBlock(977, 504, 200, 26, gameContext);
		textblock.setTextColor(readColor);

		if (iMyRank == 0) {
			textblock.setTextFitted("--", 20, true);
		} else {
			// Shows the wave before myWave, floored at 0, e.g. rank 7 with myWave 12 reads
			// "7(11Wave)".
			String waveText = (myWave - 1) < 0 ? "0" : new StringBuilder()
					.append(myWave - 1).toString();
			textblock.setTextFitted(iMyRank + "(" + waveText + "Wave)", 20,
					true);
		}
		allViews.add(textblock);

		// Score header
		textblock = new TextBlock(1014, 533, 126, 26, gameContext);
		textblock.setTextColor(blueColor);
		textblock.setTextResourceWrapped(R.string.ranking_my_score, 18,
				true);
		allViews.add(textblock);

		// Values of 0 or less show "--".
		textblock = new TextBlock(977, 562, 200, 26, gameContext);
		textblock.setTextColor(readColor);
		textblock.setTextFitted(myScore > 0 ? (""
				+ myScore)
				: "--", 20, true);
		allViews.add(textblock);

		Sprite button = new TextBlock("co_leftbt.png",
				418, 630, 216, 71, gameContext);
		button.setDisabled(true);

		AnimationBase btnAction = new BackAction(this, self);
		button.setClickAction(btnAction);

		textblock = new TextBlock(56, 11, 144, 43, gameContext);
		textblock.setStroke(5, Color.BLACK);
		textblock.setTextResource(R.string.btn_prev, 26);
		button.insertChild(textblock);

		allViews.add(button);
		// The contains check keeps the same sprite from being registered as touchable twice.
		if (!touchableViews.contains(button))
			touchableViews.add(button);

		Sprite startButton = new Sprite("co_rightbt.png", 646,
				630, 216, 71, gameContext);
		startButton.setDisabled(true);

		textblock = new TextBlock(16, 12, 144, 43, gameContext);
		textblock.setStroke(5, Color.BLACK);
		textblock.setTextResourceWrapped(R.string.ranking_btn_start,
				26, true);
		startButton.insertChild(textblock);

		AnimationBase contBtn = new ContinuePopupAction(this, self);
		startButton.setClickAction(contBtn);

		allViews.add(startButton);
		if (!touchableViews.contains(startButton))
			touchableViews.add(startButton);

		// Focus order: back button, start button
		Sprite[][] targetArray = { { button, startButton } };

		// Focus moves left and right between the back and start buttons in a single row.
		overlay.createGrid(targetArray);

		setFocusedView(button);

		createStatusBar();
	}

	@Override
	public void loadTextureSet() {
		super.loadTextureSet();
	}

    /**
     * Only upper bounds are tested, so waves of 0 or below also cost 1; e.g. wave 25 costs 2 and
     * wave 31 costs 3.
     */
    public long rubyCost(int wave){
        if (wave <= 20) {
            return 1;
        }
        else if((wave > 20) && (wave <= 30)){
            return 2;
        }else{
            return 3;
        }
    }
}
