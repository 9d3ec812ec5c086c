/*
 * Builds the attendance screen, a row of seven day boxes for the current week's reward list, and
 * grants today's reward once when the confirm button fires. initialize derives the week and day
 * from the wallet's starCount, lays out the boxes and wires the button to RewardedAdTask.
 * RewardedAdTask sets the rewarded flag, then calls grantReward. grantReward advances starCount,
 * applies the reward, saves and reloads the scene, so the next initialize shows the following day.
 * initialize also applies any daily event rewards and posts a subscription reward check to the
 * server.
 */
package app.attendance;

import android.content.ContentValues;
import android.view.KeyEvent;
import app.battle.ui.ExtraData;
import app.battle.ui.GameScreen;
import app.battle.unit.CharacterData;
import app.config.GameConfig;
import app.controller.MainController;
import app.data.GameData;
import app.error.ContextualException;
import app.gl.DataTable;
import app.gl.MainGLRenderer;
import app.item.model.ItemInstance;
import app.scene.sprite.Sprite;
import app.text.TextBlock;
import f.b.util.NumberUtil;
import zennodex.mobile.eldorado.R;

import java.util.ArrayList;

import org.json.JSONException;

public class AttendanceMenu extends GameScreen {
	public Sprite background;
	public RewardItem todayReward;
	public TextBlock confirmButton;
	public boolean rewarded = false;

	public AttendanceMenu(MainController ctx) {
		super(ctx);
		screenName = "14_attendance";
	}

	@Override
	public void update() {
		super.update();
	}

