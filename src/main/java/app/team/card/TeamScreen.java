/*
 * Runs the team-building screen. It splits the player's shared unit list
 * (GameData.instance.slots.units) into a team and a reserve, shows every unit as a card in a
 * horizontal scrolling grid, and lets the player add or remove team members, sell cards, evolve
 * cards and switch between preset tabs A, B and C. Each team change follows the same path: update
 * the slot storage, move the unit between teamList and reserveList, call sortAndMerge to rewrite
 * the shared list with the team first, then call rebuildCardGrid to recreate the card views. One
 * repeated login-and-service check picks how team size is stored: as an account slot count, or as
 * the lists in the local CharPreset. On release the screen checks for duplicate team members and
 * saves.
 */
package app.team.card;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;

import app.anim.base.AnimationBase;
import app.anim.engine.Animation;
import app.anim.engine.AnimationSink;
import app.battle.ui.ExtraData;
import app.battle.ui.GameScreen;
import app.battle.ui.MenuScene;
import app.battle.unit.CharacterData;
import app.battle.unit.CharacterManager;
import app.cache.gear.Unit;
import app.cache.preset.CharPreset;
import app.config.GameConfig;
import app.controller.MainController;
import app.data.GameData;
import app.error.ContextualException;
import f.b.util.NumberUtil;
import app.game.core.scene.field.StageContext;
import app.game.field.hud.CharacterCard;
import app.gl.TouchEvent;
import app.login.UserInfo;
import app.scene.sprite.ScrollLayout;
import app.scene.sprite.Sprite;
import app.text.MultiLineText;
import app.text.TextBlock;
import app.util.StringHelper;
import zennodex.mobile.eldorado.R;

public class TeamScreen extends GameScreen {
	/**
	 * Units in the team. sortAndMerge keeps them, in this order, at the front of
	 * GameData.instance.slots.units.
	 */
	public ArrayList<Unit> teamList;
	/**
	 * Units outside the team. Each sortAndMerge call re-sorts this list in place before appending
	 * it after the team.
	 */
	public ArrayList<Unit> reserveList;

	/**
	 * Not patched in place: rebuildCardGrid discards the whole grid and creates a new one on every
	 * team change.
	 */
	public CharScrollView cardGrid;
	/**
	 * Parallel to the grid's children. rebuildCardGrid clears and refills it together with them.
	 */
	public ArrayList<CharacterCardView> cardViews;

	/**
	 * Drag proxy. startDrag creates it hidden, dropDrag shows it, and its release action sets this
	 * field back to null so render stops drawing it.
	 */
	public Sprite detailSprite;

	public TextBlock okButton;
	public TextBlock prevButton;
	public Sprite cancelButton;
	public Sprite startButton;

	public Sprite selectionMarker;
	public Sprite tabA;
	public Sprite tabB;
	public Sprite tabC;
	public Sprite tabHighlight;

	public TextBlock selectedCountLabel;

	public TeamMenuView teamMenu;
	public DetailPanel detailPanel;

	public DetailPanel keyNavigator;
	public CardSlotPanel slotPanel;
	public CharacterCardView evolveFromCard;
	public CharacterCardView evolveToCard;
	public Sprite sparkleEffect;

	/**
	 * Preset storage taken from dataStore in initialize. Tab switching and the not-logged-in team
	 * path read and write it.
	 */
	public CharPreset slotData;
	public Vibrator vibrator;
	/**
	 * Touch point recorded by startDrag. dropDrag copies it into prevX and prevY so pointer
	 * movement is measured from where the drag began.
	 */
	public float lastTouchX, lastTouchY;
	public TextBlock titleLabel;
	public TextBlock countLabel;
	
	/**
	 * Created only when initialize builds the tabs. setDecorVisible returns early under the
	 * opposite condition, so this list is not iterated when the tabs do not exist.
	 */
	public ArrayList<Sprite> decorSprites;
	/**
	 * Evolution rewards indexed by star minus one. If loading fails, initialize leaves it as an
	 * empty list and evolveCard then skips the reward.
	 */
	public ArrayList<Integer> evolCosts = null;

	public boolean sellMode = false;
	public Sprite sellButton;
	/**
	 * Cards picked while in sell mode. toggleSellCard and exitSellMode clear it.
	 */
	public ArrayList<CharacterCardView> sellCards;

	/**
	 * initialize sets this to true, so the first tab tap with fromRadio skips the cooldown check
	 * and the vibrate-and-load step. selectTab then sets it to false, and later taps are
	 * rate-limited.
	 */
	public boolean retryWarned;
	/**
	 * Millisecond time of the last accepted tab change. Starting at 0 lets the first tap pass the
	 * interval check.
	 */
	public long lastRetryTime = 0;

	public TeamScreen(MainController engine) {
		super(engine);
		screenName = "7_team";
	}

	@Override
	public void reloadScene() {
		if (sellMode) {
			exitSellMode();
			return;
		}

		MenuScene engine = TeamScreen.this.engine;
		engine.transitionScene(self, engine.mainScene, null);
	}

	@Override
	public boolean isBlocking() {
		// Makes a click on the root view run reloadScene. The BACK key reaches this through
		// rootView.performClick in onKeyEvent. The method always returns false after installing
		// the action.
		rootView.setClickAction(new AnimationBase() {
			@Override
			public void reset() {
				reloadScene();
			}
		});
		return false;
	}

	@Override
	public void update() {
		super.update();
		// check for scroll drag
		if (cardGrid != null && cardGrid.visible) {
			// Called every frame so the grid can detect a press held on it, which is what starts a
			// card drag.
			cardGrid.checkHold();
		}
	}

	public boolean showTeamIds;
	public MultiLineText helpText;

