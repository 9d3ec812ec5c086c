/*
 * Builds and runs the game's main menu screen. initialize lays out the scene: it reloads user data
 * and picks the team from the saved preset or the first unit slots. It then adds the character
 * cards, seven menu buttons and a start button, and joins them into two focus grids for D-pad
 * control. After that it asks the server for quests, the free-draw timer, mail, special goods,
 * payback, events, ad rewards, update notes and the monthly pass, and finally queues notice
 * popups. onShow needs the cards and the scrolling banner that initialize creates. onKeyEvent
 * sends D-pad keys to those grids and, when GameConfig.cheatEnabled is set, maps media and digit
 * keys to test actions.
 */
package app.game.ui;

import android.content.ContentValues;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import app.anim.base.AnimationBase;
import app.battle.ui.CharLevelUpPanel;
import app.battle.ui.ExtraData;
import app.battle.ui.GameScreen;
import app.battle.ui.MenuScene;
import app.battle.ui.WinGlowPanel;
import app.cache.gear.Unit;
import app.cache.items.ItemList;
import app.charge.ChargeProduct;
import app.charge.packages.PackageDateInfo;
import app.config.GameConfig;
import app.controller.MainController;
import app.data.GameData;
import app.event.EventInfo;
import app.event.RotatingBanner;
import app.event.SevenEventScene;
import app.focus.ButtonGrid;
import f.b.util.NumberUtil;
import app.gl.DataTable;
import app.gl.TouchEvent;
import app.invite.copy.InviteCodeInfo;
import app.popup.payback.PaybackCoinButton;
import app.popup.payback.PaybackPopup;
import app.popup.specialgoods.SpecialGoodsPopup;
import app.popup.specialgoods.SpecialGoodsTimerButton;
import app.quest.QuestManager;
import app.scene.sprite.NoticePopup;
import app.scene.sprite.Sprite;
import app.text.MultiLineText;
import app.text.TextBlock;
import app.ui.update.notice.Announcement;
import app.ui.update.notice.UpdateDialog;
import app.util.StringHelper;
import app.error.ContextualException;
import app.item.model.ItemInstance;
import app.cache.preset.CharPreset;
import zennodex.mobile.eldorado.R;

public class MainScene extends GameScreen {
	/**
	 * Shared by every MainScene instance. initialize runs the monthly-pass server check only while
	 * this is zero and increments it once the server returns a day difference of zero or more, so
	 * later initializations in the same process skip the check and its toast.
	 */
	public static int dailyCheckCount;
	public MultiLineText infoText;
	public TextBlock adCountBox;
	public RotatingBanner rewardBox;
	public WinGlowPanel adRubyView;
	public SpecialGoodsTimerButton specialGoodsView;
	public PaybackCoinButton ralveRenButton;
	public SevenEventScene dragonIcon;
	public int characterCount;
	public ArrayList<Unit> characterList;
	public ArrayList<CharLevelUpPanel> cardList;
	public ResultTextBox teamButton;
	public ResultTextBox upButton;
	public ResultTextBox drawButton;
	public ResultTextBox shopButton;
	public ResultTextBox questButton;
	public ResultTextBox settingButton;
	public ResultTextBox mailButton;
	public Sprite teamNoticeIcon;
	public Sprite warNoticeIcon;
	public Sprite noticeIconQuest;
	public Sprite mailNoticeIcon;
	public Sprite connectionIconOn;
	public Sprite connectionIconOff;
	public Sprite cpxIcon;
	public Sprite gameStartButton;
	public CloudSprite scrollBanner;
	public SpecialGoodsPopup specialGoodsPopup;

	public PaybackPopup paybackPopup;
	public Sprite background;
	public PackageDateInfo serverData;
	public ConfirmPopup eventPopup;
	public ChargeProduct eventDesign;
	public EditText cheatStageInput;
	/**
	 * Read by showEventPopup, which queues the event popup only while this is true and then clears
	 * it.
	 */
	public boolean eventPending = false;
	public DigitInputView cheatStagePopup;
	/**
	 * X position of the first character card, indexed by characterCount - 1, so the team size must
	 * be 1 to 5. For example, a team of 3 reads 370, and the cards are placed at 370, 560 and 750.
	 */
	public float[] charPositions = new float[] { 560, 465, 370, 275, 180 };
	/**
	 * Set by the constructor and cleared by onHide, so the update-note server requests in
	 * initialize run only until this scene is first hidden.
	 */
	public boolean firstLoad;
	/**
	 * Number of notices that showNotices left out in its latest call because their ids were in the
	 * no-more file.
	 */
	public int noticeSkipCount = 0;
	public ExitDialog exitDialog = new ExitDialog(this);

	public MainScene(MainController activity) {
		super(activity);
		super.screenName = "1_main";
		firstLoad = true;
	}

	@Override
	public boolean onBackPressed() {
		// The exit action quits when no linked package is configured, or when one is configured
		// but has no launch intent on this device. If the linked app can be launched, the action
		// does nothing. Returning false reports the back press as not consumed here.
		exitDialog.show(new AnimationBase() {

			@Override
			public void reset() {
				if (GameConfig.linkedPackage != null && !GameConfig.linkedPackage.isEmpty())
				{
					if (activity.getPackageManager().getLaunchIntentForPackage(GameConfig.linkedPackage) == null) {
						engine.exitApp();
					}
				}
				else{
					engine.exitApp();
				}
			}
		});
		return false;
	}

