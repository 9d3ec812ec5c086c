/*
 * Previews a level-up: the board holds the base unit, a list of units chosen as material, the
 * stats the base unit would reach, and the gold cost. The constructor builds the portrait, four
 * material slot icons and the label grid, then refreshNextStats writes the base unit's own stats
 * into the red column. Each card toggle goes through toggleSelection, which updates selectedUnits
 * and recomputes previewUnit with StatCalculator.applyExperience. It may then reject the toggle
 * with a notice; otherwise it redraws both stat columns, the cost and the slot icons. Passing null
 * clears all of that state.
 */
package app.levelup;

import app.gl.DataTable;
import app.battle.unit.CharacterManager;
import java.util.ArrayList;
import android.graphics.Color;
import app.cache.gear.Unit;
import app.config.GameConfig;
import app.controller.MainController;
import app.data.GameData;
import f.b.util.NumberUtil;
import app.scene.sprite.Sprite;
import app.stats.StatCalculator;
import app.text.TextBlock;
import app.util.StringHelper;
import zennodex.mobile.eldorado.R;

public class ResultBoard extends Sprite {

	public Unit unit;

	public TextBlock titleLabel;
	public Sprite characterImage;
	public ArrayList<Sprite> slotIcons;
	public TextBlock levelLabel;
	public TextBlock apLabel;
	public TextBlock hpLabel;
	public TextBlock currentLevel;
	public TextBlock nextLevel;
	public TextBlock currentAp;
	public TextBlock nextAp;
	public TextBlock currentHp;
	public TextBlock nextHp;
	public TextBlock totalCostValue;
	public long totalCost;
	public Unit previewUnit;
	public ArrayList<Unit> selectedUnits;
	/**
	 * Left and top offsets of the four material slot icons in a 2x2 grid; the constructor loop
	 * reads four entries, so the array needs at least four rows.
	 */
	public static final int[][] slotOffsets = new int[][] {{-140,21},{-30,21},{-140,125},{-30,125}};
	
	public ResultBoard(Unit unit, float x, float y, int width, int height, MainController activity)
	{
		super("lu_resultbg.png", x,y,width,height, activity);
		this.unit = unit;
		this.slotIcons = new ArrayList<Sprite>();
		this.selectedUnits = new ArrayList<Unit>();
		
		String fullportrait = StringHelper.newBuilderFrom("co_ch")
			.append(unit.unitCode).toString();
		float inx = 0;
		int width2 = 158;
		int height2 = 105;
		float scale2 = 1.3f;
		if (CharacterManager.isGiantUnit(unit.unitData))
		{
			fullportrait = StringHelper.concatTwo(fullportrait, "_large");
			inx = -20;
			width2 = 205;
			height2 = 137;
			scale2 = 1;
		}	
		{	
			int textureIndex = DataTable.getTextureIndex("image/menu/97_char_body/" + fullportrait + ".png");		
			Sprite portrait = new Sprite(activity);
			// The x position is 231 minus the board's own x, shifted a further 20 left for giant
			// units; a board at x 100 puts a normal portrait at 131.
			portrait.init(textureIndex, 231-x + inx,21,width2,height2, activity);
			this.characterImage = portrait;
			characterImage.setScale3(scale2, characterImage.pivotCenterX, characterImage.anchorY);
			insertChild(characterImage);
			
		}	
		for(int c = 0; c < 4; ++c)
		{
			slotIcons.add(new Sprite(activity));
			slotIcons.get(c).init(-1, slotOffsets[c][0],slotOffsets[c][1], 158,105, activity);
			// Each slot icon starts empty (-1) and is scaled by 0.7 around the character
			// portrait's pivot, not its own.
			slotIcons.get(c).setScale3(0.7f, characterImage.pivotCenterX, characterImage.anchorY);
			insertChild(slotIcons.get(c));
		}
		
		TextBlock label = new TextBlock(135,6, 61, 30, activity);
		label.setTextColorRgb(255, 178, 0);
		label.setTextResource(R.string.level_board_title, 22);
		insertChild(label);
		titleLabel = label;
		
		label = new TextBlock(27,50, 72, 27, activity);
		label.setTextResource(R.string.level_board_level, 20);
		insertChild(label);
		levelLabel = label;
		
		label = new TextBlock(104,50, 86, 27, activity);
		label.setTextColorRgb(103,43,14);
		insertChild(label);
		currentLevel = label;
		
		label = new TextBlock(217,50, 86, 27, activity);
		label.setTextColorRgb(191,2,2);
		insertChild(label);
		nextLevel = label;
		
		label = new TextBlock(27,82, 72, 27, activity);
		label.setTextResource(R.string.level_board_ap, 20);
		insertChild(label);
		apLabel = label;
		
		label = new TextBlock(104,82, 86, 27, activity);
		label.setTextColorRgb(103,43,14);
		insertChild(label);
		currentAp = label;
		
		label = new TextBlock(217,82, 86, 27, activity);
		label.setTextColorRgb(191,2,2);
		insertChild(label);
		nextAp = label;
		
		label = new TextBlock(27,114, 72, 27, activity);
		label.setTextResource(R.string.level_board_hp, 20);
		insertChild(label);
		hpLabel = label;
		
		label = new TextBlock(104,114, 86, 27, activity);
		label.setTextColorRgb(103,43,14);
		insertChild(label);
		currentHp = label;
		
		label = new TextBlock(217,114, 86, 27, activity);
		label.setTextColorRgb(191,2,2);
		insertChild(label);
		nextHp = label;	
		
		label = new TextBlock(151,150, 90, 30, activity);
		label.setShadowColor(Color.BLACK);
		label.setTextColorRgb(255, 178, 0);
		insertChild(label);
		totalCostValue = label;	
		
		// Fills the next column with the base unit's current stats so it is not blank before any
		// card is chosen; the current column stays empty until toggleSelection runs.
		refreshNextStats();
	}