	public void removeFromTeam(CharacterCardView card) {
		// at least one character must stay selected
		if (teamList.size() <= 1) {
			engine.showNotice(R.string.team_msg_select_min);
			return;
		}

		// Logged in with an account that isNotInList does not exclude, only the slot count
		// changes. Otherwise the slot index leaves the current tab's list, for a player not logged
		// in (the one addToSlot adds to).
		boolean enableSlot = (!gameContext.isNotLoggedIn()) ? !GameConfig.isNotInList(gameContext.userController.serverInfo.service.code) : false;
		if (enableSlot) {
			UserInfo user = GameData.instance;
			int slotCount = user.getSlotCount();
			user.wallet.party.fillPartyIds(slotCount - 1);
		} else
		{
			CharPreset charPreset = slotData;
			int slotIndex = card.character.slotIndex;
			if (charPreset.storage.isNotLoggedIn()) {
				switch (charPreset.slot) {
					case "A": {
						charPreset.listA.remove(Integer.valueOf(slotIndex));
					} break;
					case "B": {
						charPreset.listB.remove(Integer.valueOf(slotIndex));
					} break;
					case "C": {
						charPreset.listC.remove(Integer.valueOf(slotIndex));
					} break;
				}
			}
		}

		card.selectLabel.visible = false;

		teamList.indexOf(card.character);

		// transfer unit to reserve
		teamList.remove(card.character);
		reserveList.add(card.character);

		// sortAndMerge also replaces the shared unit list, so the grid rebuilt below shows the new
		// order.
		ArrayList<Unit> oldList = teamList;
		ArrayList<Unit> newList = reserveList;
		sortAndMerge(oldList, newList);

        CardSlotPanel panel = slotPanel;

        // Stays -1 unless this unit is shown in the slot panel. In that case it becomes the unit's
        // slotIndex, which is the value to blank out in the preset string below.
        int slot = -1;
        for (int i = 0; i < panel.slots.size(); i++) {
            Unit slotUnit = panel.slots.get(i).unit;
            if (slotUnit == card.character) {
                slot = card.character.slotIndex;
                break;
            }
        }

		// save to local
        TeamSlotStore slotStore = panel.slotData;

		CharPreset preset = slotStore.game.serverController.charPreset;
		StringBuilder builder = new StringBuilder(preset.getCurrentData());
		String data = builder.toString();
		String[] slotArray = data.split(",");

		// Rebuilds the comma-separated preset string and replaces each entry equal to the slot
		// with "0". The first entry restarts the builder, which drops the original text it was
		// seeded with. For example, "3,7,0,0,0" with slot 7 becomes "3,0,0,0,0".
		for (int i = 0; i < slotArray.length; i++)
		{
			String charValue = slotArray[i];

			if (charValue.equals(String.valueOf(slot))) {
				charValue = "0";
			}

			if (i == 0) {
				builder = new StringBuilder(charValue);
			} else {
				builder.append(",");
				builder.append(charValue);
			}
		}

		slotStore.saveSlots(builder.toString());

		// Refresh the panel and grid only after the slots are saved, so both read the updated
		// data.
		panel.refresh();
		rebuildCardGrid(true);

		if (GameConfig.debugMode) {
			saveUserData(StringHelper.newBuilderFrom("출전 취소").append(card.character.toString()).toString());
		}
	}

	/**
	 * The first call switches the screen into sell mode and then handles the tapped card. Because
	 * the refusal checks come after the mode switch, tapping a card that cannot be sold still
	 * enters sell mode.
	 */
	public void toggleSellCard(CharacterCardView card) {
		// enter sell mode on the first selection
		if (!sellMode) {
			sellCards.clear();
			sellMode = true;
			selectedCountLabel.setText(GameConfig.isKorean() ? "선택된 캐릭터 : 0개" : "Selected characters: 0", 30, Color.YELLOW);

			for (int i = 0; i < cardViews.size(); i++) {
				CharacterCardView cardView = cardViews.get(i);
				cardView.cardIcon.setVisible(true);
				cardView.dimImage.setVisible(true);
				// Team members get a hint overlay so the player can see why those cards cannot be
				// picked.
				if (cardView.character.isInTeamSlots(cardView.selectLabel.visible)) {
					cardView.selectHint.visible = true;
				}
			}

			// Moves the grid up to y 268 to make room for the count label. exitSellMode puts it
			// back at 318, the y that rebuildCardGrid uses.
			cardGrid.setHeightScale(268.0f);
			titleLabel.setTextResource(R.string.team_menu_sell, 35);
			prevButton.visible = false;
			startButton.setVisible(false);
			sellButton.setVisible(true);
			cancelButton.setVisible(true);
			selectedCountLabel.visible = true;
			slotPanel.visible = false;
			setDecorVisible(false);
		}

		Unit unit = card.character;
		if (unit.locked) {
			engine.showNotice(R.string.team_msg_cant_sell_lock);
			return;
		}

		if (unit.isInTeamSlots(card.selectLabel.visible)) {
			engine.showNotice(R.string.team_msg_sell_select);
			return;
		}

		if (card.character.hasEquippedSkill()) {
			engine.showNotice(R.string.item_char_cant_sell);
			return;
		}

		// a checked card leaves the sell list, an unchecked one joins it
		if (card.cardIcon.name.equals(card.selectedIcon)) {
			for (int i = 0; i < sellCards.size(); i++) {
				if (sellCards.get(i) == card) {
					sellCards.remove(i);
					break;
				}
			}
		} else {
			sellCards.add(card);
		}

		Log.d("SELL_LIST_SIZE", "" + sellCards.size());
		for (int i = 0; i < sellCards.size(); i++) {
			Log.d("SELL_LIST : ", sellCards.get(i).character.unitData.getDisplayName());
		}

		card.setSelected(!card.cardIcon.name.equals(card.selectedIcon));

		// The $n placeholder is replaced with the current list size. For example, three picks show
		// "Selected characters: 3".
		String text = GameConfig.isKorean() ? "선택된 캐릭터 : $n개" : "Selected characters: $n";
		selectedCountLabel.setText(text.replace("$n", String.valueOf(sellCards.size())), 30, Color.YELLOW);
	}

	/**
	 * Returns true only when a different Unit object in the team has the same unitCode. The
	 * identity check stops a unit from matching itself, so this can be asked about a unit that is
	 * already in the team.
	 */
	public boolean isAlreadySelected(Unit unit) {
		boolean foundSame = false;

		for (int i = 0; i < teamList.size(); i++) {
			Unit teamUnit = teamList.get(i);
			if (teamUnit != unit
				&& teamUnit.unitCode.equals(unit.unitCode)) {
				// same card number
				foundSame = true;
				break;
			}
		}

		return foundSame;
	}

	/**
	 * Expects startDrag to have created detailSprite already. In sell mode nothing happens, so
	 * cards cannot be dragged while selling.
	 */
	public void dropDrag() {
		if (sellMode) {
			return;
		}

		// drop drag view
		detailSprite.setVisible(true);
		pointerView = detailSprite;

		prevX = lastTouchX;
		prevY = lastTouchY;
	}

	// The cards' hold action (a long press): the drag shows.
	public void hideCardMenu() { dropDrag(); }

	/**
	 * The log entry is added and flushed only when slotData.save() returns "complete". A
	 * ContextualException is printed and swallowed, so callers carry on whether or not saving
	 * worked.
	 */
	public void saveUserData(String param) {
		try {
			if (slotData.save().equals("complete")) {
				dataStore.addLog(param);
				dataStore.flush();
			}

			Log.d("UPDATE", "updateUserData");
		} catch (ContextualException e) {
			e.printStackTrace();
		}
	}

