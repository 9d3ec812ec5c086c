/*
 * Runs the screen where one item is upgraded to its next grade by using other items of the same
 * tier and grade. initialize reads the unit and the item from the extras and asks the server
 * whether an upgrade event applies. It then builds the background, the result board, the insurance
 * gauge, the buttons and the scrolling material list, in that order, because later steps read
 * eventActive, slotRow and navButtons. Tapping list entries fills the board's slots. The combine
 * button checks gold and a full board, then opens a cost popup whose confirm calls combineItem and
 * withdraws the gold. The previous and OK buttons, a root tap, the back key and a load failure all
 * lead through reloadScene to the ranking screen.
 */
package app.item.combine;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import zennodex.mobile.eldorado.R;
import app.util.StringHelper;
import app.cache.gear.Unit;
import app.battle.ui.ExtraData;
import app.battle.ui.GameScreen;
import app.ui.menu.popup.ButtonAction;
import app.focus.ButtonGrid;
import app.item.model.ItemData;
import app.item.model.ItemGenerator;
import app.item.model.ItemInstance;
import game.item.list.ItemDetailView;
import app.team.card.DetailPanel;
import app.controller.MainController;
import app.anim.base.AnimationBase;
import app.anim.base.TimedAnimation;
import app.anim.engine.Animation;
import app.anim.engine.AnimationSink;
import app.config.GameConfig;
import app.data.GameData;
import app.error.ContextualException;
import app.gl.TouchEvent;
import f.b.util.NumberUtil;
import app.scene.sprite.ScrollLayout;
import app.scene.sprite.Sprite;
import app.text.TextBlock;

import java.util.ArrayList;
import java.util.Locale;

/**
 * CombineBoardPanel, ItemLevelupEffectPanel, CombineSlowTween, CombineResultAction and
 * CombineCloseListener are each built with this screen, and createResultView reads itemIconId back
 * through the board's screen field, so these public fields are shared state and not only locals.
 */
public class ItemCombineScreen extends GameScreen {

	/**
	 * itemData is the item being upgraded, from the "itemData" extra; resultInfo is its next grade
	 * from getNext, filled in createResultView.
	 */
	public ItemInstance itemData;
	public Unit charData;
	public ItemData resultInfo;

	public TextBlock prevButton;
	public Sprite combineButton, levelUpBg;
	public TextBlock okButton;
	public TextBlock titleLabel;
	public DetailPanel costPopup;

	public ScrollLayout slotList;
	public CombineBoardPanel slotRow;
	public CombineFailRatePanel insureView;
	public ItemLevelupEffectPanel levelUpEffect;
	public ItemDetailView resultSlot;
	public Sprite twinkleEffect;

	/**
	 * Both ids come from the big image paths: itemIconId is set in initialize before any view is
	 * built, and resultIconId is set in createResultView.
	 */
	public int itemIconId;
	public int resultIconId;
	/**
	 * eventActive is set only by checkEventItemUp; when true the board shows the guaranteed layout
	 * and combineItem skips both insurance and the roll. busy is false on initialize and true once
	 * combineItem runs, after which onKeyEvent ignores every key.
	 */
	public boolean eventActive;
	public boolean busy;
	/**
	 * Taken from gameContext.purchaseController in initialize; combineItem uses it to create the
	 * upgraded item.
	 */
	public ItemGenerator combiner;

	/**
	 * navButtons holds the previous/combine row and is the focus group while choosing materials;
	 * confirmButtons holds only the OK button.
	 */
	public ButtonGrid navButtons;
	public ButtonGrid confirmButtons;

	public ItemCombineScreen(MainController activity) {
		super(activity);
		screenName ="24_item_combine";
	}

	/**
	 * Besides answering false, this installs the root view's click action, so a tap on the root,
	 * or the back key (which performs that click), leaves through reloadScene.
	 */
	@Override
	public boolean isBlocking() {

		rootView.setClickAction(new AnimationBase() {
			@Override
			public void reset() {
				reloadScene();
			}
		});

		return false; 
	}

