/*
 * Builds the pre-battle popup for stage, hard and dungeon modes. It shows a mode-dependent title,
 * three ruby-priced start items and a start button. Outside dungeon mode it also adds an enemy
 * card for the stage's last character. Each item click toggles a ruby hold on that item and
 * reports it to the stage. The start button sums the selected costs and records and sends one
 * purchase. release() queues stage.startBattle() through postAction. The constructor may return
 * early, but only after every button is in place.
 */
package app.game.battle;
import app.game.core.scene.field.StageContext;

import java.util.ArrayList;
import app.anim.base.AnimationBase;
import app.config.GameConfig;
import app.data.GameData;
import app.error.ContextualException;
import app.scene.sprite.PopupView;
import app.scene.sprite.Sprite;
import app.text.TextBlock;
import app.ui.menu.popup.ButtonAction;
import app.dungeon.DungeonStep;
import app.stage.StageDesign;
import app.battle.unit.CharacterData;
import app.battle.unit.CharacterManager;
import zennodex.mobile.eldorado.R;

public class FieldStartPopup extends PopupView {
	/**
	 * Holds the charLast values of up to three stages before this one in stageDesignList; it stays
	 * null in dungeon mode.
	 */
	public ArrayList<Integer> clearedStageIds;
	public StageContext stage;
	public Sprite headerImage;
	/**
	 * The three item buttons in slot order; the start button's action reads selected and
	 * rubyOption from each.
	 */
	public ArrayList<RubyItemButton> itemButtons;
	public EnemyInfoBox enemyInfoBox;
	public FieldStartPopup(int textureId, float x, float y, int width, int height, StageContext stage) {
		super(textureId, x, y, width, height, stage.gameContext);
		this.stage = stage;
		this.insertChild(this.headerImage = new Sprite(30.0F, 0.0F, 556, 79, this.engine));
		TextBlock headerLabel = new TextBlock(145.0F, 7.0F, 326, 56, this.engine);
		headerLabel.setStroke(4, -16777216);
		// If none of the mode checks below matches, title is still null when passed to
		// setTextFitted.
		String title = null;
		if ((StageContext.isStageMode())||(StageContext.isHardMode()))  {
			int stageNum;
			// Numbers restart every 20 stages: stageNum 23 gives (22 % 20) + 1 = 3, and stageNum
			// 20 gives 19 + 1 = 20.
			stageNum = (this.stage.stageDesign.stageNum - 1) % 20 + 1;
			// mapNum is 1-based, so map 1 reads mapNames index 0.
			title = GameConfig.mapNames.get((this.stage.mapNum - 1)) + " #" + stageNum;
			if (StageContext.isHardMode())
				title = "[Hard] " + title;
		}
		else if (StageContext.isDungeonMode()) {
			// In dungeon mode stageDesign is cast to DungeonStep; any other type here throws
			// ClassCastException.
			title = ((DungeonStep)this.stage.stageDesign).getTitle();
		}
		headerLabel.setTextFitted(title, 30, true);
		this.insertChild(headerLabel);
		this.itemButtons = new ArrayList<RubyItemButton>();
		RubyItemButton item1 = new RubyItemButton(resources.getString( R.string.ga_itembt1), 19.0F, 127.0F, 189, 202, this.engine);
		item1.setOverlay("ga_itembt_focus.png");
		// Slots 0 to 2 map one-to-one onto `GameConfig.startUpArr[0..2]`, so that array needs at
		// least three entries.
		IntPair rubyOption1 = GameConfig.startUpArr[0];
		// slot and rubyOption travel with the button into applyItemSlot and into the start
		// button's cost sum.
		item1.slot = 0;
		item1.rubyOption = rubyOption1;
		item1.setTitleText((new StringBuilder()).append(rubyOption1.percent).append("%").toString());
		item1.setCostText( rubyOption1.cost  + resources.getString( R.string.field_start_up_ruby)  );
		// this.target is cast to RubyItemButton, so this action must be attached to one.
		// applyItemSlot runs after every toggle, even when the player lacked rubies and the
		// selection did not change. A ContextualException from either call shows the network error
		// toast.
		item1.setClickAction(new AnimationBase(this.stage) {
			@Override
			public void reset() {
				try {
					RubyItemButton item = (RubyItemButton) this.target;
					item.toggleRubyPurchase();
					FieldStartPopup.this.stage.applyItemSlot(item);
				} catch (ContextualException error) {
					FieldStartPopup.this.activity.showToastResource( R.string.str_network_error_body);
				}
			}
		});
		this.insertChild(item1);
		this.buttons.add(item1);
		this.itemButtons.add(item1);
		RubyItemButton item2 = new RubyItemButton( resources.getString( R.string.ga_itembt2), 214.0F, 127.0F, 189, 202, this.engine);
		item2.setOverlay("ga_itembt_focus.png");
		IntPair rubyOption2 = GameConfig.startUpArr[1];
		item2.setTitleText((new StringBuilder()).append(rubyOption2.percent).append("%").toString());
		item2.slot = 1;
		item2.rubyOption = rubyOption2;
		item2.setCostText( rubyOption2.cost  + resources.getString( R.string.field_start_up_ruby)  );
		item2.setClickAction(new AnimationBase(this.stage) {
			@Override
			public void reset() {
				try {
					RubyItemButton item = (RubyItemButton) this.target;
					item.toggleRubyPurchase();
					FieldStartPopup.this.stage.applyItemSlot(item);
				} catch (ContextualException error) {
					FieldStartPopup.this.activity.showToastResource( R.string.str_network_error_body);
				}
			}
		});
		this.insertChild(item2);
		this.buttons.add(item2);
		this.itemButtons.add(item2);
		RubyItemButton item3 = new RubyItemButton(resources.getString( R.string.ga_itembt3), 409.0F, 127.0F, 189, 202, this.engine);
		item3.setOverlay("ga_itembt_focus.png");
		IntPair rubyOption3 = GameConfig.startUpArr[2];
		// Unlike the first two items, this title ends with the kr_count string instead of a
		// percent sign.
		item3.setTitleText((new StringBuilder()).append(rubyOption3.percent).append( resources.getString( R.string.kr_count)  ).toString());
		item3.slot = 2;
		item3.rubyOption = rubyOption3;
		item3.setCostText( rubyOption3.cost  + resources.getString( R.string.field_start_up_ruby)  );
		item3.setClickAction(new AnimationBase(this.stage) {
			@Override
			public void reset() {
				try {
					RubyItemButton item = (RubyItemButton) this.target;
					item.toggleRubyPurchase();
					FieldStartPopup.this.stage.applyItemSlot(item);
				} catch (ContextualException error) {
					FieldStartPopup.this.activity.showToastResource( R.string.str_network_error_body);
				}
			}
		});
		this.insertChild(item3);
		this.buttons.add(item3);
		this.itemButtons.add(item3);
		TextBlock startButton = new TextBlock("ga_sbt.png", 214.0F, 331.0F, 187, 66, this.engine);
		startButton.setStroke(4, -16777216);
		startButton.setOverlay("ga_sbt_focus.png");
		// Korean text uses size 24, other languages 21.
		int fontSize = GameConfig.isKorean() ? 24 : 21;
		startButton.setTextResourceWrapped( R.string.main_btn_start, fontSize, true);
		startButton.setClickAction(new ButtonAction(this.engine) {
			@Override
			public void reset() {
				super.reset();
				// Example: items costing 10 and 30 are selected and the third is not. totalCost is
				// 40 and rubyChange is -40, so recordPurchase gets -40 and the request string ends
				// with -40.
				int totalCost = 0;
				for (int i = 0; i < FieldStartPopup.this.itemButtons.size(); i++) {
					RubyItemButton item = FieldStartPopup.this.itemButtons.get(i);
					if (item.selected) {
						totalCost += item.rubyOption.cost;
					}
				}
				// With no item selected, nothing is recorded or sent.
				if (totalCost != 0) {
					GameData serverController = FieldStartPopup.this.engine.serverController;
					int rubyChange = -totalCost;
					serverController.recordPurchase("시작 아이템 구매", rubyChange);
					try {
						FieldStartPopup.this.engine.serverController.sendRequest("시작 아이템 구매" + rubyChange);
					} catch (ContextualException error) {
						error.printStackTrace();
					}
				}
			}
		});
		this.insertChild( startButton );
		this.items.add( startButton );
		// Show the enemy notice unless that enemy already led one of the previous three stages
		if  (!StageContext.isDungeonMode()) {
			this.clearedStageIds = new ArrayList<Integer>();
			// Stage 1 gets no enemy card at all.
			if (this.stage.stageDesign.stageNum != 1) {
				for (int i = 1; i <= 3; i++) {
					// Steps back through `GameConfig.stageDesignList` from this stage's index. The
					// loop stops as soon as the index would fall below 0.
					int prevStageIndex = GameConfig.stageDesignList.indexOf(this.stage.stageDesign) - i;
					if (prevStageIndex < 0) {
						break;
					}
					// If stageDesign is not in the list, indexOf gives -1, the first index is -2,
					// and the loop ends at once with an empty list. From index 5 the loop reads
					// indices 4, 3 and 2.
					StageDesign prevStage = GameConfig.stageDesignList.get(prevStageIndex);
					this.clearedStageIds.add(Integer.valueOf(prevStage.charLast));
				}
				if (this.clearedStageIds.contains(this.stage.stageDesign.charLast)) {
					// This return leaves the constructor; every button was already added above, so
					// only the enemy card is left out.
					return;
				}
				CharacterData enemy = GameConfig.enemyCharacters.get(this.stage.stageDesign.charLast);
				if (GameConfig.isKorean()) {
					this.enemyInfoBox = new EnemyInfoBox("ga_chnotice_kor.png", 661.0F, -31.0F, 267, 250, this.engine);
				} else {
					// Non-Korean builds pass the image name through localizeImageName, while
					// Korean builds use a fixed file.
					this.enemyInfoBox = new EnemyInfoBox(this.scene.localizeImageName("ga_chnotice.png"), 661.0F, -31.0F, 267, 250, this.engine);
				}
				EnemyInfoBox infoBox = this.enemyInfoBox;
				// The portrait path is built from enemy.number, so number 12 gives
				// image/menu/4_field_enemy/ga_enemy12.png.
				int imageId = infoBox.textureManager.getTextureId((new StringBuilder()).append("image/menu/4_field_enemy/ga_enemy").append(enemy.number).append(".png").toString());
				infoBox.enemyImage.setTextureId(imageId);
				// attackLabel holds the stat name and attackValue its text; they end up in the
				// card's attackLabel and hpLabel respectively.
				String attackLabel = GameConfig.isKorean() ? "공격력" : "AP";
				String attackValue = (new StringBuilder()).append("").append(enemy.apStart).toString();
				// Hit-count enemies show hpStart instead of apStart, with a count suffix in
				// Korean.
				if (enemy.hasHitCount) {
					attackLabel = GameConfig.isKorean() ? "피격횟수" : "Hit point";
					attackValue = GameConfig.isKorean() ? (new StringBuilder()).append("").append(enemy.hpStart).append("회").toString() : (new StringBuilder()).append("").append(enemy.hpStart).toString();
				}
				// Blocked enemies show ? as the value even after the hit-count branch, and
				// non-Korean builds add a second icon at the same spot.
				if (CharacterManager.isBlockedId(enemy.fileName)) {
					// The badge icons in this block share one size and the position 836 -
					// widthUnits, 104 - heightUnits.
					Sprite blockedIcon = new Sprite("cb_enemycard_sp_ch44.png", 836.0F - infoBox.widthUnits, 104.0F - infoBox.heightUnits, 74, 74, infoBox.engine);
					infoBox.insertChild(blockedIcon);
					if (!GameConfig.isKorean()) {
						Sprite blockedIconEng = new Sprite("cb_enemycard_sp_ch44_eng.png", 836.0F - infoBox.widthUnits, 104.0F - infoBox.heightUnits, 74, 74, infoBox.engine);
						infoBox.insertChild(blockedIconEng);
					}
					attackValue = "?";
				}
				if (CharacterManager.isGiantUnit(enemy)) {
					Sprite giantIcon = new Sprite( GameConfig.isKorean() ? "cb_enemycard_sp_ch87.png" : "cb_enemycard_sp_ch87_eng.png", 836.0F - infoBox.widthUnits, 104.0F - infoBox.heightUnits, 74, 74, infoBox.engine);
					infoBox.insertChild(giantIcon);
				}
				if (enemy.typeMimic) {
					Sprite mimicIcon = new Sprite(GameConfig.isKorean() ? "cb_enemycard_sp_ch62.png" : "cb_enemycard_sp_ch62_eng.png", 836.0F - infoBox.widthUnits, 104.0F - infoBox.heightUnits, 74, 74, infoBox.engine);
					// A mimic that is also missile-immune gets a second icon at y 214 -
					// heightUnits, and the mimic icon is moved to that y too.
					if (enemy.nullMissile) {
						Sprite immuneIcon = new Sprite(GameConfig.isKorean() ? "cb_enemycard_sp_ch43.png" : "cb_enemycard_sp_ch43_eng.png", mimicIcon.widthUnits - 64.0F, 214.0F - infoBox.heightUnits, 74, 74, infoBox.engine);
						infoBox.insertChild(immuneIcon);
						mimicIcon.setWidthScale( 846.0F - infoBox.widthUnits);
						mimicIcon.setY(214.0F - infoBox.heightUnits);
					}
					infoBox.insertChild(mimicIcon);
				}
				if (enemy.hasBurnAttack) {
					Sprite burnAtkIcon = new Sprite(GameConfig.isKorean() ? "cb_enemycard_sp_ch96.png" : "cb_enemycard_sp_ch96_eng.png", 836.0F - infoBox.widthUnits, 104.0F - infoBox.heightUnits, 74, 74, infoBox.engine);
					infoBox.insertChild(burnAtkIcon);
				}
				if (enemy.hasBurnStack) {
					Sprite burnStackIcon = new Sprite( GameConfig.isKorean() ? "cb_enemycard_sp_ch95.png" : "cb_enemycard_sp_ch95_eng.png", 836.0F - infoBox.widthUnits, 104.0F - infoBox.heightUnits, 74, 74, infoBox.engine);
					infoBox.insertChild(burnStackIcon);
				}
				infoBox.attackLabel.setTextFitted(attackLabel, 21, true);
				infoBox.hpLabel.setTextFitted(attackValue, 23, true);
				this.insertChild(this.enemyInfoBox);
				if (CharacterManager.isEnemyGroup2(enemy.fileName)) {
					// Unlike the badges above, this icon goes on the popup itself at 836, 104 with
					// no offset.
					Sprite dangerIcon = new Sprite( GameConfig.isKorean() ? "cb_enemycard_sp_ch71.png" : "cb_enemycard_sp_ch71_eng.png", 836.0F, 104.0F, 74, 74, this.engine);
					this.insertChild(dangerIcon);
				}
			}
		}
	}

	@Override
	public void release() {
		// Release only queues the battle start; stage.startBattle() runs when the stage processes
		// the posted action.
		this.stage.postAction(new AnimationBase() {
			@Override
			public void reset() {
				FieldStartPopup.this.stage.startBattle();
			}
		});
	}

}