	public void addToTeam(CharacterCardView card, int cardIndex) {

		final Unit unit = card.character;

		int size = teamList.size();

		// 선택 인원 제한 확인
		if (size >= 5) {
			engine.showNotice(R.string.team_msg_select_max);
			return;
		}

		// 동일 카드 선택 확인
		if (isAlreadySelected(unit)) {
			engine.showNotice(R.string.team_msg_select_same);
			return;
		}

		// Same test as in removeFromTeam. When it is true, the team size is kept as an account
		// slot count; otherwise the unit's slotIndex is added to the current preset tab's list.
		boolean enableSlot = (!gameContext.isNotLoggedIn()) ? !GameConfig.isNotInList(gameContext.userController.serverInfo.service.code) : false;

		if (enableSlot) {
			UserInfo user = GameData.instance;
			int slotCount = user.getSlotCount();
			user.wallet.party.fillPartyIds(slotCount + 1);
		}
		else
		{
			slotData.addToSlot(unit.slotIndex);
		}

		// 선택 표시
		card.selectLabel.visible = true;

		// transfer unit to team
		reserveList.remove(card.character);
		teamList.add(card.character);

		ArrayList<Unit> oldList = teamList;
		ArrayList<Unit> newList = reserveList;
		sortAndMerge(oldList, newList);

		TeamSlotStore slotStore = slotPanel.slotData;

		CharPreset preset = slotStore.game.serverController.charPreset;
		StringBuilder builder = new StringBuilder(preset.getCurrentData());
		String data = builder.toString();
		String[] slotArray = data.split(",");

		String unitSlot = StringHelper.newBuilderFrom("").append(unit.slotIndex).toString();

		// put the unit into the first empty slot
		boolean added = false;

		// Only the first "0" entry takes the unit's slotIndex; later zeros stay empty. For
		// example, "3,0,0,0,0" with slotIndex 9 becomes "3,9,0,0,0". If there is no "0", the
		// string is saved unchanged.
		for (int i = 0; i < slotArray.length; i++) {
			String charValue = slotArray[i];

			if (charValue.equals("0") && !added) {
				added = true;
				charValue = unitSlot;
			}

			if (i == 0) {
				builder = new StringBuilder(charValue);
			} else {
				builder.append(",");
				builder.append(charValue);
			}
		}

		slotStore.saveSlots(builder.toString());

		// refresh
		slotPanel.refresh();
		rebuildCardGrid(true);

		if (GameConfig.debugMode) {
			saveUserData(StringHelper.newBuilderFrom("출전").append(unit.toString()).toString());
		}
	}

	public ArrayList<KeyGuideView> slotCells;

	public void setDecorVisible(boolean visible) {
		// True in slot-count mode. That is the mode in which initialize creates no tabs and leaves
		// decorSprites null, so returning here avoids touching them.
		boolean enable = (!gameContext.isNotLoggedIn()) ? !GameConfig.isNotInList(gameContext.userController.serverInfo.service.code) : false;
		if (enable) {
			return;
		}

		for (int i = 0; i < decorSprites.size(); i++) {
			Sprite decor = decorSprites.get(i);
			decor.setVisible(visible);
		}
	}

	// make a new drag target view
	public void startDrag(Sprite sprite, float dragX, float dragY, Object param) {
		// let us drag the given view
		lastTouchX = dragX;
		lastTouchY = dragY;

		// The proxy is 1.2 times the card's size, centred on the touch and shifted 50 units up and
		// left. For a 206x303 card touched at (640,360) with scale 1, it is 247x363 at x
		// 640-123.5-50 = 466.5 and y 360-181.5-50 = 128.5.
		float widthScale = 1.2f;
		float heightScale = 1.2f;
		int width = (int)((float)sprite.widthPx * widthScale);
		int height = (int)((float)sprite.heightPx * heightScale);
		float adjustX = -50.0f;
		float adjustY = -50.0f;

		float x = (dragX / GameConfig.scaleX) - (width / 2.0f) + adjustX;
		float y = (dragY / GameConfig.scaleY) - (height / 2.0f) + adjustY;

		int texId = sprite.normalTextureId;

		detailSprite = new Sprite(gameContext);
		detailSprite.setBounds(texId, x, y, width, height, gameContext);
		detailSprite.visible = false;
		detailSprite.userData.put("param", param);
		detailSprite.needsLayout = false;
		// Repositions the proxy while dragging. It expects its params to hold curX and curY, and
		// adds opVal (-50) the same way the start position does. The computed x and y go to
		// setWidthScale and setHeightScale.
		AnimationBase dragAnim = new AnimationBase() {
			@Override
			public void reset() {
				float touchX = (Float)params.get("curX");
				float touchY = (Float)params.get("curY");
				float adjust = (Float)params.get("opVal");

				Sprite detailSprite = TeamScreen.this.detailSprite;

				if ((detailSprite != null)) {
					float x = (touchX / GameConfig.scaleX) - (detailSprite.widthPx / 2.0f) + adjust;
					float y = (touchY / GameConfig.scaleY) - (detailSprite.heightPx / 2.0f) + adjust;

					detailSprite.setWidthScale(x);
					detailSprite.setHeightScale(y);
				}
			}
		};
		dragAnim.params.put("opVal", adjustX);
		detailSprite.dragAction = dragAnim;

		// When the drag is released, detailSprite becomes null, which removes the proxy from
		// rendering and from later dragAction runs.
		AnimationBase moveAnimation = new AnimationBase() {
			@Override
			public void reset() {
				detailSprite = null;
			}
		};
		moveAnimation.target = detailSprite;

		detailSprite.releaseAction = moveAnimation;
	}