	@Override
	public void onShow() {

		super.onShow();

		// cardList and scrollBanner are created in initialize, so initialize must run before
		// onShow.
		for (int i = 0; i < this.cardList.size(); ++i) {
			this.updatableViews.add(cardList.get(i));
		}
		scrollBanner.startScroll();
	}

	// 치트키: 테스트용 재화 지급
	public void giveTestReward() throws ContextualException {
		GameData.instance.storeBank(100000L);
		GameData.instance.storeStock(10000L);
		GameData.instance.addTickets(1000L, "치트키 : +1000개");
		try {
			long diff = dataStore.addTicketsWithLog(1000L, "치트키", "+1000");
			GameData.instance.setTickets(diff);
		} catch (ContextualException b) {
			b.printStackTrace();
		}
	}

	/**
	 * Returns true only when the quests were loaded and parsed during this call. It returns false
	 * both when the context is already synced, in which case nothing is loaded, and when loading
	 * fails. initialize scans quests for the badge only on true.
	 */
	public boolean syncServerData() {
		boolean send = true;
		try {
			if (this.gameContext.isSynced()) {
				return false;
			} else {
				// The progress overlay is shown only on the loading path, and both the success
				// path and the failure path hide it again.
				this.gameContext.showProgress(false);
			}

			StringBuilder sb = new StringBuilder();
			this.gameContext.eventController.loadQuests(sb);
			this.gameContext.eventController.deserialize(sb.toString());
			// the quests are in: the loading shown above ends (keys are ignored while it runs)
			this.gameContext.hideProgress();
		} catch (ContextualException b) {
			this.engine.showErrorPopup(R.string.str_network_error_body);
			this.gameContext.hideProgress();
			send = false;
		}

		return send;
	}

	/**
	 * A null list does nothing. An empty list only shows popups already queued, such as the update
	 * dialog. Otherwise each notice whose id is not on the no-more list is queued and numbered in
	 * order. For example, with 3 notices where the second is hidden, the two shown get index 1 and
	 * 2, and both get total 3, because total counts skipped notices too.
	 */
	public void showNotices() {
		if (this.engine.noticePopups == null) {
			return;
		}

		if (engine.noticePopups.isEmpty()) {
			if (this.engine.popupScene.hasPopups()) {
				this.engine.showPopups();
			}
			return;
		}

		{
			int order = 1;
			noticeSkipCount = 0;

			for (int i = 0; i < this.engine.noticePopups.size(); ++i) {
				NoticePopup notice = this.engine.noticePopups.get(i);
				// The file is read again for each notice. It holds comma-separated ids, and a
				// notice is skipped only when its id matches one of them exactly.
				String[] hide = resourceLoader.readText("notice_noMore.dat").split(",");
				String id = notice.notice.id;
				if (!Arrays.asList(hide).contains(id)) {
					notice.notice.total = this.engine.noticePopups.size();
					notice.notice.index = order;
					notice.noticeBox.setVisible(true);
					this.engine.popupScene.addPopup(notice);
					++order;
				}
				else
				{
					noticeSkipCount++;
				}
			}
			// Popups are shown only if at least one notice was queued. The list is cleared
			// afterwards so a later call does not queue the same notices again.
			if(noticeSkipCount < this.engine.noticePopups.size()) this.engine.showPopups();
			this.engine.noticePopups.clear();
		}
	}

	@Override
	public void onHide() {
		super.onHide();

		this.firstLoad = false;
	}

	@Override
	public void render(float[] mtx) {
		super.render(mtx);
	}

	@Override
	public String localizeImageName(String img) {
		if (!GameConfig.isKorean())
			img = img.replace("_kor", "_etc");
		return img;
	}