	/**
	 * Records the visit and applies one reward; a failed save shows an error and skips the reload.
	 */
	public void grantReward(RewardItem reward)throws ContextualException
	{
		// The params entry "date" must be a String; its hyphens are removed before it is stored as
		// lastDate.
		GameData.instance.wallet.lastDate = ((String) params.data.get("date")).replace("-", "");
		// initialize reads this counter, so after the reload the next box becomes current: 9 gives
		// day index 2 of week 1, 10 gives index 3.
		GameData.instance.wallet.starCount++;
		dataStore.log("출석 일수 상승");
		switch (reward.getType())
		{
			case "TY.CHAR" :
				// The character is picked at grant time from a list copy of characterById's
				// values, in the map's iteration order.
				int number = NumberUtil.randomInt(0,GameConfig.characterById.size() -1);
				CharacterData newChar = new ArrayList<>(GameConfig.characterById.values()).get(number);
				// Both the offset value and its plain check are rewritten together, so the
				// getValue call inside toString below still passes its check.
				reward.value = GameConfig.valueOffset + newChar.number;
				reward.valueCheck = newChar.number;
				dataStore.logItemReward(
						"CHAR",
						new StringBuilder("").append(newChar.number).toString(),
						resources.getString(R.string.attend_title));
				activity.showToast(R.string.reward_msg_char);
				break;
			case "TY.GOLD" :
				GameData.instance.addGold(reward.getValue());
				break;
			case "TY.RUBY" :
				GameData.instance.addRuby(reward.getValue());
				dataStore.logReward("출석",reward.getValue());
				break;
		}
		try{
			dataStore.save();
			dataStore.log("출석 보상:"+reward.toString());
			reloadScene();
		}
		catch (ContextualException error)
		{
			engine.showError(true,error.getMessage());
		}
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
	public void render(float[] mx) {
		super.render(mx);
	}

	@Override
	public void initialize(ExtraData extra) {
		super.initialize(extra);

		// Sets the GL clear colour to black for this screen.
		MainGLRenderer.clearRed = 0f;
		MainGLRenderer.clearGreen = 0f;
		MainGLRenderer.clearBlue = 0f;
		background = new Sprite("at_bg.png",185,152,910,386, gameContext);

		allViews.add(background);

		TextBlock textBox = new TextBlock(481,185,318,39,gameContext);
		TextBlock title = new TextBlock(0,-2,textBox.widthPx,textBox.heightPx,gameContext);
		title.setStroke(4,0xFF000000);
		title.setTextResourceWrapped(R.string.attend_title, 28, true);

		textBox.insertChild(title);
		allViews.add(textBox);

		// Week index is count/7, clamped to the last list; with 3 lists and count 23, 23/7 = 3
		// becomes 2, and 23%7 = 2 makes the third box current.
		int count = GameData.instance.wallet.starCount;
		int weekNumber = (int)(count /7);
		if(weekNumber>= GameConfig.rewardLists.size()) {
			weekNumber=GameConfig.rewardLists.size()-1;
		}
		RewardList rewardList = GameConfig.rewardLists.get(weekNumber);
		int current = (int)(count %7);
		todayReward = rewardList.items.get(current);
		int nCurrentTexture = -1 ;
		int textureIdGold = textureManager.getTextureId("image/menu/10_charge/ch_goldicon1.png");
		int textureIdRuby = textureManager.getTextureId("image/menu/10_charge/ch_rubyicon1.png");

		ArrayList<DayBox> daySpriteList = new ArrayList<>();
		DayBox currentBox=null;
		// Every reward list must hold at least 7 items; box x is 201 + 126·x, so the seventh box
		// sits at 957.
		for(int x=0; x<7; x++) {
			int i = x;
			DayBox dayBox = new DayBox("at_box1.png", 16f +185f+ x*126f, 361f, 122, 159, gameContext);
			RewardItem rewardItem = rewardList.items.get(i);
			daySpriteList.add(dayBox);

			switch (rewardItem.getType()) {
				case "TY.GOLD":
					dayBox.setRewardText(NumberUtil.formatNumber(rewardItem.getValue()), 20);
					nCurrentTexture = textureIdGold;
					break;
				case "TY.RUBY":
					dayBox.setRewardText(NumberUtil.formatNumber(rewardItem.getValue()), 20);
					nCurrentTexture = textureIdRuby;
					break;
				// A character reward is chosen only in grantReward, so the box shows a generic
				// image and "?" instead of an amount.
				case "TY.CHAR":
					nCurrentTexture = DataTable.textureIds.get("at_ran_char.png");
					dayBox.rewardLabel.setTextFitted("?", 14, true);
					dayBox.rewardIcon.setWidthScale(6f);
					dayBox.rewardIcon.setHeightScale(52f);
					dayBox.rewardIcon.setSizeUnits(110, 71);
					break;
			}
			dayBox.rewardIcon.normalTextureId = nCurrentTexture;
			dayBox.rewardIcon.currentTextureId = nCurrentTexture;
			dayBox.rewardIcon.updateBuffers();
			dayBox.dayNumber.setTextFitted("" + (i+1), 24,true);

			// Days before today get the check, the alternate frame and an orange label.
			if(i<current)
			{
				dayBox.checkIcon.setVisible(true);
				dayBox.boxFrame.setVisible(true);
				dayBox.rewardLabel.setTextColorName("#d18425");
			}

			if (current == i)
			{
				currentBox = dayBox;
			}
		}

		// Only today's box gets an animated, enabled check icon; the spin rotates it around the
		// pivot DayBox sets at its centre.
		if(currentBox!=null) {
			currentBox.checkIcon.setVisible(true);
			SpinTween spin = new SpinTween(currentBox);
			currentBox.checkIcon.attachAnimator(spin);
			currentBox.checkIcon.setEnabled(true);
		}

		// Boxes are added to allViews from the seventh back to the first.
		for(int d=daySpriteList.size()-1; d>=0; d--)
		{
			DayBox dayBox = daySpriteList.get(d);
			allViews.add(dayBox);
		}

		confirmButton = new TextBlock("mm_mainbt.png",532,579,216,71, gameContext);
		confirmButton.setStroke(4,0xFF000000);
		confirmButton.setTextResource(R.string.str_pop_ok, 22);

		// The task's rewarded flag, not the button, keeps the reward from being granted twice.
		confirmButton.setClickAction(new RewardedAdTask(this,self));
		allViews.add(confirmButton);
		addTouchable(confirmButton);

		GameData.instance.wallet.eventId = GameConfig.currentEventId;

		try {

			// Each fetched event is credited, shown as a message and logged. A ContextualException
			// stops the remaining events and shows a network notice. A JSONException is only
			// printed.
			ArrayList<RewardEntry> eventRewards = dataStore.getDailyEvents();

			for(int i=0; i<eventRewards.size(); i++)
			{
				RewardEntry eventReward = eventRewards.get(i);
				String message = "";
				switch (eventReward.type) {
					case "RUBY":
						GameData.instance.addRuby(eventReward.value);
						message = resources.getString(R.string.event_daily_ruby).replace("%n",""+eventReward.value);
						dataStore.logReward("일일 보상 이벤트", eventReward.value);
						break;
					case "GOLD":
						GameData.instance.addGold(eventReward.value);
						message = resources.getString(R.string.event_daily_gold).replace("%n",""+eventReward.value);

						break;
					case "BP":
						long bpUID = dataStore.addBattlePass(eventReward.value, "매일 이벤트", "+"+eventReward.value);
						GameData.instance.gainCash(bpUID);
						message = resources.getString(R.string.event_daily_bp).replace("%n",""+eventReward.value);

						break;
					// The value packs category·10 + (index+1): 23 gives category 2 and index 2.
					case "ITEM":
						int itemNo = (int)eventReward.value;
						int cateNo= itemNo / 10 ;
						int No = (itemNo % 10)-1;

						ItemInstance itemInstance =  gameContext.purchaseController.create(cateNo,No);
						String itemKey = itemInstance.makeLabel(itemInstance.data);
						String itemText = resources.getString(R.string.item_reward) +" "+ resources.getString(itemInstance.data.category);
						// Only ITEM appends to the message; the other types replace it with a
						// string whose %n is filled with the amount.
						message += itemText;
						dataStore.logItemReward("ITEM", itemKey, itemText);

						activity.showToast(R.string.reward_msg_item);

						break;
				}
				engine.sceneHolder.showMessage(message);
				dataStore.log("일일 이벤트 : "+eventReward.toString());
			}
		}
		catch (ContextualException error)
		{
			engine.showNotice(R.string.str_network_error_body);
		}
		catch (JSONException error)
		{
			error.printStackTrace();
		}

		// Sends the user id, db name and version code to the second server URL's
		// sub/check_sub_reward.php. The response is not read here, and failures are only printed.
		ContentValues values = new ContentValues();
		values.put("id", GameData.instance.getUserId());
		values.put("dbName", GameConfig.dbName);
		values.put("versionCode", GameConfig.versionCode);
		try {
			dataStore.postRequest(dataStore.resolveServerUrl(GameConfig.serverUrls.get(1)) + "sub/check_sub_reward.php", values);
		}
		catch (ContextualException error)
		{
			error.printStackTrace();
		}
	}

	@Override
	public void loadTextureSet() {
		super.loadTextureSet();
	}

	@Override
	public boolean isBlocking() {
		return false;
	}

	/**
	 * Confirm and arrow keys go to the overlay's focus navigation, L, R and Back do nothing, and
	 * Menu shows the progress bar.
	 */
	@Override
	public void onKeyEvent(int keyCode, KeyEvent keyEvent) {
		if (GameConfig.keyListener.confirmKey == keyCode) {
			overlay.select();
		} else if (GameConfig.keyListener.upKey == keyCode) {
			overlay.moveUp();
		} else if (GameConfig.keyListener.downKey == keyCode) {
			overlay.moveDown();
		} else if (GameConfig.keyListener.leftKey == keyCode) {
			overlay.moveLeft();
		} else if (GameConfig.keyListener.rightKey == keyCode) {
			overlay.moveRight();
		} else if (GameConfig.keyListener.lKey == keyCode ||
				GameConfig.keyListener.rKey == keyCode ||
				GameConfig.keyListener.KEY_CODE_BACK == keyCode) {
			// these keys are consumed without any action on this screen
		} else if (GameConfig.keyListener.KEY_CODE_MENU == keyCode) {
			engine.showProgressBar();
		}
	}
}