	public void rebuildCardGrid(boolean animation) {
		ArrayList<Unit> units;
		units = GameData.instance.slots.units;

		ScrollLayout oldCardGrid = cardGrid;
		// The old grid's first child keeps the scroll offset, so the new grid can be shifted back
		// to the same spot after rebuilding.
		Sprite old;
		if (oldCardGrid != null) {
			old = oldCardGrid.firstChild();
		} else {
			old = null;
		}

		// Tears down the old grid: it leaves allViews, and each card is released and removed from
		// updatableViews, so none of them stays drawn or updated.
		if (cardGrid != null) {
			allViews.remove(cardGrid); // reset
			int i = 0;
			while (i < cardGrid.children2.size())
			{
				CharacterCardView cardView = (CharacterCardView)cardGrid.children2.get(i);
				cardView.release();
				updatableViews.remove(cardView);
				++i;
			}
			cardGrid.children2.clear();
			cardViews.clear();
			cardGrid = null;
		}

		int gap = 24;
		int num = 5;

		// At most five cards fit across the view. For example, with five or more units the width
		// is 5*206 + 4*24 = 1126 centred on centerX; with three units it is 3*206 + 2*24 = 666.
		if (units.size() <= num) {
			num = units.size();
		}

		// BEGIN card grid
		int selectable;
		selectable = GameData.instance.getSlotCount();

		int unitWidth = 206;
		int unitHeight = 303;

		int gridHeight = unitHeight;
		int gridWidth = (num * unitWidth) + ((num - 1) * gap);
		float x = GameConfig.centerX - (gridWidth / 2);
		float y = 318.0f;
		// 206 + 24 = 230. The grid uses this as the step between cards, and each card's x is its
		// index times this value.
		cardSpacing = unitWidth + gap;
		float scaleLimit = GameConfig.scaleX;

		cardGrid = new CharScrollView(-1, x, y, gridWidth, gridHeight, gameContext, 2, cardSpacing, 0.0f);
		cardGrid.moving = true;
		cardGrid.flingThreshold = 30 * GameConfig.scaleY;

		ArrayList<CharacterCardView> viewHighlightUnits = new ArrayList<>();

		boolean enable = false;

		// Unlike addToTeam, a player who is not logged in also gets the first-N mode when the
		// preset tab is "-" or its list is empty.
		boolean props = slotData.slot.equals("-") || slotData.getCurrentList().isEmpty();

		if (!gameContext.isNotLoggedIn()) {
			enable = !GameConfig.isNotInList(gameContext.userController.serverInfo.service.code);
		} else {
			enable = props;
		}

		for (int i = 0; i < units.size(); i++) {
			float itemX = i * (cardSpacing);
			Unit unit = units.get(i);

			CharacterCardView card = new CharacterCardView(itemX, 0, unitWidth, unitHeight, gameContext);
			CharacterCardView char_card = card;
			char_card.setOverlay("te_characterCard_focus.png");
			char_card.scaleOnPress = false;
			char_card.bind(unit, i + 1, animation);

			// In first-N mode the first getSlotCount() cards are marked as team, which relies on
			// sortAndMerge having put the team first. Otherwise a card is marked when its
			// slotIndex is in the current preset list.
			if (enable) {
				if (i < selectable) {
					card.selectLabel.visible = true;
					viewHighlightUnits.add(card);
				} else {
					card.selectLabel.visible = false;
				}
			} else {

				boolean containsUnit = slotData.getCurrentList().contains(unit.slotIndex);

				if (containsUnit) {
					card.selectLabel.visible = true;
					viewHighlightUnits.add(card);
				} else {
					card.selectLabel.visible = false;
				}
			}

			cardGrid.children2.add(card);
			cardGrid.insertChild(card);
			cardGrid.collectAll(card);

			card.needsLayout = false;
			cardViews.add(card);
		}

		countLabel.setTextFitted(resources.getString(R.string.team_char_cnt) + GameData.instance.slots.units.size() + "/" + GameData.instance.wallet.upgrades.getUpgradeValue(7), 18, true);

		if (old != null) {
			cardGrid.moveChildrenX(old.localX);
		}

		// Reads the first field of the rank key ("rate|..."); parseInt throws if that field is not
		// a number. For marked cards found in the pool, a rate above 1 multiplies the shown AP and
		// HP. The multiplication is done in long, so rate 3 and AP 1200 show 3600.
		String[] rankStr = GameData.instance.getRankKey().split("\\|");
		int rate = Integer.parseInt(rankStr[0]);

		if (rate > 1) {
			for (int i = 0; i < viewHighlightUnits.size(); i++) {
				CharacterCardView card = viewHighlightUnits.get(i);

				boolean inPool = CharacterManager.isAllyInPool2(card.character.unitData.fileName);

				if (inPool) {
					card.apValue.setTextFitted(NumberUtil.formatNumber((card.character.getAp() * (long) rate)), 16, true);
					card.hpValue.setTextFitted(NumberUtil.formatNumber((card.character.getHp() * (long) rate)), 16, true);
				}
			}
		}
	}

	@Override
	public void releaseResources() {
		// The grid is dropped before saving. The duplicate check and the save read only the shared
		// unit list and the presets, not the views.
		super.releaseResources();

		cardGrid = null;
		try {
			checkDuplicateSlots();
			saveUserData("팀구성 화면 종료 저장");
		} catch (ContextualException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void render(float[] matrix) {
		super.render(matrix);
		// draw card grid

		ScrollLayout cardGrid = this.cardGrid;
		if (cardGrid != null) {
			cardGrid.draw(matrix);
		}

		TeamMenuView teamMenu = this.teamMenu;
		if (teamMenu != null) {
			teamMenu.draw(matrix);
		}

		Sprite detailSprite = this.detailSprite;
		if (detailSprite != null) {
			detailSprite.draw(matrix);
		}

		MultiLineText helpText = this.helpText;
		if (helpText != null) {
			if (showTeamIds) {
				helpText.draw(matrix);
			}
		}
	}

	/**
	 * Special characters sort before others; two of the same kind compare equal, so a stable sort
	 * keeps their earlier order.
	 */
	public static final Comparator<Unit> FLAGGED_FIRST = new Comparator() {
		@Override
		public int compare(Object p, Object q) {
			Unit pCard = (Unit) p;
			Unit qCard = (Unit) q;
			boolean qSpecial = qCard.unitData.isSpecialChar;

			int result = 0;

			if (pCard.unitData.isSpecialChar) {
				// pick p first
				result = qSpecial ? 0 : -1;
			} else if (qSpecial) {
				// pick q first
				result = 1;
			}
			return result;
		}
	};

	/**
	 * Higher star first: it returns -1 when p has more stars than q.
	 */
	public static final Comparator<Unit> BY_LEVEL = new Comparator() {
		@Override
		public int compare(Object p, Object q) {
			Unit pCard = (Unit) p;
			int pLevel = pCard.unitData.star;
			Unit qCard = (Unit) q;
			int qLevel = qCard.unitData.star;

			int result;

			if (qLevel < pLevel) {
				result = -1;
			} else if (qLevel == pLevel) {
				result = 0;
			} else {
				// pick q first
				result = 1;
			}

			return result;
		}
	};

	/**
	 * Plain String.compareTo on display names, which orders by character code and not by locale.
	 */
	public static final Comparator<Unit> BY_NAME = new Comparator() {
		@Override
		public int compare(Object p, Object q) {
			Unit pCard = (Unit) p;
			String qStr = ((Unit)q).unitData.getDisplayName();
			String pStr = pCard.unitData.getDisplayName();

			return pStr.compareTo(qStr);
		}
	};

	/**
	 * Collections.sort is stable, so the three passes leave the reserve with special cards first,
	 * then higher star first, then by display name. The team keeps its own order and always comes
	 * first, and the merged list replaces GameData.instance.slots.units; initialize and rebuildCardGrid
	 * treat the first N entries of that list as the team.
	 */
	public ArrayList<Unit> sortAndMerge(ArrayList<Unit> oldList, ArrayList<Unit> newList) {
		// merge list
		Collections.sort(newList, BY_NAME); // sort by name
		// Each pass is stable, so ties keep the order from the previous pass. The last pass
		// therefore decides the main grouping.
		Collections.sort(newList, BY_LEVEL); // sort by star
		Collections.sort(newList, FLAGGED_FIRST); // put special cards first

		// A new list is built, so teamList and reserveList stay separate from the list stored in
		// GameData.
		ArrayList<Unit> units = new ArrayList<>();
		units.addAll(oldList);
		units.addAll(newList);

		GameData.instance.slots.units = units;

		return units;
	}

	@Override
	public void onKeyEvent(int keyCode, KeyEvent event) {
		StringHelper.logWithParam("keyCode", keyCode, "KeyListener");

		// The D-pad center, up and down keys drive the overlay cursor. Left and right only close
		// the team menu.
		if (KeyEvent.KEYCODE_DPAD_CENTER == keyCode) {
			overlay.select();
		} else if (KeyEvent.KEYCODE_DPAD_UP == keyCode) {
			overlay.moveUp();
		} else if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
			overlay.moveDown();
		} else if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {
			resetCursor();
		} else if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {
			resetCursor();
		} else if (KeyEvent.KEYCODE_MEDIA_REWIND == keyCode) {
			if (GameConfig.cheatEnabled) {
				saveUserData("치트키:캐릭터 최대 레벨 다운");
			}
		} else if (KeyEvent.KEYCODE_MEDIA_STOP == keyCode
				|| KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == keyCode
				|| KeyEvent.KEYCODE_MEDIA_FAST_FORWARD == keyCode) {
			// these keys have no action here
		} else if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Runs the root click action installed by isBlocking, which leads to reloadScene.
			rootView.performClick();
		} else if (KeyEvent.KEYCODE_F12 == keyCode) {
			engine.showProgressBar();
		} else if (KeyEvent.KEYCODE_0 == keyCode) {
			if (GameConfig.cheatEnabled) {
				// Switches the help text drawn by render.
				showTeamIds = !showTeamIds;
				saveUserData("치트키:팀구성 보기");
			}
		}
	}