	@Override
	public void reloadScene() {

		// Only charData is passed on; the item being upgraded is not carried back.
		ExtraData extras = new ExtraData();
		extras.data.put("charData", charData);
		engine.transitionScene(self, engine.rankingView, extras);
	} 

	// asks the server whether the item's grade takes part in the upgrade event
	public void checkEventItemUp() throws ContextualException {
		// Cleared before the request so that a thrown error, or a response without the grade,
		// leaves the event off.
		eventActive = false;
		GameData gd = dataStore;
		ContentValues data = StringHelper.newContentValuesChecked(gd);
		data.put("id", GameData.instance.getId());
		data.put("versionName", GameConfig.versionName);
		// The request carries the player id, versionName and versionCode; a null or empty reply,
		// or one containing "error", aborts initialize through the exception.
		String result = StringHelper.updateWithBuilder(StringHelper.putAndStartBuilder(data, "versionCode", GameConfig.versionCode),
				GameConfig.baseUrl, "event/event_item_up.php", gd, data);
		if(result == null || result.isEmpty() || result.contains("error"))
			throw new ContextualException("eventItemUp");

		// The event counts as active when the item's grade text appears anywhere in the reply, as
		// a plain substring match.
		if(result.contains(itemData.data.grade))
			eventActive = true;
	}

	@Override
	public void update() {
		// Both holds are null-checked because slotList exists only after createItemList and
		// levelUpEffect only after combineItem.
		super.update();
		if(slotList != null)
			slotList.checkHold();
		if(levelUpEffect != null)
			levelUpEffect.checkHold();
	}

	@Override
	public void render(float[] vp) {
		super.render(vp);

		// slotList is never added to allViews, so this call is what draws it, after and therefore
		// above the base views.
		if(slotList != null)
			slotList.draw(vp);
	}

	public void createTwinkleEffect() {
		int id = textureManager.getTextureId("image/menu/96_effect/ef_twinkle2.png");
		twinkleEffect = new Sprite(gameContext);
		// Starts hidden; the 5000 ms rotation from 0 to 360 is attached now but is not shown until
		// something makes the sprite visible.
		twinkleEffect.setup(id, 282f, 67f, 713, 512, gameContext);

		twinkleEffect.setVisible(false);
		Animation tanim = new Animation() {

			@Override
			public void apply() {
				fromRotation = 0;
				toRotation = 360;
				duration = 5000;
				type = 2;
			}

		};
		twinkleEffect.attachAnimator(tanim);

		// draw over background
		allViews.add(twinkleEffect);		
	}

	/**
	 * Added first among the views of initialize, so the background comes ahead of everything else
	 * in allViews.
	 */
	public void createLevelUpBackground() {
		int id = textureManager.getTextureId("image/menu/8_levelup/lu_bg.jpg");
		levelUpBg = new Sprite(gameContext);
		levelUpBg.setup(id, 0, 0, 1280, 720, gameContext);

		allViews.add(levelUpBg);

		// title
		titleLabel = new TextBlock(467, 51, 347, 57, gameContext);
		titleLabel.setStroke(7, 0xFF000000);
		titleLabel.setTextResource(R.string.item_combine_title, 35);
		allViews.add(titleLabel);
	}