	public void toggleSelection(CharacterCard card)
	{
		// A null card resets the board: the selection list, slot icons, preview, cost and every
		// value label's texture.
		if(card == null)
		{
			selectedUnits.clear();
			if(slotIcons != null)
			{
				for(int i = 0; i < slotIcons.size(); ++i)
				{
					slotIcons.get(i).setTextureId(-1);
				}
			}
			previewUnit = null;
			currentLevel.releaseTexture();
			nextLevel.releaseTexture();
			currentAp.releaseTexture();
			nextAp.releaseTexture();
			currentHp.releaseTexture();
			nextHp.releaseTexture();	
			totalCost = 0;
			totalCostValue.releaseTexture();
			return;
		}
		
		if(!card.isChecked())
		{
			// Removal matches card.charData by reference, so only the exact Unit object that was
			// added is taken out, and only its first occurrence.
			for(int i = 0; i < selectedUnits.size(); ++i)
			{
				if(selectedUnits.get(i) == card.charData)
				{
					selectedUnits.remove(i);
					break;
				}
			}
		}
		else
			selectedUnits.add(card.charData);
		
		// The preview includes a newly checked card, which add placed at the end of selectedUnits;
		// each rejection below relies on this by removing the last element.
		previewUnit = StatCalculator.applyExperience(unit, selectedUnits, GameData.instance);
		Unit comparisonUnit = null;
		
		// result without the most recently selected unit
		if(selectedUnits.size() > 1)
		{
			ArrayList<Unit> list = new ArrayList<Unit>();
			for(int i = 0; i < selectedUnits.size() - 1; ++i)
			{
				list.add(selectedUnits.get(i));
			}
			
			comparisonUnit = StatCalculator.applyExperience(unit, list, GameData.instance);			
		}
		
		// Checks against the result without this card: if that result is already fully grown, any
		// new material is refused; if it is only at max level, the card is refused unless the
		// preview's unitNumber equals the card's.
		if(comparisonUnit != null && card.isChecked())
		{
			if(comparisonUnit.isFullyGrown())
			{
				scene.showNotice(R.string.msg_already_max);
				card.setChecked(false);
				selectedUnits.remove(selectedUnits.size() - 1);
				return;
			}
			else if(comparisonUnit.isAtMaxLevel())
			{
				if(previewUnit.unitNumber != card.charData.unitNumber)
				{
					scene.showNotice(R.string.level_msg_max_level);
					card.setChecked(false);
					selectedUnits.remove(selectedUnits.size() - 1);
					return;					
				}
			} 
		}			
		else if(comparisonUnit == null && card.isChecked())
		{
			// With a single selection there is no earlier result, so the base unit itself is
			// checked the same way; when it is already fully grown, the new preview decides
			// instead.
			if(unit.isAtMaxLevel())
			{
				if(!unit.isFullyGrown())
				{
					if(unit.unitNumber != card.charData.unitNumber)
					{
						scene.showNotice(R.string.level_msg_max_level);
						card.setChecked(false);
						selectedUnits.remove(selectedUnits.size() - 1);
						return;							
					}
				}
				else
				{
					if(previewUnit.isFullyGrown())
					{
						scene.showNotice(R.string.msg_already_max);
						card.setChecked(false);
						selectedUnits.remove(selectedUnits.size() - 1);
						return;						
					}
					else if(previewUnit.isAtMaxLevel())
					{
						if(previewUnit.unitNumber != card.charData.unitNumber)
						{
							scene.showNotice(R.string.level_msg_max_level);
							card.setChecked(false);
							selectedUnits.remove(selectedUnits.size() - 1);
							return;
						}
					}
				}
			}
		}
		
		// Only reached when the toggle was accepted; a rejected toggle returns early and leaves
		// every label as it was.
		String level = StringHelper.newBuilderFrom("Lv.").append(unit.getLevel()).append("/").append(unit.getMaxLevel()).toString();	
		currentLevel.setTextFitted(level, GameConfig.isEnglishOrKorean() ? 16 : 19,true);
		level = "Lv." + previewUnit.getLevel() + "/" + previewUnit.getMaxLevel();
		nextLevel.setTextFitted(level,GameConfig.isEnglishOrKorean() ? 16 : 19,true);
		currentAp.setTextFitted(NumberUtil.formatNumber(unit.getAp()),GameConfig.isEnglishOrKorean() ? 16 : 19,true);
		nextAp.setTextFitted(NumberUtil.formatNumber(previewUnit.getAp()),GameConfig.isEnglishOrKorean() ? 16 : 19,true);
		currentHp.setTextFitted(NumberUtil.formatNumber(unit.getHp()),GameConfig.isEnglishOrKorean() ? 16 : 19,true);
		nextHp.setTextFitted(NumberUtil.formatNumber(previewUnit.getHp()),GameConfig.isEnglishOrKorean() ? 16 : 19,true);
		
		totalCost = 0;
		for(int i = 0; i < selectedUnits.size(); ++i)
		{
			// Each material costs 100 per level, so materials at levels 10 and 20 give 3,000
			// before the star adjustment below.
			totalCost += selectedUnits.get(i).getLevel() * 100L;
		}
		
		// multiplier stages scale that sum by GameConfig.charUpgradeCostMulti[stage - 1]; other stages add (stage
		// - 1) * GameConfig.charUpgradeCost1 plus level * GameConfig.charUpgradeCost2
		if(GameConfig.isAboveSeven(unit.unitData.star))
		{
			// The list is indexed by star - 1, so a unit with star s reads element s - 1, and the
			// multiplication stays on a long total.
			totalCost *= GameConfig.charUpgradeCostMulti.get(unit.unitData.star - 1);
		}
		else
		{
			// In this branch, a 3-star base unit at level 5 adds 2 × charUpgradeCost1 and 5 ×
			// charUpgradeCost2 to the material sum.
			totalCost += (unit.unitData.star - 1) * GameConfig.charUpgradeCost1;
			totalCost += unit.getLevel() * GameConfig.charUpgradeCost2;
		}
		String gold = NumberUtil.formatNumber(totalCost);
		
		totalCostValue.setTextFitted(gold, 24, true);
		
		int start = 0;
		if(!card.isChecked())
		{
			// clear the deselected card's slot and shift the following slots forward
			start = slotIcons.size();
			for(int i = 0; i < slotIcons.size(); ++i)
			{
				// Slots are matched by texture id, so if two chosen cards share a portrait
				// texture, the first matching slot is cleared. If none matches, start stays at the
				// slot count and nothing shifts.
				if(slotIcons.get(i).normalTextureId == card.portrait.normalTextureId)
				{
					slotIcons.get(i).setTextureId(-1);
					start = i;
					break;
				}
			}
			int id = -1;
			// From the cleared slot on, each slot takes the next slot's texture and the last one
			// gets -1: with slots A, B, C and one empty, deselecting B leaves A, C and two empty
			// slots.
			for(;start < slotIcons.size(); ++start)
			{
				if(start + 1 >= slotIcons.size())
				{
					id = -1;
				}
				else
					id = slotIcons.get(start + 1).normalTextureId;
				slotIcons.get(start).setTextureId(id);
			}
		}
		else
		{
			// The chosen card's portrait goes into the first empty slot; once all four are filled,
			// further selections get no icon but still count toward the stats and cost.
			for(;start < slotIcons.size(); ++start)
			{
				if(slotIcons.get(start).normalTextureId == -1)
				{
					slotIcons.get(start).setTextureId(card.portrait.normalTextureId);
					break;
				}
			}
		}
		
	}

	public void refreshNextStats() {
		
		// Does nothing without a base unit; otherwise it writes the unit's level as Lv.level/max
		// plus its AP and HP, at size 16 in English or Korean and 19 otherwise.
		if(unit == null)
			return;
		String level = StringHelper.newBuilderFrom("Lv.").append(unit.getLevel()).append("/").append(unit.getMaxLevel()).toString();	
		nextLevel.setTextFitted(level,GameConfig.isEnglishOrKorean() ? 16 : 19,true);
		nextAp.setTextFitted(NumberUtil.formatNumber(unit.getAp()),GameConfig.isEnglishOrKorean() ? 16 : 19,true);
		nextHp.setTextFitted(NumberUtil.formatNumber(unit.getHp()),GameConfig.isEnglishOrKorean() ? 16 : 19,true);		
		
	}
}