	@Override
	public void initialize(ExtraData params) {
		super.initialize(params);

		try {
			// Reloads the user data before the preset and units are read. A failure is only
			// printed, and the build continues with whatever data is already loaded.
			this.dataStore.reload();
		}catch (ContextualException b) {
			b.printStackTrace();
		}

		GameConfig.reload();

		characterList = new ArrayList<Unit>();

		CharPreset preset = this.dataStore.charPreset;
		// A preset named "-" or with no unit ids means no preset. The team then becomes the first
		// getSlotCount() units of the user's unit list, in list order.
		if (preset.slot.equals("-") || preset.getCurrentList().isEmpty()) {
			this.characterCount = GameData.instance.getSlotCount();

			for (int i = 0; i < characterCount; ++i) {
				// Units are taken by index, so the unit list must hold at least getSlotCount()
				// entries.
				characterList.add(GameData.instance.slots.units.get(i));
			}
		} else {
			this.characterCount = preset.getCurrentList().size();

			for (int i = 0; i < characterCount; ++i) {
				// Each preset id is resolved to a unit, keeping the order the preset gives.
				characterList.add(GameData.instance.slots.getUnitById(preset.getCurrentList().get(i)));
			}
		}

		hud.loadAllyList(characterList, false, "wait");

		this.background = new Sprite("mm_bg.jpg",
				0,
				0,
				1280,
				720,
				this.gameContext);
		this.allViews.add(background);

		this.scrollBanner = new CloudSprite(0, -10,
				1280,
				280,
				this.gameContext);
		this.allViews.add(scrollBanner);

		if (GameConfig.cheatEnabled) {
			// With cheats enabled, tapping the top banner opens the stage-input cheat popup.
			scrollBanner.setOnClick(new ShowCheatStagePopupAction(this));
			this.addTouchable(scrollBanner);
		}

		this.cardList = new ArrayList<CharLevelUpPanel>();

		// Cards start at the offset for the team size and are spaced 190 apart, each bound to the
		// unit at the same index.
		float firstOffset = this.charPositions[characterCount - 1];
		for (int i = 0; i < characterCount; ++i) {
			CharLevelUpPanel card = new CharLevelUpPanel(
					"mm_chpoint.png",
					firstOffset + 190 * i,
					454,
					143,
					51,
					this.gameContext);
			card.bindCharacter(characterList.get(i));
			this.allViews.add(card);
			this.cardList.add(card);
		}

		Sprite treeImg = new Sprite("mm_tree.png",
				0,
				374,
				1280,
				346,
				this.gameContext);
		this.allViews.add(treeImg);

		// create menu buttons
		Sprite[] buttons = new Sprite[7];
		// Seven buttons are placed 132 apart starting at x 94, so the last one sits at 94 + 6 *
		// 132 = 886. Each button stores its index under "btnIdx".
		for (int i = 0; i < 7; ++i) {
			buttons[i] = new ResultTextBox(94 + i * 132,
					560,
					109,
					116,
					this.gameContext);
			buttons[i].userData.put("btnIdx", i);
			buttons[i].setFocusable(true);
		}

		// setup buttons
		this.teamButton = (ResultTextBox) buttons[0];
		this.teamButton.setImage(localizeImageName("mm_subbt_team_kor.png"));
		this.teamButton.setLabel(R.string.main_btn_01);
		this.teamButton.setOnClick(new OpenHomeAction(this, self));

		// The badge is placed at 8,8 as a child of the button and stays hidden until the reward
		// check further down decides.
		this.teamNoticeIcon = new Sprite("mm_bigbt_noticeicon.png",
				8,
				8,
				34,
				34,
				this.gameContext);
		this.teamNoticeIcon.visible = false;
		this.teamButton.addChild(teamNoticeIcon);

		this.allViews.add(this.teamButton);
		addTouchable(this.teamButton);

		this.upButton = (ResultTextBox) buttons[1];
		this.upButton.setLabel(R.string.main_btn_02);
		this.upButton.setImage(localizeImageName("mm_subbt_up_kor.png"));
		this.upButton.setOnClick(new OpenEventAction(this, self));
		this.allViews.add(this.upButton);
		addTouchable(this.upButton);

		this.drawButton = (ResultTextBox) buttons[2];
		this.drawButton.setLabel(R.string.main_btn_03);
		this.drawButton.setImage(localizeImageName("mm_subbt_draw_kor.png"));
		this.drawButton.setOnClick(new OpenItemAction(this, self));

		this.warNoticeIcon = new Sprite("mm_bigbt_noticeicon.png",
				8,
				8,
				34,
				34,
				this.gameContext);
		this.warNoticeIcon.visible = false;
		this.drawButton.addChild(warNoticeIcon);

		this.allViews.add(this.drawButton);
		addTouchable(this.drawButton);

		this.shopButton = (ResultTextBox) buttons[3];
		this.shopButton.setLabel(R.string.main_btn_04);
		this.shopButton.setImage(localizeImageName("mm_subbt_shop_kor.png"));
		this.shopButton.setOnClick(new OpenMissionAction(this, self));
		this.allViews.add(this.shopButton);
		addTouchable(this.shopButton);

		this.questButton = (ResultTextBox) buttons[4];
		this.questButton.setLabel(R.string.main_btn_05);
		this.questButton.setImage(localizeImageName("mm_subbt_quest_kor.png"));
		this.questButton.setOnClick(new OpenInboxAction(this, self));

		addTouchable(this.questButton);

		this.noticeIconQuest = new Sprite("mm_bigbt_noticeicon.png",
				8,
				8,
				34,
				34,
				this.gameContext);
		this.noticeIconQuest.visible = false;
		this.questButton.addChild(noticeIconQuest);

		this.allViews.add(this.questButton);

		this.mailButton = (ResultTextBox) buttons[5];
		this.mailButton.setLabel(R.string.main_btn_07);
		this.mailButton.setImage(localizeImageName("mm_subbt_mail_kor.png"));
		this.mailButton.setOnClick(new OpenMailAction(this, self));
		this.addTouchable(this.mailButton);

		this.mailNoticeIcon = new Sprite("mm_bigbt_noticeicon.png",
				8,
				8,
				34,
				34,
				this.gameContext);
		this.mailNoticeIcon.visible = false;
		this.mailButton.addChild(mailNoticeIcon);

		this.allViews.add(this.mailButton);

		this.settingButton = (ResultTextBox) buttons[6];
		this.settingButton.setLabel(R.string.main_btn_06);
		this.settingButton.setImage(localizeImageName("mm_subbt_stting_kor.png"));
		this.settingButton.setOnClick(new OpenRankingAction(this, self));
		this.addTouchable(this.settingButton);
		this.allViews.add(this.settingButton);

		this.gameStartButton = new HitTestSprite("mm_subbt_gamestart.png",
				1071,
				515,
				178,
				181,
				this.gameContext);
		this.gameStartButton.setFocusable(true);
		this.gameStartButton.setOnClick(new OpenMapAction(this, self));
		this.addTouchable(this.gameStartButton);
		this.allViews.add(this.gameStartButton);

		{
			// The seven menu buttons form one row and the start button forms its own grid. The two
			// grids are linked so D-pad moves can cross between them, and focus starts on the
			// start button.
			Sprite[][] temp = new Sprite[][]{
					{teamButton, upButton, drawButton, shopButton, questButton, mailButton, settingButton}};

			ButtonGrid grid1 = this.overlay.createGrid(temp);
			ButtonGrid grid2 = this.overlay.createGrid(new Sprite[][]{
					{gameStartButton}});
			this.overlay.linkGrids(grid1, grid2);
			this.overlay.curGroup = grid2;
			this.setFocusedView(gameStartButton);
		}

		if (this.dataStore.isReverseEvent()) {
			Sprite eventIcon = new Sprite("sm_eventicon_reverse.png", 405, 540,
					75, 51, this.gameContext);
			allViews.add(eventIcon);
		}

		// The status bar must exist before the cheat hooks and the connection branch below use its
		// labels and connecting mark.
		this.createStatusBar();

		final String extra = "ID : " + GameData.instance.getIdNumber() + " / v" + GameConfig.versionName + " / " + GameConfig.marketName;

		// Placed 30 pixels above the bottom of the 720-high background, at y 690.
		final TextBlock infoView = new TextBlock(10,
				background.height - 10 - 20,
				500, 20, this.gameContext);
		infoView.setAlign(Paint.Align.LEFT);
		infoView.setText(extra, 12, true);

		this.allViews.add(infoView);
		if (GameConfig.cheatEnabled) {
			infoView
					.setOnClick(new ReconnectAction(this));
			// Added to touchableViews directly, with a check that prevents adding it twice.
			if (!this.touchableViews.contains(infoView)) {
				this.touchableViews.add(infoView);
			}
		}

		this.infoText = new MultiLineText(30, 100, 400, 600,
				this.gameContext);
		this.infoText.setColor(Color.WHITE);
		this.infoText.setOutlineColor(Color.BLACK);
		this.infoText.setAlign(Paint.Align.LEFT);

		String tutorialString = "" +
				"빨간색 버튼 : 재화 획득\n" +
				"초록색 버튼 : 도전 스테이지 입력\n" +
				"노란색 버튼 : 사용자 레벨 감소\n" +
				"파란색 버튼 : 사용자 레벨 증가\n" +
				"숫자 7번 : 1배속\n" +
				"숫자 8번 : 2배속\n" +
				"숫자 9번 : 3배속\n";
		this.infoText.setText(tutorialString, 25, true);

		QuestManager q = this.gameContext.eventController;

		boolean hasCompletedAnyQuest = false;
		// When syncServerData returns false, including when the context is already synced, no
		// quests are scanned and the quest badge stays hidden.
		if (this.syncServerData()) {
			for (int i = 0; i < q.quests.size(); ++i) {
				if (q.quests.get(i).countClaimable() != 0) {
					hasCompletedAnyQuest = true;
					break;
				}
			}
		}

		if (hasCompletedAnyQuest) {
			noticeIconQuest.setVisible(true);
		} else {
			noticeIconQuest.setVisible(false);
		}

		boolean showBattleReward = false;
		// The team badge is shown if any unit in the user's list has a pending reward.
		for (int i = 0; i < GameData.instance.slots.units.size(); ++i) {
			if (GameData.instance.slots.units.get(i).hasReward) {
				showBattleReward = true;
				break;
			}
		}

		this.teamNoticeIcon.setVisible(showBattleReward);

		// The default is one second past the interval. If the server time cannot be read, dueTime
		// still passes the check below and the war notice icon is shown.
		long dueTime = GameConfig.drawRewardInterval + 1000L;
		try {
			String[] dueDateResult = dataStore.getServerTime();

			// The server time is the first element of the response. The difference from the last
			// free draw time is compared with the interval below. For example, with an interval of
			// 1000 and a difference of 1500, the badge is shown.
			long serverTime = Long.valueOf(dueDateResult[0]);
			long lastFreeGachaTime = Long.valueOf(GameData.instance.wallet.lastFreeGachaTime);
			dueTime = serverTime - lastFreeGachaTime;
		} catch (ContextualException b) {
			this.engine.showErrorPopup(R.string.str_network_error_body);
		}

		final boolean showWarReward = (dueTime >= GameConfig.drawRewardInterval);
		this.warNoticeIcon.setVisible(showWarReward);

		if(this.engine.extraIcons != null)
		{
			for(int i = 0; i<engine.extraIcons.size(); i++)
			{
				Sprite sp = engine.extraIcons.get(i);
				this.allViews.add(sp);
			}
		}

		this.adCountBox = new TextBlock(
				"mm_adnumcountbox.png",
				898,
				78,
				241,
				36,
				this.gameContext);
		String adCount = resources.getString(R.string.main_ad_cnt);

		// The $n and $max tokens in the template are replaced with the watch count and the
		// maximum, so a template "$n/$max" with 2 and 5 becomes "2/5".
		adCount = StringHelper.replaceToken(StringHelper.newBuilder(""), GameData.instance.adWatchCount, adCount, "$n");
		adCount = StringHelper.replaceToken(StringHelper.newBuilder(""), GameConfig.maxAdCount, adCount, "$max");
		this.adCountBox.setText(adCount, 17, true);

		this.allViews.add(adCountBox);
		if (GameConfig.cheatEnabled) {
			this.adCountBox.setOnClick(new UpdateAdCountAction(this));
			this.addTouchable(this.adCountBox);
		}

		if (GameConfig.cheatEnabled) {
			this.statusBar.goldLabel.setOnClick(new CheatRubyAction(this));
			this.addTouchable(this.statusBar.goldLabel);

			this.statusBar.levelLabel.setOnClick(new ShowLoadingPopupAction(this));
			this.addTouchable(this.statusBar.levelLabel);
		}

		// The survey icon is added only when that feature is enabled and a TV is connected.
		if (GameConfig.cpxEnable && this.gameContext.isTvConnected()) {
			this.cpxIcon = new Sprite("mm_cpxicon.png", 1166, 70, 81, 71,
					this.gameContext);
			cpxIcon.setOnClick(new SurveyOpenAction(this));
			this.allViews.add(cpxIcon);
			this.addTouchable(cpxIcon);
		}

		//TV 이미지 연결버튼_ON_OFF
		connectionIconOn = new Sprite(GameConfig.isKorean() ? "mm_switch_mobile_kor.png" : "mm_switch_mobile_eng.png",  204, 20,
				78, 75, this.gameContext);
		this.connectionIconOn.visible = false;
		this.allViews.add(connectionIconOn);

		connectionIconOff = new Sprite(GameConfig.isKorean() ? "mm_connecting_tv_kor.png" : "mm_connecting_tv_eng.png", 207, 23,
				98, 78, this.gameContext);
		this.connectionIconOff.visible = false;
		this.allViews.add(connectionIconOff);

		if (this.gameContext.isTvConnected()) {
			this.connectionIconOff.setVisible(true);
			this.connectionIconOff.setOnClick(new ResetAccountAction(this));
			this.addTouchable(this.connectionIconOff);

			// The data copy: a TV account's data brought to this mobile account by its copy code.
			TextBlock copyButton = new TextBlock("mm_adnumcountbox.png", 315, 40, 160, 36, this.gameContext);
			copyButton.setTextRes(R.string.main_btn_copy, 17);
			copyButton.setOnClick(new AnimationBase() {
				@Override
				public void reset() {
					MainScene.this.engine.transitionScene(MainScene.this.self, MainScene.this.engine.copyView, null);
				}
			});
			this.allViews.add(copyButton);
			this.addTouchable(copyButton);

			//state 상시이미지
			this.statusBar.connectingMark.setVisible(false);
		} else {
			this.connectionIconOn.setVisible(true);
			this.connectionIconOn.setOnClick(new UnlinkAccountAction(this));
			this.addTouchable(this.connectionIconOn);

			//state 상시이미지
			this.statusBar.connectingMark.setVisible(true);
		}

		try {
			this.mailNoticeIcon.setVisible(this.dataStore.hasNewMail());
		} catch (ContextualException b) {
			b.printStackTrace();
		}

		// The package date info is fetched only while the field is null, so it is requested at
		// most once per MainScene instance unless a request fails.
		if (this.serverData == null) {
			try {
				this.serverData = this.dataStore.getPackageDateInfo();
			} catch (ContextualException b) {
				b.printStackTrace();
			}
		}

		// 스페셜 상품 남은 시간: 서버 응답의 첫 항목
		GameData goodsData = this.dataStore;
		long remainTime = 0L;
		String goodsInfo = "";
		try {
			goodsInfo = goodsData.getSpecialGoodsInfo();
			// The remaining time is the first field of a "||"-separated response, so "5000||x"
			// gives 5000. Any exception here, whether from the network, a null response or
			// parsing, is logged and then finishes the app.
			remainTime = Long.parseLong(goodsInfo.split("\\|\\|")[0]);
		} catch (Exception e) {
			goodsData.logErrorWithId("getSpecialGoodsRemainTime | " + goodsInfo + " | " + e, GameData.instance.getIdNumber());
			goodsData.controller.activity.showToast(GameConfig.isKorean() ? "스페셜상품 오류로 종료됩니다"
					: "Terminated due to specialGoods error");
			goodsData.controller.releaseAndFinish();
		}
		long specialGoodsRemainTime = remainTime;
		// The timer button appears only when time remains. It uses the completed image set when an
		// active event exists and the normal set otherwise.
		if (specialGoodsRemainTime > 0) {
			boolean isEventActive = dataStore.getActiveEvent() != null;
			this.specialGoodsView = new SpecialGoodsTimerButton(
					19, 91, 166, 133, this);
			this.specialGoodsView.remainingMillis = specialGoodsRemainTime;
			this.specialGoodsView.running = true;
			this.specialGoodsView.setRemainingTime(specialGoodsRemainTime);
			this.specialGoodsView.angle = 0;
			this.specialGoodsView.currentImages = isEventActive ? this.specialGoodsView.completedImages : this.specialGoodsView.normalImages;
			this.specialGoodsView.statusImage.setImage(this.specialGoodsView.currentImages[0]);

			this.allViews.add(this.specialGoodsView);
			this.updatableViews.add(this.specialGoodsView);
			this.addTouchable(this.specialGoodsView);
			BuySpecialGoodsAction m = new BuySpecialGoodsAction(this);
			this.specialGoodsView.setOnClick(m);

		}

		// The payback button needs the state "yes" and a start and end other than "-1". Its size
		// and position depend on the language.
		if (this.dataStore.getPaybackState().equals("yes")
				&& !this.dataStore.getPaybackStart().equals("-1")
				&& !this.dataStore.getPaybackEnd().equals("-1")) {
			if (GameConfig.isKorean()) {
				this.ralveRenButton = new PaybackCoinButton(
						38, 150, 114, 102, this);
			} else {
				this.ralveRenButton = new PaybackCoinButton(
						31, 154, 146, 96, this);
			}
			ralveRenButton.angle = 0;
			this.allViews.add(ralveRenButton);
			this.updatableViews.add(ralveRenButton);
			this.addTouchable(this.ralveRenButton);

			ShowSpecialPopupAction m = new ShowSpecialPopupAction(this);
			this.ralveRenButton.setOnClick(m);
		}

		this.dataStore.loadEventInfo("GET");
		EventInfo ev = dataStore.eventInfo;
		if (ev != null) {
			if (ev.isRunning()) {
				// The banner is told whether neither the special goods button nor the payback
				// button exists.
				final boolean noOther = (specialGoodsView == null && ralveRenButton == null);
				this.rewardBox = new RotatingBanner(18, 128, 136, 128,
						this.gameContext, noOther);
				this.rewardBox.angle = 0;

				this.allViews.add(rewardBox);
				this.updatableViews.add(rewardBox);
				this.addTouchable(this.rewardBox);
				ShowLoadingPopupAction m = new ShowLoadingPopupAction(this);
				this.rewardBox.setOnClick(m);
			} else {
				if (this.rewardBox != null) {
					this.rewardBox = null;
				}
			}
		}

		if (this.specialGoodsView != null) {
			// The special goods button moves to y 81 when it is the only left-side button, and to
			// y 201 when a reward banner or payback button is also present.
			if (this.rewardBox == null && ralveRenButton == null) {
				this.specialGoodsView.setY(81);
			} else {
				this.specialGoodsView.setY(201);
			}
		}

		if(firstLoad) {
			String url = StringHelper.appendPath(
					StringHelper.urlBuilder(dataStore),
					GameConfig.apiPath, "update" +
							"/check_version_reward.php");
			ContentValues vals = new ContentValues();
			vals.put("id", GameData.instance.getIdNumber());
			vals.put("country", GameConfig.locale.getCountry());
			vals.put("versionCode", GameConfig.versionCode);
			vals.put("versionName", GameConfig.versionName);

			boolean checkResult = false;
			try {
				String str = dataStore.post(url, vals);
				checkResult = str != null && !str.isEmpty() && str.equals("yes");
			} catch (ContextualException b) {
				b.printStackTrace();
			}

			// The update note is requested when the reward check answered exactly "yes", or always
			// on a Korean locale.
			if (checkResult || GameConfig.isKorean()) {
				// 보상이 있거나 조건을 만족하면 업데이트 공지 데이터를 요청
				url = StringHelper.appendPath(
						StringHelper.urlBuilder(dataStore),
						GameConfig.apiPath, "update" +
								"/get_update_note.php");
				vals = new ContentValues();
				vals.put("id", GameData.instance.getIdNumber());
				vals.put("country", GameConfig.locale.getCountry());
				vals.put("versionCode", GameConfig.versionCode);
				vals.put("versionName", GameConfig.versionName);
				Announcement result = null;
				try {
					String str = dataStore.post(url, vals);
					// The reply "empty" or a blank reply means there is no note. A JSON error
					// leaves result null, so no dialog is created.
					if (str != null && !str.isEmpty() && !str.equals("empty")) {
						result = new Announcement(new JSONObject(str));
					}
				} catch (ContextualException | JSONException b) {
					b.printStackTrace();
				}

				if (result != null) {

					//공지 팝업 소환
					UpdateDialog dialog = new UpdateDialog(340, 75, 600, 490, gameContext);
					dialog.headerLabel.setText(result.title, 25, true);
					String text = result.body;
					// "@n" marks line breaks. The body height is computed from the first line that
					// has a non-zero text height. For example, 3 lines of height 18 with a scale
					// of 1 give a gap of 10, so the height is 3 * 18 + 2 * 10 = 74.
					if (text.contains("@n")) {
						MultiLineText body = dialog.bodyText;
						Typeface typeface = this.engine.menuTypeface;
						DecimalFormat numberFormat = NumberUtil.integerFormat;
						if (!text.isEmpty()) {
							String[] lines = text.split("@n");
							float scale = GameConfig.textScale;
							float textSize = 20;
							float lineGap = scale * textSize / 2.0F;
							Paint paint = new Paint();
							paint.setAntiAlias(true);
							paint.setDither(true);
							paint.setColor(body.color);
							paint.setTextSize(GameConfig.textScale * textSize);
							paint.setTypeface(typeface);
							// 높이가 있는 첫 줄로 전체 높이를 계산
							int lineHeight = 0;
							int totalHeight = 0;
							for (int i = 0; i < lines.length && lineHeight == 0; i++) {
								Rect rect = new Rect();
								String line = lines[i];
								paint.getTextBounds(line, 0, line.length(), rect);
								lineHeight = rect.height();
								totalHeight = lines.length * lineHeight + (int) ((lines.length - 1) * lineGap);
							}
							body.setHeight(totalHeight);
							body.setText(text, 20, false);
						}
					} else {
						dialog.bodyText.setText(text, 20, true);
					}
					this.engine.popupScene.addPopup(dialog);
				}
			}
		}

		// This check runs only for mobile accounts, before any successful check in this process,
		// and only when the service info contains its own code.
		if(!this.gameContext.isTvConnected() && dailyCheckCount == 0)
		{
			InviteCodeInfo info = this.gameContext.userController.serverInfo.service;
			if (info.containsEntry(info.code)) {

				long currentTime = System.currentTimeMillis();
				Date date = new Date(currentTime);
				SimpleDateFormat dayTime = new SimpleDateFormat("yyyy-MM-dd");
				String strDate = dayTime.format(date);

				String strEndDate = this.gameContext.serverController.getMonthlyEndDate();


				// The end date "no", or a missing one, skips the check. Today's date is formatted
				// in the device's local time as yyyy-MM-dd.
				if (strDate != null && strEndDate != null && !strEndDate.equals("no")) {
					String url = StringHelper.appendPath(StringHelper.urlBuilder(dataStore),
							GameConfig.apiPath, "sync/check_time_difference.php");
					ContentValues vals = new ContentValues();

					vals.put("curDate", strDate);
					vals.put("endDate", strEndDate);


					String difference = "";
					try {
						difference = this.dataStore.postForResult(url, vals);
					} catch (ContextualException b) {
						b.printStackTrace();
					}
					// A failed request leaves the difference empty and skips the toast. A
					// difference of 0 shows the "today" toast, and 1 to monthlyNoticeDays shows
					// the day count. A negative difference does not increment the counter, so the
					// check is tried again on the next initialize.
					if (!difference.equals("")) {
						int diffDay = Integer.parseInt(difference);
						if (diffDay >= 0) {

							dailyCheckCount++;

							if (diffDay < 1) {
								this.activity.showToastResource(R.string.platform_monthly_toast_today);

							} else if (diffDay <= GameConfig.monthlyNoticeDays) {
								String strToast = resources.getString(R.string.platform_monthly_toast);
								strToast = strToast.replace("$n", "" + difference);
								this.activity.showToast(strToast);
							}
						}
					}
				}
			}
		}

		final boolean noOther = (specialGoodsView == null && ralveRenButton == null);
		this.adRubyView = new WinGlowPanel(1145, 58, 107, 95, this.gameContext, noOther);
		this.adRubyView.spinAngle = 0;

		this.adRubyView.visible = false;
		try {
			// The ad button is visible only when ad state 7 is 0 and ads are not blocked. Any
			// exception logs the error and finishes the app. The button is added and touchable
			// even when hidden.
			if(0 == dataStore.getAdState(7)) {

				if(!this.dataStore.adBlocked) {

					adRubyView.visible = true;
				}
			}
		} catch (Exception e) {
			this.gameContext.serverController.logErrorWithId("checkAdRubyMainView | "+e, GameData.instance.getIdNumber());
			this.activity.showToast(GameConfig.isKorean() ? "보상 광고 오류로 종료됩니다" : "Terminated due to reward AD error");
			this.gameContext.releaseAndFinish();
		}
		this.allViews.add(adRubyView);
		this.updatableViews.add(adRubyView);
		this.addTouchable(this.adRubyView);
		AdRewardAction r = new AdRewardAction(this, 10);
		this.adRubyView.setOnClick(r);

		if(this.gameContext.isTvConnected()) {
			// The dragon temple icon, with its title text offset below it, is shown only when a TV
			// is connected.
			Sprite icon = new Sprite(
					"mm_bdragontemple.png",
					1129, 170,
					119, 96,  this.gameContext);
			icon.setOnClick(new PopupOpener(this));
			TextBlock text = new TextBlock(-27, 69,
					173, 52,
					this.gameContext);
			text.setOutline(4, Color.BLACK);
			text.setTextRes(R.string.main_dragon_temple_title, 20);
			icon.addText(text);
			if (!this.touchableViews.contains(icon)) {
				this.touchableViews.add(icon);
			}
			this.allViews.add(icon);
		}

		// This runs last so that an update dialog queued above is shown with the notices, or
		// through hasPopups when there are no notices.
		showNotices();
	}