	/**
	 * Closes the team menu.
	 */
	public void refreshView() { resetCursor(); }

	/**
	 * Hides the team popup menu and removes the first sprite of each button row from the views.
	 * Touches, D-pad moves and tab changes call this to close the menu.
	 */
	public void resetCursor () {
		teamMenu.visible = false;
		for (int i = 0; i < teamMenu.buttons.length; i++) {
			Sprite menuLabel = teamMenu.buttons[i][0];
			removeView(menuLabel);
		}
	}

	/**
	 * Undoes everything toggleSellCard set when entering sell mode: overlays, title, button swap,
	 * grid height, slot panel and decor. It also empties the sell list.
	 */
	public void exitSellMode()
	{
		for (int i = 0; i < cardViews.size(); i++) {
			CharacterCardView cardView = cardViews.get(i);
			cardView.setSelected(false);
			cardView.cardIcon.setVisible(false);
			cardView.dimImage.setVisible(false);
			cardView.selectHint.visible = false;
		}

		titleLabel.setTextResource(R.string.team_title, 35);
		cardGrid.setHeightScale(318.0f);
		prevButton.visible = true;
		startButton.setVisible(true);
		sellButton.setVisible(false);
		cancelButton.setVisible(false);
		selectedCountLabel.visible = false;
		slotPanel.visible = true;
		sellMode = false;
		sellCards.clear();
		setDecorVisible(true);
	}

	public void removeCardFromPool(Unit unit) {

		CharPreset preset = gameContext.serverController.charPreset;

		boolean enableSlot = false;

		// Same mode choice as rebuildCardGrid. selectable is the team size, read before the unit
		// is removed.
		boolean props = preset.slot.equals("-") || preset.getCurrentList().isEmpty();

		if (!gameContext.isNotLoggedIn()) {
			enableSlot = !GameConfig.isNotInList(gameContext.userController.serverInfo.service.code);
		} else {
			enableSlot = props;
		}

		int selectable;
		if (enableSlot) {
			selectable = GameData.instance.getSlotCount();
		} else {
			selectable = preset.getCurrentList().size();
		}

		GameData.instance.slots.units.indexOf(unit);

		GameData.instance.slots.removeUnit(unit);

		// slice team cards
		int count = GameData.instance.slots.getUnitCount();
		// Everything after the first selectable entries becomes the reserve, so the first
		// selectable entries are taken to be the team. This throws if selectable is larger than
		// the remaining count.
		reserveList = new ArrayList<>(GameData.instance.slots.units.subList(selectable, count));

		// sort unselected cards
		ArrayList<Unit> oldList = teamList;
		ArrayList<Unit> newList = reserveList;
		sortAndMerge(oldList, newList);
	}

	/**
	 * Returns true only when canSpendPoints allows the cost and the logged spend has run.
	 * Otherwise it shows a notice and returns false. A ContextualException from the spend passes
	 * up to the caller.
	 */
	public boolean payEvolveCost(long cost, int number) throws ContextualException {
		boolean ok = false;

		if (GameData.instance.canSpendPoints(cost))
		{
			GameData.instance.spendCashWithLog(cost, "캐릭터번호(" + number +"번) 진화 : 구름조각 " + cost + " 소모");
			ok = true;
		} else {
			engine.showNotice(R.string.cloud_not_enough);
		}

		return ok;
	}

	public void evolveCard(final CharacterCardView cardView) throws ContextualException {
		Unit character = cardView.character;
		// The star and the description are captured before evolving, so the reward index and the
		// before-and-after log entry use the pre-evolution values.
		int starBeforeEvolve = character.unitData.star;
		String str = character.toString();
		Unit current = cardView.character;
		if (current.isFullyGrown()) {
			// 진화
			CharacterData data = CharacterManager.pickNextChar(current.unitNumber);
			if (data != null) {
				Unit nextChar = new Unit(data.number, current.roster);

				// substitute card
				current.copyFrom(nextChar);
			}
		}

		// update card view
		cardView.release();
		cardView.bind(cardView.character, cardView.slot, true);

		// Evolving can turn a team member into a character that another team member already is. In
		// that case it is sent back to the reserve, because a team cannot hold the same unitCode
		// twice.
		if (cardView.selectLabel.visible && isAlreadySelected(cardView.character)) {
			// remove if same card number
			removeFromTeam(cardView);
			engine.showTimedNotice(R.string.evol_same_card_select);
		} else {
			slotPanel.refresh();
		}

		if (!evolCosts.isEmpty()) {
			// The index is the old star minus one. For example, a 3-star unit uses
			// evolCosts.get(2).
			long cost = evolCosts.get(starBeforeEvolve - 1).intValue();

			GameData.instance.storeStock(cost);

			StringBuilder builder = new StringBuilder()
					.append(resources.getString(R.string.team_msg_evol_event_01)).append(" ").append(cost)
					.append(resources.getString(R.string.kr_count)).append(" ");

			String message = StringHelper.appendResourceString(resources, R.string.team_msg_evol_event_02, builder);

			engine.showNoticeText(message);

			saveUserData("진화 이벤트:" + cost);
			gameContext.serverController.logWithValue("진화 이벤트:", cost);
		}

		gameContext.eventController.addProgress(1L, 2);

		saveUserData("캐릭터 진화:" + str + ">" + cardView.character.toString());
	}