	public void createResultView() {
		// The next grade's data drives the success icon here and the item that combineItem creates
		// on success.
		resultInfo = itemData.data.getNext();
		resultIconId = textureManager.getTextureId(resultInfo.bigImagePath);
		
		// base slot
		slotRow = new CombineBoardPanel(0f, 129f, 1280, 302, this);
		slotRow.setPivot(slotRow.pivotCenterX, slotRow.pivotCenterY);
		allViews.add(slotRow);
		
		CombineBoardPanel board = slotRow;
		ItemInstance item = itemData;
		ItemData next = resultInfo;
		// The current item's card sits on the left of the board; the outcome icons built below sit
		// on the right.
		board.itemCard = new ItemDetailView(141f, 57f, 130, 160, board.engine);
		board.itemCard.showItem(board.screen.itemIconId, item, null);
		board.insertChild(board.itemCard);
		// With the event on, only the next grade's icon and a 100 percent badge are shown; there
		// is no failure outcome to display.
		if(eventActive) {
			// event upgrades always succeed
			int nextTexture = board.textureManager.getTextureId(next.mdImagePath);
			Sprite nextIcon = new Sprite(board.engine);
			nextIcon.setup(nextTexture, 914f, 84f, 128, 98, board.engine);
			board.insertChild(nextIcon);
			board.insertChild(new Sprite("it_levelup_100percent.png", 991f, 72f, 64, 64, board.engine));
			board.insertChild(new Sprite("sm_eventicon.png", 786f, 26f, 75, 51, board.engine));
		} else {
			// success result
			int nextTexture = board.textureManager.getTextureId(next.mdImagePath);
			Sprite nextIcon = new Sprite(board.engine);
			nextIcon.setup(nextTexture, 823f, 84f, 128, 98, board.engine);
			board.insertChild(nextIcon);
			TextBlock successLabel = new TextBlock("it_levelup_success.png", 900f, 72f, 64, 64, board.engine);
			successLabel.setTextColorRgb(90, 49, 26);
			successLabel.setTextResource(R.string.item_combine_success, 18);
			board.insertChild(successLabel);

			// fail result
			int currentTexture = board.textureManager.getTextureId(item.data.mdImagePath);
			Sprite currentIcon = new Sprite(board.engine);
			currentIcon.setup(currentTexture, 1000f, 84f, 128, 98, board.engine);
			board.insertChild(currentIcon);
			TextBlock failLabel = new TextBlock("it_levelup_fail.png", 1077f, 72f, 64, 64, board.engine);
			failLabel.setTextResource(R.string.item_combine_fail, 18);
			board.insertChild(failLabel);
		}

		// upgrade cost
		TextBlock costLabel = new TextBlock(937f, 191f, 110, 29, board.engine);
		costLabel.setTextColorRgb(255, 210, 0);
		// This is the same getUpgradeCost value that the combine button checks and that the popup
		// confirm withdraws.
		costLabel.setTextFitted(NumberUtil.formatNumber(item.data.getUpgradeCost()), 23, true);
		board.insertChild(costLabel);

		if(eventActive) {
			// The event box goes onto the screen at y 602, not into the board.
			String boxName = GameConfig.isKorean()?"it_upgradingeventbox.png":"it_upgradingeventbox_eng.png";
			Sprite eventBox = new Sprite(boxName, 959f, 602f, 296, 104, gameContext);
			allViews.add(eventBox);
		}

		// discount tag
		if(GameConfig.costRateEnabled) {
			String fileName = GameConfig.isKorean()?"it_50off.png":"it_50off_eng.png";
			// With costRateEnabled the tag's position is the point (1111, 263) minus the board's
			// width and height units, inserted into the board.
			Sprite tag = new Sprite(fileName, 1111-slotRow.widthUnits, 323-60-slotRow.heightUnits, 62, 64, gameContext);
			slotRow.insertChild(tag);				
		}
	}

