/*
 * A sprite card for one upgrade slot that shows the slot's level, cost and action button, and
 * stores the cost as an offset copy plus a plain check value. setLevel does the main work: it
 * reads the slot's level from the shared tracker and its cap from the config array, builds the
 * level text, and derives the cost for that slot. It then applies the cap, awakening and discount
 * rules and writes the button label. Every cost read goes through computeCost, which ends the
 * process if the two copies disagree, so costs must be written only through setCost. levelUp and
 * refresh both rebuild the card by calling setLevel on the stored slot.
 */
package app.upgrade;

import app.gl.DataTable;
import android.util.Log;

import app.anim.base.AnimationBase;
import app.config.GameConfig;
import app.controller.MainController;
import app.data.GameData;
import f.b.util.NumberUtil;
import app.error.ContextualException;
import app.scene.sprite.Sprite;
import app.stats.StatCalculator;
import app.text.MultiLineText;
import app.text.TextBlock;
import app.user.profile.UpgradeTracker;
import app.util.StringHelper;

public class UpgradeCard extends Sprite {
	
	public UpgradeCard(String imageName, float x, float y, int width, int height, MainController engine, int index) {
		super(imageName,x,y,width,height,engine);
		// Sets both cost copies consistently before any computeCost call; left at zero, they would
		// fail the check whenever the offset is non-zero.
		setCost(0L);
		
		// Korean layout uses single-line blocks 25 high for the two bars, and other languages use
		// multi-line blocks 80 high.
		if ( GameConfig.isKorean() )
		{
			this.baseBar = new TextBlock(14.0F, 57.0F, 261, 25, engine);
			this.levelBar = new TextBlock(14.0F, 57.0F, 261, 25, engine);
		}
		else
		{
			this.baseBar = new MultiLineText(14.0F, 57.0F, 261, 80, engine);
			this.levelBar = new MultiLineText(14.0F, 57.0F, 261, 80, engine);
		}
		
		insertChild(this.baseBar);
		// Both bars share one position and only one is visible; hideAction and showAction switch
		// between them.
		this.levelBar.visible = false;
		insertChild(this.levelBar);

		this.levelLabel = new TextBlock(50.0F, 124.0F, 189, 32, engine);
		insertChild(this.levelLabel);

		this.coverButton = new Sprite("up_bt_cover.jpg", 53.0F, 337.0F, 183, 50, engine);
		this.coverButton.setVisible(false);
		insertChild(this.coverButton);

		this.actionButton = new TextBlock(121.0F, 340.0F, 101, 41, engine);
		// The index argument here is the slot number; the black shadow is left off only for slot 4
		// once awakening is at its maximum.
		if ((!engine.isMaxAwakening()) || (index != 4))
		{
			this.actionButton.setShadowColor(0xFF000000);
		}
		insertChild(this.actionButton);

		this.medalIcon = new Sprite(engine);
		this.medalIcon.setup(-1, 68.0F, 167.0F, 155, 157, engine);
		insertChild(this.medalIcon);

		// Both actions only flip bar visibility in reset and target this card: hideAction shows
		// levelBar, showAction shows baseBar.
		this.hideAction = new AnimationBase(renderer)
		{
			@Override
			public void reset()
			{
				UpgradeCard.this.levelBar.visible = true;
				UpgradeCard.this.baseBar.visible = false;
			}
		};
		this.hideAction.target = this;
		this.showAction = new AnimationBase(renderer)
		{
			@Override
			public void reset()
			{
				UpgradeCard.this.levelBar.visible = false;
				UpgradeCard.this.baseBar.visible = true;
			}
		};
		this.showAction.target = this;

		if (GameConfig.discountEnabled) {
			String textId;
			if (GameConfig.isKorean() )
			{
				textId = "it_50off.png";
			}
			else
			{
				textId = "it_50off_eng.png";
			}

			Sprite discountIcon = new Sprite(textId, 226.0F, 283.0F, 62, 64, engine);
			insertChild(discountIcon);
		}

		// Only the slot-4 card gets this popup above its top edge, so towerLabel stays null on
		// every other card and later updates must check for null.
		if (index == 4) {
			Sprite towerHpPopup = new Sprite("up_towerhppop.png", 13.0F, -33.0F, 263, 40, engine);
			insertChild(towerHpPopup);

			this.towerLabel = new TextBlock(50.0F, 0.0F, 195, 30, engine);
			this.towerLabel.setTextFitted(NumberUtil.formatNumber(StatCalculator.calcExpNeeded(GameData.instance)), 18, true);
			this.towerLabel.setTextColorName("#b10400");
			towerHpPopup.insertChild(this.towerLabel);
		}
	}
	