	public void selectTab(String name, boolean fromRadio)
	{
		resetCursor();

		// With preset changes turned off, every tab tap vibrates and reloads with no cooldown.
		if (!GameConfig.presetChangeEnabled)
		{
			vibrator.vibrate(200);
			gameContext.startCharLoading(false);
		}
		else if (fromRadio)
		{
			// presetChangeTime is in seconds and is converted to milliseconds to compare with the
			// time since the last accepted tap.
			int interval = GameConfig.presetChangeTime * 1000;

			long currentTimeMs = System.currentTimeMillis();
			long tickTimeMs = currentTimeMs - lastRetryTime;

			int elapsedSeconds;

			if (tickTimeMs >= interval)
			{
				lastRetryTime = currentTimeMs;
				elapsedSeconds = 0;
			}
			else
			{
				// Rounded up to whole seconds. For example, 2500 ms since the last accepted tap
				// gives 3, and with a five-second interval the toast then asks for 5 + 1 - 3 = 3 more seconds.
				elapsedSeconds = (int)(tickTimeMs / 1000) + 1;
			}

			if (!retryWarned) {
				Log.d("REMAIN", String.valueOf(elapsedSeconds));

				if (elapsedSeconds > 0) {
					String str = GameConfig.isKorean() ? "$n초 뒤에 다시 시도해주세요." : "Please try again in $n seconds.";

					int remain = GameConfig.presetChangeTime + 1 - elapsedSeconds;

					activity.showToast(str.replace("$n", String.valueOf(remain)));
					return;
				}

				vibrator.vibrate(200);
				gameContext.startCharLoading(false);
			}

			// Only a tap that was not stopped by the cooldown gets here, so later taps are checked
			// against the interval.
			retryWarned = false;
		}

		slotData.slot = name;

		// A tab that holds a saved team rebuilds teamList in shared-list order from the tab's slot
		// indexes. A tab that is empty or all "0,0,0,0,0" is filled from the current team and
		// saved instead.
		if (!name.equals("-") && !slotData.getCurrentList().isEmpty() && !slotData.getCurrentData().equals("0,0,0,0,0")) {

			teamList.clear();
			reserveList.clear();

			for (Unit entry : GameData.instance.slots.units) {

				boolean val = slotData.getCurrentList().contains(entry.slotIndex);

				if (val) {
					teamList.add(entry);
				} else {
					reserveList.add(entry);
				}
			}

			sortAndMerge(teamList, reserveList);

			rebuildCardGrid(true);
			slotPanel.refresh();
		} else {

			slotData.getCurrentList().clear();

			for (int i = 0; i < teamList.size(); i++) {
				Unit unit = teamList.get(i);

				slotData.addToSlot(unit.slotIndex);
			}

			TeamSlotStore slotStore = slotPanel.slotData;
			String slotString = slotStore.serializeSlots();
			slotStore.saveSlots(slotString);

			sortAndMerge(teamList, reserveList);

			slotPanel.refresh();
		}

		tabA.setTextureName("te_tdecA.png");
		tabB.setTextureName("te_tdecB.png");
		tabC.setTextureName("te_tdecC.png");

		switch (name)
		{
			// "-" has no tab of its own, so it is redirected to tab A. Because that call passes
			// fromRadio, it goes through the cooldown path.
			case "-":
			{
				selectTab("A", true);
			}
			break;

			case "A":
			{
				// Each tab has its own slot panel texture. The highlight and marker are offset by
				// fixed amounts from the chosen tab's widthUnits and heightUnits.
				slotPanel.setTextureName("te_slot.png");
				tabA.setTextureName("te_tdecA_select.png");
				tabHighlight.setWidthScale((tabA.widthUnits - 3.0f));
				tabHighlight.setHeightScale((tabA.heightUnits - 4.0f));
				selectionMarker.setWidthScale((tabA.widthUnits + 4.0f));
				selectionMarker.setHeightScale((tabA.heightUnits + 7.0f));
			}
			break;

			case "B":
			{
				slotPanel.setTextureName("te_slot2.png");
				tabB.setTextureName("te_tdecB_select.png");
				tabHighlight.setWidthScale((tabB.widthUnits - 3.0f));
				tabHighlight.setHeightScale((tabB.heightUnits - 4.0f));
				selectionMarker.setWidthScale((tabB.widthUnits + 4.0f));
				selectionMarker.setHeightScale((tabB.heightUnits + 7.0f));
			}
			break;

			case "C":
			{
				slotPanel.setTextureName("te_slot3.png");
				tabC.setTextureName("te_tdecC_select.png");
				tabHighlight.setWidthScale((tabC.widthUnits - 3.0f));
				tabHighlight.setHeightScale((tabC.heightUnits - 4.0f));
				selectionMarker.setWidthScale((tabC.widthUnits + 4.0f));
				selectionMarker.setHeightScale((tabC.heightUnits + 7.0f));

			}
			break;
		}

		gameContext.stopSceneRender();
	}