	@Override
	public void onExit() {
		super.onExit();
	}

	@Override
	public void showEventPopup() {
		if (this.eventPending) {
			// The design is passed through the action's params when it is posted, and reset reads
			// it back from there. A type of "first" selects the first pair of textures.
			AnimationBase ani = new AnimationBase(self) {
				@Override
				public void reset() {
					ChargeProduct eventDesign = (ChargeProduct) this.params
							.get("design");
					MainScene.this.eventDesign = eventDesign;
					MainScene.this.eventPopup = new ConfirmPopup(355, 126,
							570, 468, MainScene.this.gameContext);

					// A type of "first" selects the first title and content textures. Any other
					// value selects the second pair.
					int eventTitle = eventDesign.type
							.equals("first") ? DataTable.textureIds
							.get("po_event_title1.png") : DataTable.textureIds
							.get("po_event_title2.png");
					int eventImg = eventDesign.type.equals("first")
							? DataTable.textureIds.get("po_event_content1.png") : DataTable.textureIds
							.get("po_event_content2.png");
					MainScene.this.eventPopup.messagePanel.setTexture(eventTitle);
					MainScene.this.eventPopup.contentPanel.setTexture(eventImg);
					MainScene.this.eventPopup.target = eventDesign;
					MainScene.this.eventPopup.hintBar.setTextColorRgb(255, 209, 159);
					MainScene.this.eventPopup.hintBar.setTextRes(R.string.payment_event_notice, 21);
					MainScene.this.engine.popupScene.addPopup(MainScene.this.eventPopup);

					MainScene.this.engine.showPopups();
				}
			};
			ani.params.put("design", eventDesign);
			MainScene.this.postAction(ani);
			// The flag is cleared as soon as the action is posted, so a second call before reset
			// runs does not queue a duplicate popup.
			this.eventPending = false;
		}
	}