	/**
	 * Syncs awakening state with the server, picks the medal icon by awakening level and rebuilds
	 * the card through setLevel; it returns at once when awakening is already at its maximum.
	 */
	public void refresh()
	{
		if ( engine.isMaxAwakening() ) return;
		
		// A failed sync is only printed, and the card still updates from local state.
		try {
			engine.serverController.syncState("UPDATE","AWAKENING");
		} catch (ContextualException e) {
			e.printStackTrace();
		}
		int awkLevel = engine.checkAwakeningLevel();
		
		String sprName;
		
		// Awakening level 1 selects icon 105; any other level, including 0, selects icon 104.
		if ( awkLevel == 1 )
			sprName = "mv_icon105.png";
		else
			sprName = "mv_icon104.png";
			
		if ( engine.isMaxAwakening() == true )
			this.actionButton.setShadowColor(0);
		
		this.medalIcon.setTextureId( DataTable.get(this.iconPath + sprName) );
		this.setLevel(this.level);
		
		// level holds the slot index given to setLevel, so this recomputes the popup label only on
		// the slot-4 card.
		if ( this.level == 4 ) {
			if ( this.towerLabel != null )
				this.towerLabel.setTextFitted(NumberUtil.formatNumber(StatCalculator.calcExpNeeded(GameData.instance)), 18, true);
		}
	}

	// Rebuilds the cost from its offset copy; a mismatch with the check value means tampering, so the process is killed
	public long computeCost(MainController engine) {

		// Example: with an offset of 7, setCost(1000) stores 993 and 1000, so lCog is 1000 and
		// matches the check value.
		long lCog = this.costBase + GameConfig.valueOffset;
		
		if (lCog != this.costCheck) {
			try {
				engine.serverController.logError("\uc5c5\uadf8\ub808\uc774\ub4dc \ube44\uc6a9 res" + lCog + " != costFake" + this.costCheck );
				engine.releaseAndFinish();
			} catch (ContextualException error) {
				engine.releaseAndFinish();
			}
			// The process is killed whether or not logging threw, so a mismatch never reaches the
			// return.
			android.os.Process.killProcess(android.os.Process.myPid());
		}

		return lCog;
	}

	public boolean isMaxed() {
		return this.maxLevel == this.currentLevel;
	}
	
	/**
	 * Writing only one of the two fields makes the next computeCost call fail.
	 */
	public void setCost(long value) {
		this.costBase = (value - GameConfig.valueOffset);
		this.costCheck = value;
	}
	