	public void createButtons() {
		
		prevButton = new TextBlock("co_leftbt.png", 418, 630, 216, 71, gameContext);
		// Both navigation buttons start disabled here.
		prevButton.setDisabled(true);
		prevButton.setClickAction(new AnimationBase(self) {
			@Override
			public void reset() {
				reloadScene();
			}
		});
		TextBlock text = new TextBlock(10+46, 11, 144, 43, gameContext);
		text.setStroke(5, 0xFF000000);
		text.setTextResource(R.string.btn_prev, 26);
		prevButton.insertChild(text);
		allViews.add(prevButton);
		addTouchable(prevButton);

		combineButton = new Sprite("co_rightbt.png", 646, 630, 216, 71, gameContext);
		combineButton.setDisabled(true);
		combineButton.setClickAction(new AnimationBase(self) {
			@Override
			public void reset() {
				// NOTE: bank functions can throw
				try {
					// ensure sufficient gold
					if(!GameData.instance.canWithdrawBank(itemData.data.getUpgradeCost())) {
						engine.showNotice(R.string.gold_not_enough);
						return;
					}
					if(!slotRow.isFull()) {
						engine.showNotice(R.string.item_combine_not_enough);
						return;
					}
					showCostPopup(itemData.data.getUpgradeCost());
				} catch(ContextualException e) {
					activity.showToastResource(R.string.str_network_error_body);
				}
			}
		});
		text = new TextBlock(16, 12, 144, 43, gameContext);
		text.setStroke(5, 0xFF000000);
		text.setTextResource(R.string.item_btn_combine, 26);
		combineButton.insertChild(text);
		allViews.add(combineButton);
		addTouchable(combineButton);

		okButton = new TextBlock("mm_mainbt.png", 532, 629, 216, 71, gameContext);
		okButton.setStroke(5, 0xFF000000);
		okButton.setTextResource(R.string.str_pop_ok, 26);
		// Hidden until the result is shown; its tap also returns through reloadScene.
		okButton.visible = false;
		okButton.setClickAction(new AnimationBase() {
			@Override
			public void reset() {
				reloadScene();
			}
		});
		allViews.add(okButton);
		addTouchable(okButton);
		
		// One row of two lets the D-pad move left and right between previous and combine; OK gets
		// a grid of its own.
		Sprite[][] matrix = {
				{ prevButton, combineButton }, 
		};
		Sprite[][] matrix2 = {
				{ okButton }, 
		};
		
		navButtons = overlay.createGrid(matrix);
		confirmButtons = overlay.createGrid(matrix2);
	}

	public void createInsureCheckbox() throws ContextualException {

		insureView = new CombineFailRatePanel(1029, 72, 226, 85, gameContext);
		ItemInstance item = itemData;
		insureView.itemInfo = item;
		// The owned count is the insurance collected so far for this grade; it feeds both the
		// gauge and the rate text.
		int owned = insureView.engine.serverController.getOwnedCount(item.data.grade);
		// Without insurance, only the insure label stays visible, and the checkbox, gauge and rate
		// texts are hidden.
		if(insureView.isUninsured()) {
			insureView.insureLabel.visible = true;
			insureView.checkboxFrame.setVisible(false);
			insureView.gaugeBg.setVisible(false);
			insureView.gaugeFill.setVisible(false);
			insureView.rateLabel.visible = false;
			insureView.failLabel.visible = false;
		} else {
			// The checkbox texture name is built from the lower-cased grade, for example a grade
			// "B" gives item_failcheckbox_b.png.
			String checkboxName = StringHelper.concat("item_failcheckbox_", item.data.grade.toLowerCase(Locale.US), ".png");
			insureView.checkboxFrame.setTextureName(checkboxName);
			int threshold = GameConfig.itemInsureMax.get(item.data.gradeIndex).intValue();
			// The 1.0F factor makes the division floating point: 3 owned of a threshold of 10
			// fills 0.3 of the gauge, where integer division would give 0.
			insureView.gaugeFill.setProgress(owned * 1.0F / threshold);
			insureView.setRate(owned, threshold);
			insureView.failLabel.lineSpacing = GameConfig.density * 3.0F;
			// The description text has $g replaced by the grade, and replaceWithInt is given the
			// threshold and the "$n" marker.
			String description = StringHelper.replaceWithInt("", GameConfig.itemInsureMax.get(item.data.gradeIndex).intValue(),
					insureView.resources.getString(R.string.item_insure_des).replace("$g", item.data.grade), "$n");
			insureView.failLabel.setTextFitted(description, 10, false);
		}
		allViews.add(insureView);
	}