	@Override
	public void onKeyEvent(int keyCode, KeyEvent event) {
		StringHelper.logKey("keyCode", keyCode, "KeyListener");

		// The D-pad keys move focus through the grids built in initialize, and center selects the
		// focused view.
		if (KeyEvent.KEYCODE_DPAD_CENTER == keyCode) {
			super.overlay.select();
		} else if (KeyEvent.KEYCODE_DPAD_UP == keyCode) {
			super.overlay.moveUp();
		} else if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
			super.overlay.moveDown();
		} else if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {
			super.overlay.moveLeft();
		} else if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {
			super.overlay.moveRight();
		} else if (KeyEvent.KEYCODE_MEDIA_REWIND == keyCode) {

			if(GameConfig.cheatEnabled) {
				try {
					this.giveTestReward();
					this.dataStore.logCheat("치트키:재화 증가");
				} catch (ContextualException b) {
					b.printStackTrace();
				}
			}
	    } else if (KeyEvent.KEYCODE_MEDIA_STOP == keyCode) {
			if(GameConfig.cheatEnabled) {
				ItemList list = GameData.instance.messages;
				StringBuilder sb = new StringBuilder();
				// Each message item is written as fields joined by ":", with "||" between items,
				// and the whole dump is logged at error level. For a mobile account without a
				// partner code, the level comes from getLevel(); otherwise it comes from the level
				// field.
				for(int i = 0; i<list.items.size(); i++)
				{
					ItemInstance ins = list.items.get(i);

					String data = "";
					data +=(ins.data.grade+":");

					data +=(ins.mainStat.rawValue+":");

					data +=(ins.mainStat.getValue()+":");

					data +=(ins.subStat.type+":");
					data +=(ins.subStat.getValue()+":");

					if (!ins.game.isTvConnected() && !GameConfig.isPartnerCode(ins.game.userController.serverInfo.service.code)) {
						data +=((ins.extra == null ? -1 : ins.extra.getLevel()) + ":");
					} else {
						data +=((ins.extra == null ? -1 : ins.extra.level) + ":");
					}

					data +=((ins.flag ? "1":"0"));

					if(i != 0) sb.append("||");
					sb.append(data);
				}
				Log.e("Menu", sb.toString());
			}
			 // This toast runnable is posted whether or not cheats are enabled.
			 this.activity.handler.post(new ShowToastRunnable(this));
		} else if (KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == keyCode) {
			if (GameConfig.cheatEnabled) {
				int currentLevel = GameData.instance.wallet.getLevel();

				// The level never drops below 1, so at level 1 it stays 1, although the label is
				// still refreshed.
				if (currentLevel - 1 >= 1) {
					GameData.instance.wallet.setLevel(currentLevel - 1);
				}
				String text = StringHelper.concat("Level ",
						statusBar.playerData.wallet.getLevel());
				this.statusBar.levelLabel.setText(text,
						18, true);
				try {
					this.dataStore.logCheat("치트키:사용자 레벨 다운");
				}catch (ContextualException b) {
					b.printStackTrace();
				}
			}
		} else if (KeyEvent.KEYCODE_MEDIA_FAST_FORWARD == keyCode) {
			if(GameConfig.cheatEnabled) {
			}
		} else if (KeyEvent.KEYCODE_7 == keyCode || KeyEvent.KEYCODE_8 == keyCode
				|| KeyEvent.KEYCODE_9 == keyCode) {
			if(GameConfig.cheatEnabled) {

				MenuScene eng = this.engine;
				// 7, 8, 9 -> 1, 2, 3배속
				eng.setGameSpeed(keyCode - 13);
				try {
					this.dataStore.logCheat("치트키:changeFPS");
				} catch (ContextualException b) {
					b.printStackTrace();
				}
			}

		} else if (KeyEvent.KEYCODE_BACK == keyCode) {
			// The back key goes to the exit dialog's own handler rather than to onBackPressed.
			exitDialog.handleBack();

		} else if (KeyEvent.KEYCODE_F12 == keyCode) {
			this.engine.exitApp();
		}
	}

	@Override
	public Sprite onTouchEvent(TouchEvent event) {
		return super.onTouchEvent(event);
	}
}