	public void setLevel(int index) {
		this.level = index;
		// 현재 업그레이드 레벨
		this.currentLevel = GameData.instance.wallet.upgrades.getUpgradeValue(index);
		// 최고 업그레이드 레벨
		this.maxLevel = GameConfig.upgradeMaxArr[index];
		// Prefix and suffix are cleared on every call, so non-Korean builds show plain current/max
		// text, for example level 3 with cap 10 gives 3/10.
		this.unitSuffix = "";
		this.unitPrefix = "";

		if(GameConfig.isKorean())
		{
			// Korean text puts a localized prefix and unit suffix on slots 5, 7 and 8, and uses
			// LEVEL as the prefix on all other slots.
			if (index == 5) {
				this.unitSuffix = "\uba85";
				this.unitPrefix = "\ud604\uc7ac";
			} else if((index != 7) && (index != 8)) {
				this.unitPrefix = "LEVEL ";
			} else {
				this.unitSuffix = "\uac1c";
				this.unitPrefix = "\ud604\uc7ac";
			}
		}

		String levelText = unitPrefix + String.valueOf(this.currentLevel) + unitSuffix + "/" + String.valueOf(this.maxLevel) + unitSuffix ;

		this.levelLabel.setTextFitted(levelText,20,true);

		// Slot 5 costs 10000 per current level, so level 3 gives 30000.
		if (index == 5) {
			long lev = this.currentLevel * (long) 10000;
			setCost(lev);
			this.hasCost = 1;
		} else if (index == 6) {
			long lev = 1 + this.currentLevel;
			setCost(lev);
			this.hasCost = 0;
		} else if (index == 7) {
			long lev = this.currentLevel - 25;
			setCost(lev);
			this.hasCost = 0;
		} else if (index == 8) {
			// The cost doubles for each level above the default item level; with default 2, base
			// cost 500 and level 4 it is 2² × 500 = 2000 before the cap.
			long lev = (long) (Math.pow(2.0, this.currentLevel - Integer.valueOf(GameConfig.upgradeItemDefaultLevel).intValue()) * GameConfig.upgradeItemCost);
			setCost(lev);

			long cCost = computeCost(this.engine);
			// The cap is checked through computeCost, and setCost keeps both copies in step when
			// it lowers the value.
			if (cCost > GameConfig.upgradeItemCostMax) {
				setCost(GameConfig.upgradeItemCostMax);
			}
			this.hasCost = 1;
		} else{
			// All other slots cost 1000 × (level + 1), so level 2 gives 3000.
			long lev = 1000L * (1 + this.currentLevel);
			setCost(lev);
			this.hasCost = 1;
		}

		// At the cap, slot 4 switches to the awakening cost and textures; other slots show MAX and
		// reveal the cover.
		if (isMaxed()) {
			
			if ( index == 4 )
			{
				long lev = (GameConfig.towerAwakeningCost);
				setCost(lev);
				this.hasCost = 0;
				// Before awakening, the button shows the tower awakening cost; after awakening,
				// the level label shows the awakening level in yellow.
				if ( engine.isAwakened() == false )
				{
					setTextureName("up_bt2.png");
					this.actionButton.setWidthScale(121.0F);
					this.actionButton.setHeightScale(341.0F);
					this.actionButton.setTextFitted(NumberUtil.formatNumber(computeCost(this.engine)),24,true);
				}
				else
				{
					setTextureName("up_bt3.png");
					
					
					String leveStr;
					if ( GameConfig.isKorean() )
						leveStr = "\uac01\uc131 " + engine.checkAwakeningLevel();
					else
						leveStr = "Awakening " + engine.checkAwakeningLevel();
					
					this.levelLabel.setTextFitted(leveStr,20,true);
					this.levelLabel.setTextColorName("#fff600");
					
					this.baseBar.setTextColorName("#5d1800");
					this.actionButton.setTextColorName("#5d1800");
					
					if ( engine.isMaxAwakening() == true)
					{
						this.actionButton.setTextFitted("MAX",24,true);
						this.actionButton.setWidthScale(96.0F);
						
						this.coverButton.setTextureName("up_bt_cover2.jpg");
						// isMaxed() is true on this path, so this call shows the cover.
						this.coverButton.setVisible(isMaxed());
					}
				}
			}
			else
			{
				this.actionButton.setTextFitted("MAX", 24, true);
				this.actionButton.setWidthScale(96.0F);
				this.coverButton.setVisible(isMaxed());
			}
			
		} else {
			this.actionButton.setWidthScale(121.0F);
			// The cost is scaled in floating point and then cast to long, which truncates: with
			// the discount on and a multiplier of 1, a cost of 3000 at rate 0.5 becomes 1500.
			double value = computeCost(this.engine);
			
			// discount 적용 
			if (GameConfig.discountEnabled) {
				if(GameConfig.eventUpgradeMulti==1){
					setCost( (long) (value * GameConfig.discountRate) );
				}
				else {
					// With a multiplier other than 1, the discount and the multiplier both apply.
					setCost ( (long) (GameConfig.eventUpgradeMulti * GameConfig.discountRate * value));
				}
			}
			else
			{
				setCost((long) (value * GameConfig.eventUpgradeMulti));
			}
			
			this.actionButton.setHeightScale(341.0F);
			this.actionButton.setTextFitted(NumberUtil.formatNumber(computeCost(this.engine)),24,true);
			// costText is set only when a suffix exists, which happens only for Korean slots 5, 7
			// and 8; otherwise it keeps its earlier value.
			if (!this.unitSuffix.isEmpty()) {
				this.costText = StringHelper.appendTwoStrings(StringHelper.newBuilderFrom("(").append(this.currentLevel).append(this.unitSuffix).append(" --> ").append(this.currentLevel + 1), this.unitSuffix, ")");
			}
		}
	}

	/**
	 * Adds one to this card's slot in the shared tracker, then redraws the card through setLevel.
	 */
	public void levelUp() {
		if (isMaxed())
			return;

		// 업그레이드 레벨업 
		UpgradeTracker data = GameData.instance.wallet.upgrades;
		int index = this.level;

		// 최고레벨 벗어나면 
		if (GameConfig.upgradeMaxArr[index] <= data.getUpgradeValue(index)) {
			Log.e("UpgradeData", "\uc5c5\uadf8\ub808\uc774\ub4dc \ucd5c\ub300 \ub808\ubca8 \ub3c4\ub2ec");
		}
		else {	
			data.setUpgradeValue(index, data.getUpgradeValue(index) + 1);
		}

		// 개별 카드 레벨 세팅 
		setLevel(this.level);

		if (this.level == 4)
			if (this.towerLabel != null)
				this.towerLabel.setTextFitted(NumberUtil.formatNumber(StatCalculator.calcExpNeeded(GameData.instance)), 18, true);
	}

	/**
	 * costBase holds the cost minus GameConfig.valueOffset and costCheck holds the plain cost;
	 * both must be written only through setCost.
	 */
	public long costBase;
	public long costCheck;
	/**
	 * hasCost is 0 for slots 6 and 7 and for slot 4 at its cap, and 1 for the other slots.
	 */
	public int hasCost;
	/**
	 * level is the slot index passed to setLevel, while currentLevel is the upgrade level read
	 * from the tracker.
	 */
	public int level;
	public int currentLevel;
	public int maxLevel;
	public String unitSuffix;
	public String unitPrefix;
	public Sprite coverButton;
	public TextBlock levelLabel;
	public TextBlock baseBar;
	public TextBlock levelBar;
	public String costText;
	/**
	 * Joined with the icon file name in refresh to build the DataTable lookup key.
	 */
	public String iconPath = "image/menu/5_medal/";
	public Sprite medalIcon;
	public TextBlock actionButton;

	public TextBlock towerLabel;
}