	// lists the other items of the same tier and grade as materials
	public void createItemList() {
		// collect items with same tier and grade index
		ArrayList<ItemInstance> items = new ArrayList<ItemInstance>();
		for(int i = 0; i < GameData.instance.messages.items.size(); i++) {
			ItemInstance item = GameData.instance.messages.items.get(i);
			// The item being upgraded is excluded by identity; candidates must match both its tier
			// and its gradeIndex.
			if(item != itemData && itemData.data.tier == item.data.tier && itemData.data.gradeIndex == item.data.gradeIndex)
				items.add(item);
		}
		final int countMax = 8;
		final int entryWidth = 130;
		final int entryHeight = 160;
		final int spacing = 20;
		int itemCount = items.size();
		// the visible width is capped, the rest is reached by scrolling
		int shownCount = itemCount>countMax? countMax : itemCount;
		int panelWidth = (shownCount*entryWidth) + ((shownCount-1)*spacing);
		// panelX is screenWidth minus half the panel width, using integer division on the width.
		float panelX = GameConfig.screenWidth - (panelWidth/2);
		slotList = new ScrollLayout(-1, panelX, 423, panelWidth, entryHeight, gameContext, 2, spacing, 0f);
		slotList.reverse = true;
		
		// The fling threshold of 30 is scaled by screen density.
		slotList.flingThreshold = 30 * GameConfig.density;

		for(int i = 0; i < itemCount; i++) {
			ItemInstance item = items.get(i);
			// Each entry is offset by 150, which is entryWidth plus spacing.
			final ItemDetailView slot = new ItemDetailView(150*i, 0, entryWidth, entryHeight, gameContext);
			slot.showItem(itemIconId, item, null);
			
			// The checkbox overlay sits at the card's top right; its texture name is what the
			// click handler tests for the checked state.
			slot.overlaySprite = new Sprite(slot.checkboxImage, 96, -7, 35, 36, slot.engine);
			slot.addChild(slot.overlaySprite);
			
			slot.setClickAction(new AnimationBase(self) {
				@Override
				public void reset() {
					ItemDetailView view = (ItemDetailView) target;
					// Items with extra data or the flag set cannot be used as material, and the
					// checkbox is left unchanged.
					if(view.selectedItem.hasExtra() || view.selectedItem.flag) {
						engine.showNotice(R.string.item_lock_select_cant_up);
						return;
					}
					
					// flip is true when the box is not showing the selected image, meaning this
					// tap selects the item.
					boolean flip = !view.overlaySprite.name.equals(view.checkboxSelectedImage);
					
					if(!flip) {
						// shift other slots when unchecking
						// slots: 1234 -> 2344 -> 2340
						CombineBoardPanel board = slotRow;
						// Only the first slot that holds this view is cleared.
						for(int i = 0; i < board.slots.size(); i++) {
							CombineSlot slot2 = board.slots.get(i);
							if(slot2.selectedItem == view) {
								slot2.clearItems();
								break;
							}
						}
						// A single forward pass closes one gap. Removing item 2 from [1,2,3,4]
						// gives [1,_,3,4], then [1,3,_,4], then [1,3,4,_].
						for(int i = 0; i < board.slots.size()-1; i++) {
							CombineSlot left = board.slots.get(i);
							CombineSlot right = board.slots.get(i+1);
							if(left.selectedItem==null) {
								left.setItem(right.selectedItem);
								right.clearItems();
							}
						}
					} else {
						// don't allow to check full slots
						if(slotRow.isFull()) {
							engine.showNotice(R.string.item_combine_full);
							return;
						}
						
						// add item to next available slot
						CombineSlot emptySlot = slotRow.findEmptySlot();
						if(emptySlot!=null)
							emptySlot.setItem(view);
						
						// focus the combine button once all slots are filled
						if(slotRow.isFull()) {
							overlay.curGroup = navButtons;
							overlay.curGroup.focused = combineButton;
							setFocusedView(overlay.curGroup.focused);
						}
					}
					// The checkbox is updated only when neither branch returned early, so it stays
					// in step with the board.
					view.overlaySprite.setTextureName(flip?view.checkboxSelectedImage:view.checkboxImage);
				}
			});
				
			slotList.children2.add(slot);
			slotList.insertChild(slot);
			slotList.collectAll(slot);
			// Entries do not take touches themselves; onTouchEvent hands touches to slotList,
			// which handles them for its children.
			slot.interactive = false; // use parent scroll touch listener
		}
		
		// set focusable grid
		overlay.curGroup = navButtons;
	}