	public void checkDuplicateSlots() throws ContextualException {

		if (!GameConfig.checkSameChar) {
			return;
		}

		// Despite its name, this is true in the first-N mode, where the team is the first numSlot
		// units. Otherwise the team is looked up by the preset's slot ids.
		boolean emptyList = false;
		CharPreset preset = gameContext.serverController.charPreset;

		boolean props = preset.slot.equals("-") || preset.getCurrentList().isEmpty();

		if (!gameContext.isNotLoggedIn()) {
			emptyList = !GameConfig.isNotInList(gameContext.userController.serverInfo.service.code);
		} else {
			emptyList = props;
		}

		int numSlot;

		if (emptyList) {
			numSlot = GameData.instance.getSlotCount();
		} else {
			numSlot = preset.getCurrentList().size();
		}

		ArrayList<Unit> listA = GameData.instance.slots.units;
		ArrayList<Unit> occupiedSlot = new ArrayList<>();

		boolean foundSlotError = false;

		// Compares each team member's unitCode with the earlier ones and stops at the first
		// repeat. For example, codes A, B, A trigger on the third member.
		for (int i = 0; i < numSlot; ++i)
		{
			Unit unitSlot;

			if (emptyList) {
				unitSlot = listA.get(i);
			} else {
				int slotCode = (Integer) preset.getCurrentList().get(i);
				unitSlot = GameData.instance.slots.getUnitById(slotCode);
			}

			boolean alreadyInSlot = false;

			if (!occupiedSlot.isEmpty()) {
				for (int j = 0; j < occupiedSlot.size(); ++j) {
					Unit unit = occupiedSlot.get(j);

					if (unit.unitCode.equals(unitSlot.unitCode)) {
						alreadyInSlot = true;
						break;
					}
				}
			}

			if (alreadyInSlot) {
				foundSlotError = true;
				break;
			}

			occupiedSlot.add(unitSlot);
		}

		if (foundSlotError) {

			// Resets the party with fillPartyIds(5), records and reports the reset, shows a
			// message, and ends the process 2000 ms later so the game restarts from the reset
			// data.
			GameData.instance.wallet.party.fillPartyIds(5);

			saveUserData("캐릭터 중복 출전 자동 초기화");
			gameContext.serverController.reportError("캐릭터 중복 출전 자동 초기화");

			gameContext.activity.showMessage(R.string.char_duplicate_error);

			// kill the process after the message has been shown
			gameContext.activity.glSurfaceView.postDelayed(new Runnable() {
				@Override
				public void run() {
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}, 2000);
		}
	}

	@Override
	public void initialize(ExtraData param) {
		super.initialize(param);
		// The lists are created first because the grid, tab and sell code below all use them.
		teamList = new ArrayList<>();
		reserveList = new ArrayList<>();
		cardViews = new ArrayList<>();
		sellCards = new ArrayList<>();

		// Set before rebuildCardGrid and selectTab, both of which read the preset.
		slotData = dataStore.charPreset;

		vibrator = (Vibrator) context.getSystemService("vibrator");

		MenuScene eventController = gameContext.inputController;

		if (eventController != null) {
			StageContext mapView = eventController.mapView;
			if (mapView != null && StageContext.cachedSceneId != 999) {
				StageContext.cachedSceneId = 999;
			}
		}

		excludedTextures.add("");

		Sprite background = new Sprite("co_bg.jpg", 0, 0, 1280, 720, gameContext);
		allViews.add(background);

		titleLabel = new TextBlock(467, 51, 347, 57, gameContext);
		titleLabel.setStroke(7, Color.BLACK);
		titleLabel.setTextResource(R.string.team_title, 35);
		allViews.add(titleLabel);

		slotPanel = new CardSlotPanel("te_slot.png", 130, 144, 1020, 165, this);
		allViews.add(slotPanel);
		// Drops on the slot panel are handled by its idle action. Registering the panel in
		// dragTargets lets a dragged card land on it.
		AnimationBase dragDropAction = new DragDropAction(this);
		dragDropAction.target = slotPanel;
		slotPanel.idleAction = dragDropAction;
		dragTargets.add(slotPanel);

		selectedCountLabel = new TextBlock(437, 121, 430, 57, gameContext);
		selectedCountLabel.setStroke(6, Color.BLACK);
		allViews.add(selectedCountLabel);
		selectedCountLabel.visible = false;

		prevButton = new TextBlock("co_leftbt.png", 423, 630, 216, 71, gameContext);
		prevButton.setDisabled(true);
		prevButton.setClickAction(new ReturnAction(this, self));

		TextBlock prevButtonTitle = new TextBlock(56, 12, 144, 43, gameContext);
		prevButtonTitle.setStroke(5, Color.BLACK);
		prevButtonTitle.setTextResource(R.string.btn_prev, 22);
		prevButton.insertChild(prevButtonTitle);

		allViews.add(prevButton);
		addTouchable(prevButton);

		// The start and sell buttons share one position. Sell mode swaps which of them is visible,
		// and cancel does the same with the back button.
		startButton = new Sprite("co_button2.png", prevButton.innerX - 18, 630, 216, 71, gameContext);

		startButton.setClickAction(new ClearSelectionAction(this, self));

		TextBlock textBlock = new TextBlock(36, 12, 144, 43, gameContext);
		textBlock.setStroke(5, Color.BLACK);
		textBlock.setTextResource(R.string.main_btn_start, 22);
		startButton.insertChild(textBlock);

		allViews.add(startButton);
		addTouchable(startButton);

		okButton = new TextBlock("mm_mainbt.png", 532, 629, 216, 71, gameContext);
		okButton.setStroke(5, Color.BLACK);
		okButton.setTextResource(R.string.str_pop_ok, 26);
		okButton.visible = false;
		okButton.setClickAction(new RefreshTeamAction(this, self));

		allViews.add(okButton);
		addTouchable(okButton);

		(cancelButton = new TextBlock("co_leftbt.png", 423, 630, 216, 71, gameContext)).setDisabled(true);
		cancelButton.setClickAction(new ShowPanelAction(this, self));

		TextBlock cancelTextBlock = new TextBlock(56, 12, 144, 43, gameContext);
		cancelTextBlock.setStroke(5, Color.BLACK);
		cancelTextBlock.setTextResource(R.string.str_pop_cancel, 22);
		cancelButton.insertChild(cancelTextBlock);

		allViews.add(cancelButton);
		addTouchable(cancelButton);

		cancelButton.setVisible(false);
		// sell button for sell mode
		sellButton = new Sprite("co_button3.png", prevButton.innerX - 18, 630, 216, 71, gameContext);

		sellButton.setClickAction(new SellConfirmAction(this, self));

		TextBlock sellButtonTitle = new TextBlock(36, 12, 144, 43, gameContext);
		sellButtonTitle.setStroke(5, Color.BLACK);
		sellButtonTitle.setTextResource(R.string.team_menu_sell, 22);
		sellButton.insertChild(sellButtonTitle);

		allViews.add(sellButton);
		addTouchable(sellButton);

		sellButton.setVisible(false);

		// card quantity
		countLabel = new TextBlock(1005, 105, 249, 29, gameContext);
		countLabel.setStroke(5, Color.BLACK);
		countLabel.setTextColor(Color.WHITE);
		boolean enable = false;

		CharPreset preset = gameContext.serverController.charPreset;

		boolean props = preset.slot.equals("-") || preset.getCurrentList().isEmpty();

		if (!gameContext.isNotLoggedIn()) {
			enable = !GameConfig.isNotInList(gameContext.userController.serverInfo.service.code);
		} else {
			enable = props;
		}

		int selected;

		if (enable) {
			selected = GameData.instance.getSlotCount();
		} else {
			selected = preset.getCurrentList().size();
		}

		int totalCard = GameData.instance.slots.units.size();

		// The stored list is expected to have the team first, as sortAndMerge leaves it, so the
		// first selected entries form the team.
		teamList = new ArrayList<>(GameData.instance.slots.units.subList(0, selected));
		reserveList = new ArrayList<>(GameData.instance.slots.units.subList(selected, totalCard));

		sortAndMerge(teamList, reserveList);

		if (enable) {
			rebuildCardGrid(true);
		} else
		{
			rebuildCardGrid(false);
		}

		allViews.add(countLabel);

		// Created before selectTab runs, because selectTab calls resetCursor, which uses the menu.
		teamMenu = new TeamMenuView("te_smpopup3.png", 143, 46, 137, 273, this);
		teamMenu.visible = false;

		// Makes the first tab tap after opening skip the cooldown, as described at the field.
		retryWarned = true;

		// Tabs exist only when presets decide the team, which is the opposite of the slot-count
		// mode.
		if (gameContext.isNotLoggedIn() || GameConfig.isNotInList(gameContext.userController.serverInfo.service.code)) {
			tabA = new Sprite("te_tdecA.png", 160, 103, 67, 37, gameContext);
			tabA.setClickAction(new TabAAction(this));
			tabA.scaleOnPress = false;

			allViews.add(tabA);
			addTouchable(tabA);

			tabB = new Sprite("te_tdecB.png", 234, 103, 67, 37, gameContext);
			tabB.setClickAction(new TabBAction(this));
			tabB.scaleOnPress = false;

			allViews.add(tabB);
			addTouchable(tabB);

			tabC = new Sprite("te_tdecC.png", 308, 103, 67, 37, gameContext);
			tabC.setClickAction(new ModeTabAction(this));
			tabC.scaleOnPress = false;

			allViews.add(tabC);
			addTouchable(tabC);

			tabHighlight = new Sprite("te_tdec_f.png", 157, 99, 73, 43, gameContext);
			allViews.add(tabHighlight);

			selectionMarker = new Sprite("te_tdec_active.png", 164, 110, 21, 21, gameContext);

			allViews.add(selectionMarker);

			// Applies the saved tab before decorSprites is filled. selectTab does not call
			// setDecorVisible, so the list being null here does not matter.
			selectTab(slotData.slot, false);

			decorSprites = new ArrayList<>();

			decorSprites.add(tabA);
			decorSprites.add(tabB);
			decorSprites.add(tabC);
			decorSprites.add(tabHighlight);
			decorSprites.add(selectionMarker);
		}

		createStatusBar();

		// create star combo effect
		int twinkleTextureId = textureManager.loadTextureId("image/menu/96_effect/ef_twinkle2.png");
		sparkleEffect = new Sprite(gameContext);
		sparkleEffect.setBounds(twinkleTextureId, 282, 67, 713, 512, gameContext);
		sparkleEffect.setVisible(false);

		SpinAnimationConfig starAnimation = new SpinAnimationConfig(this);
		sparkleEffect.attachAnimator(starAnimation);

		allViews.add(sparkleEffect);

		evolveFromCard = new CharacterCardView(537, 200, 205, 303, gameContext);

		// set the pivot at the center of the sprite
		evolveFromCard.setPivot(evolveFromCard.pivotCenterX, evolveFromCard.pivotCenterY);

		evolveFromCard.visible = false;

		allViews.add(evolveFromCard);

		evolveToCard = new CharacterCardView(537, 200, 205, 303, gameContext);

		// set the pivot at the center of the sprite
		evolveToCard.setPivot(evolveToCard.pivotCenterX, evolveToCard.pivotCenterY);

		evolveToCard.visible = false;

		allViews.add(evolveToCard);

		showTeamIds = false;

		helpText = new MultiLineText(30.0f, 100.0f, 400, 600, gameContext);
		helpText.setShadowColor(Color.WHITE);
		helpText.setTextColor(Color.BLACK);
		helpText.setAlign(Paint.Align.LEFT);

		String text = "1. 빨간색 버튼\n -포커스 된 캐릭터 최대레벨 5 감소\n\n2. 파란색 버튼\n -포커스 된 캐릭터 최대레벨 5 증가\n";

		helpText.setTextFitted(text, 28, true);

		evolCosts = new ArrayList<>();

		try {
			evolCosts = dataStore.loadEvolCosts();
		} catch (ContextualException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		slotCells = new ArrayList<>();

		// Eight key-guide cells along the bottom, four on each side of the centre buttons,
		// numbered 1 to 8. The contains check keeps each one from being added to touchableViews
		// twice.
		int[] slotX = {37, 125, 213, 301, 897, 985, 1073, 1161};

		for (int i = 0; i < 8; ++i) {
			// create tile item
			KeyGuideView slotCell = new KeyGuideView(slotX[i], 625f, 82, 82, gameContext, this, i + 1);

			allViews.add(slotCell);

			if (!touchableViews.contains(slotCell)) {
				touchableViews.add(slotCell);
			}

			slotCells.add(slotCell);
		}

		if (param != null && param.data.get("enableEvol").equals("max")) {
			engine.showNotice(R.string.level_up_max_evol);
		}
	}

	public void playEvolveEffect(final Unit oldChar, final Unit newChar, final CharacterCardView card) {
		// ready stays false until the second card animation finishes, when the sink below sets it
		// back to true.
		ready = false;

		setDecorVisible(false);

		if (evolveFromCard != null) {
			evolveFromCard.release();
		}

		if (evolveToCard != null) {
			evolveToCard.release();
		}

		titleLabel.setTextResource(R.string.team_title_evol, 28);
		slotPanel.visible = false;
		cardGrid.visible = false;
		prevButton.visible = false;
		startButton.setVisible(false);

		evolveFromCard.visible = true;
		evolveFromCard.bind(oldChar, card.slot, true);

		// The old card animates from 1.5 to 0 over 500 ms. When its sink fires, the old card is
		// hidden and the evolved card is shown.
		Animation scaleAnimation = new Animation() {
			@Override
			public void apply() {
				duration = 500;
				fromTranslateX = 1.5f;
				toTranslateX = 0;
			}
		};
		AnimationSink animListener = new AnimationSink() {
			@Override
			public void dispatch(Animation animation) {
				evolveFromCard.visible = false;

				Sprite cardView = evolveToCard;

				cardView.visible = true;
				cardView.setEnabled(true);
			}
		};
		scaleAnimation.interpolator = animListener;

		evolveFromCard.attachAnimator(scaleAnimation);

		evolveToCard.bind(newChar, card.slot, true);

		// The evolved card animates from 0 to 1.5 over 500 ms. Its sink shows the OK button and
		// the sparkle and sets ready again.
		final Animation scaleAnimation2 = new Animation() {
			@Override
			public void apply() {
				duration = 500;
				fromTranslateX = 0;
				toTranslateX = 1.5f;
			}
		};
		AnimationSink animListener2 = new AnimationSink() {
			@Override
			public void dispatch(Animation animation) {
				okButton.visible = true;

				sparkleEffect.setEnabled(true);
				sparkleEffect.setVisible(true);
				ready = true;
			}
		};
		evolveToCard.attachAnimator(scaleAnimation2);
		scaleAnimation2.interpolator = animListener2;

		evolveFromCard.setEnabled(true);

		// The key-guide cells are hidden so nothing under the evolution display can be tapped.
		for (int i = 0; i < slotCells.size(); ++i)
		{
			KeyGuideView keyGuideView = slotCells.get(i);
			keyGuideView.visible = false;
		}
	}

	/**
	 * Distance between card origins in the grid (card width plus gap), set by rebuildCardGrid.
	 */
	public int cardSpacing;

	@Override
	public Sprite onTouchEvent(TouchEvent event) {
		// Views handled by the base screen take the touch first. The grid gets it only when
		// nothing else claimed it.
		Sprite touched = super.onTouchEvent(event);

		if (touched == null) {
			if (cardGrid != null && cardGrid.visible) {
				touched = cardGrid.onTouch(event);

				// 2: move
				if (event.action == 2) {
					resetCursor();
				}
			}
		}

		// 0: down
		if (event.action == 0)
		{
			// A touch that lands on empty space or on a character card closes the team menu.
			if (touched == null || touched instanceof CharacterCard) {
				resetCursor();
			}
		}

		return touched;
	}

	@Override
	public void loadTextureSet() {

		super.loadTextureSet();
	}
}