	/**
	 * Opens the policy URL with the "#p3" fragment through ACTION_VIEW, then posts a note to
	 * dataStore; a failure to post is only printed.
	 */
	public void createPrivacyButton() {
		
		final TextBlock mediaButton = new TextBlock("ac_keyguide_skb.png", 1042, 657, 187, 32, gameContext);

		allViews.add(mediaButton);

		allViews.add(mediaButton);
		mediaButton.setClickAction(new AnimationBase() {

			@Override
			public void reset() {
				Intent goPrivacy = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(GameConfig.policyUrl + "#p3"));
				activity.startActivity(goPrivacy);
				try {
					dataStore.postMessage("개인정보처리 확인");
				} catch (ContextualException e) {
					e.printStackTrace();
				}
			}

		});

		// The contains check keeps the button from being listed twice among the touchables.
		if (!touchableViews.contains(mediaButton))
			touchableViews.add(mediaButton);
		
		mediaButton.setTextResource(R.string.prob_info, 20);
		
	}

	@Override
	public void initialize(ExtraData extras) {
		super.initialize(extras);
		busy = false;
		combiner = gameContext.purchaseController;
		charData = (Unit) extras.data.get("charData");
		itemData = (ItemInstance) extras.data.get("itemData");
		// itemIconId must be set before createResultView and createItemList, which draw the item
		// with it.
		itemIconId = textureManager.getTextureId(itemData.data.bigImagePath);

		try {
			// NOTE: the following content is skipped on error
			checkEventItemUp();
			createLevelUpBackground();
			loadTextureSet();
			createTwinkleEffect();
			createPrivacyButton();
			
			createResultView();
			createInsureCheckbox();
			createButtons();
			createItemList(); // upgradeable
			
			// result slot shown after combining
			resultSlot = new ItemDetailView(NumberUtil.centerX(130), 320, 130, 160, gameContext);
			resultSlot.visible = false;
			resultSlot.setPivot(resultSlot.pivotCenterX, resultSlot.pivotCenterY);
			allViews.add(resultSlot);
		} catch(ContextualException e) {
			engine.showNotice(R.string.str_network_error_body);
			// After a load error the notice is shown and the screen is left through a deferred
			// reloadScene.
			postAction(new AnimationBase() {
				@Override
				public void reset() {
					reloadScene();
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	// merged success/failure handler
	public void combineItem(ItemInstance selectedItem, final ItemData resultItem) throws ContextualException {

		final boolean success;

		// enough collected insurance guarantees the upgrade
		boolean insured = !insureView.isUninsured() && insureView.engine.serverController.getOwnedCount(insureView.itemInfo.data.grade) >= GameConfig.itemInsureMax.get(insureView.itemInfo.data.gradeIndex).intValue();

		// event upgrades always succeed
		if (eventActive) {
			success = true;
		} else {
			if (insured) {

				// reset the collected insurance on the server
				int threshold = GameConfig.itemInsureMax.get(insureView.itemInfo.data.gradeIndex).intValue();
				GameData insureData = insureView.dialogs;
				String grade = insureView.itemInfo.data.grade;
				String note = insureView.itemInfo.toString() + "확정 강화 초기화";
				ContentValues values = new ContentValues();
				// The reset request sends id, grade, a note with the item text, both version
				// fields and dbName; the reply is read as the new insurance count.
				StringHelper.putIdAndValue(GameData.instance, values, "id", "grade", grade);
				values.put("etc", note);
				values.put("versionName", GameConfig.versionName);
				values.put("versionCode", GameConfig.versionCode);
				String result = StringHelper.updateWithBuilder(StringHelper.putAndStartBuilder(values, "dbName", GameConfig.dbName),
						GameConfig.itemServerUrl, "Item/init_item_insure.php", insureData, values);
				if (result == null || result.isEmpty() || result.contains("error"))
					throw new ContextualException("initItemInsure");
				insureView.setRate(Integer.valueOf(result), threshold);
				success = true;

			} else {
				// With a success rate of 70, a roll of 70 succeeds and 71 fails.
				int successRate = GameConfig.itemUpProb.get(selectedItem.data.gradeIndex).intValue();
				int roll = NumberUtil.randomInt(1, 100);
				if (roll > successRate) {
					// A failure is reported through the insurance data with "no", and the count it
					// returns refreshes the gauge text.
					int nextRate = insureView.dialogs.upgradeItem(insureView.itemInfo.data.grade, insureView.itemInfo + "강화 실패", "no");
					int threshold = GameConfig.itemInsureMax.get(insureView.itemInfo.data.gradeIndex).intValue();
					insureView.setRate(nextRate, threshold);
					success = false;
				} else {
					// A rolled success is reported through dataStore with "yes"; event and insured
					// successes skip this call.
					dataStore.upgradeItem(itemData.data.grade, itemData + "강화 성공", "yes");
					success = true;
				}
			}
		}
		
		ItemInstance resultEquip;
		String logMessage;
		if(success) {
			// On success the old item's extra is cleared and the item is removed from the
			// inventory, and a fresh item of the result tier and grade index is created and added.
			selectedItem.extra = null;

			GameData.instance.messages.items.remove(selectedItem);

			// create target rank
			resultEquip = combiner.create(resultItem.tier, resultItem.gradeIndex);
			GameData.instance.messages.addItem(resultEquip);
			resultSlot.showItem(resultIconId, resultEquip, null);
			
			logMessage = selectedItem.toString() + "!등급업 " + success + "!" + resultEquip.toString();
		} else {
			resultSlot.showItem(itemIconId, selectedItem, null);
			
			logMessage = selectedItem.toString() + "!등급업 " + success;
		}
		
		// The list is rebuilt from the changed inventory and then hidden along with the board, the
		// gauge and the buttons.
		createItemList(); // upgradeable 
		busy = true;
		ready = false;
		insureView.visible = false;
		slotRow.visible = false;
		prevButton.visible = false;
		combineButton.setVisible(false);
		slotList.visible = false;
		levelUpEffect = new ItemLevelupEffectPanel(236, 246, 809, 157, this);
		levelUpEffect.setPivot(levelUpEffect.pivotCenterX, levelUpEffect.pivotCenterY);
		allViews.add(levelUpEffect);
		levelUpEffect.effectSprite.visible = true;

		Animation tween = new CombineSlowTween(this);
		levelUpEffect.attachAnimator(tween);
		// The tween's interpolator is the result action, which receives the outcome through its
		// "success" property.
		AnimationSink sink = tween.interpolator = new CombineResultAction(this);
		sink.properties.put("success", success);
        // The close listener starts with 2000 and is added to the screen's timers.
        TimedAnimation end = new CombineCloseListener(this, this);
        end.start(2000);
        timers.add(end);

		// remove materials regardless of server outcome
		for(int i = 0; i < slotRow.slots.size(); i++) {
			CombineSlot slot = slotRow.slots.get(i);
			// Each slot's material is removed from the inventory through the card it holds, and
			// the slot is emptied.
			GameData.instance.messages.items.remove(slot.selectedItem.selectedItem);
			slot.clearItems();
		}

		dataStore.logEvent(logMessage);

		// ruby reward of the upgrade event
		ItemInstance eventItem = itemData;
		try {

			// A non-empty count list gives the ruby count at the item's grade index; it is stored,
			// announced and logged. A failure here only shows a network error, since the upgrade
			// has already been applied.
			ArrayList<Integer> result = dataStore.getItemCounts();
			if(!result.isEmpty()) {
				long count = result.get(eventItem.data.gradeIndex).intValue();
				GameData.instance.storeStock(count);
				String titleString = resources.getString(R.string.team_msg_evol_event_01) + " " + count + resources.getString(R.string.kr_count) + " " + resources.getString(R.string.team_msg_evol_event_02);
				engine.showNoticeText(titleString);
				gameContext.serverController.logStat("아이템 진화 이벤트:", count);

				dataStore.logEvent("등급업 루비 이벤트:"+count+":"+eventItem.toString());
			}

		} catch (ContextualException e) {

			engine.showNetworkError(true, "checkEventItemUpRuby");

		}
	}

	/**
	 * The confirm action checks the gold again, closes the popup, runs combineItem and then
	 * withdraws the cost. If combineItem throws, the withdrawal is skipped.
	 */
	public void showCostPopup(long price) {
		costPopup = new DetailPanel(359, 185, 563, 350, gameContext);
		costPopup.setTitle(resources.getString(R.string.item_combine_pop_title));
		costPopup.priceLabel.setTextFitted(NumberUtil.formatNumber(price), 25, true);
		costPopup.setCountText(R.string.pop_cost);		
		costPopup.setIconByKey("po_goldbar.png");
		
		String popMessage = resources.getString(R.string.item_combine_warn);
    	TextBlock dMessage = new TextBlock(10, 115, costPopup.widthPx-20, 30, gameContext);
		dMessage.setTextColorRgb(191, 2, 2);
		dMessage.setTextFitted(popMessage, 18, true);
    	costPopup.insertChild(dMessage);
			
		final ButtonAction h = new ButtonAction(gameContext) {

			@Override
			public void reset() {
				super.reset();
				try {
					long cost = itemData.data.getUpgradeCost();
					boolean userInputOk = GameData.instance.canWithdrawBank(cost);
					if(!userInputOk) {
						engine.showNotice(R.string.gold_not_enough);
						return;
					}
					// release and clear
					if (costPopup != null) {
						costPopup.release();
						costPopup = null;
					}
						
					combineItem(itemData, resultInfo);
					GameData.instance.withdrawFromBank(cost);
				} catch(ContextualException e) {
					engine.showNotice(R.string.str_network_error_body);
				}
			}
			
		};
		costPopup.okButton.setClickAction(h);

		// Dismissing only releases the popup, so the selected materials stay on the board.
		costPopup.setAction(new ButtonAction(gameContext) {

			@Override
			public void reset() {
				super.reset();
				// release and clear
				if (costPopup != null) {
					costPopup.release();
					costPopup = null;
				}
			}

		});
		
		// cheaper price icon
		if(GameConfig.costRateEnabled) {
			String fileName = GameConfig.isKorean()?"it_50off.png":"it_50off_eng.png";
			// The discount tag's position is the point (576, 372) minus the popup's width and
			// height units.
			Sprite tag = new Sprite(fileName, 576-costPopup.widthUnits, 372-costPopup.heightUnits, 62, 64, gameContext);
			costPopup.insertChild(tag);				
		}

		// display dialog
		engine.popPopup(costPopup);
	}

	@Override
	public Sprite onTouchEvent(TouchEvent event) {
		Sprite result = super.onTouchEvent(event);

		// special case for children
		if(result==null && slotList!=null && slotList.visible) {
			result = slotList.onTouch(event);
		}

		return result;
	}
	
	@Override
	public void onKeyEvent(int keyCode, KeyEvent event) {

		// keys are ignored while the result is shown
		if (busy)
			return;

		StringHelper.logInfoWithInt("keyCode", keyCode, "KeyListener");
		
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
		} else if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Performs the root view's click, whose action isBlocking sets to reloadScene.
			rootView.performClick();
		} else if (KeyEvent.KEYCODE_F12 == keyCode) {
			engine.showProgressBar();
		}

	}

}
