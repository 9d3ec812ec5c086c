/*
 * Shows one unit's portrait, star grade and name beside two columns of figures, the brown left
 * column read from a current Unit and the red right column from a second Unit, plus the second
 * unit's level and experience bar. The constructor builds every child at fixed coordinates and
 * keeps each in a field; showComparison then fills them all. showComparison begins by calling
 * release(), so each value label's old texture is dropped before new text is drawn. The AP and HP
 * row titles are set once in the constructor, and release() does not touch them.
 */
package app.levelup;

import app.battle.unit.CharacterManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import app.cache.gear.Unit;
import app.config.GameConfig;
import app.controller.MainController;
import f.b.util.NumberUtil;
import app.gl.DataTable;
import app.scene.sprite.ColorFillView;
import app.scene.sprite.Sprite;
import app.text.TextBlock;
import app.util.StringHelper;
import zennodex.mobile.eldorado.R;

public class CharacterStatusPanel extends Sprite {

	public ColorFillView progressBar;
	public Sprite portraitImage;
	public Sprite starImage;
	public TextBlock nameLabel;
	public TextBlock levelValueLabel;
	public TextBlock percentLabel;
	public TextBlock apLabel;
	public TextBlock hpLabel;
	public TextBlock copyCountValue;
	public TextBlock currentApValue;
	public TextBlock currentHpValue;
	public TextBlock nextCopyValue;
	public TextBlock nextApValue;
	public TextBlock nextHpValue;
	
	/**
	 * The portrait and star sprites start with texture index -1 and have no image until
	 * showComparison assigns one.
	 */
	public CharacterStatusPanel(String filename, float x, float y, int width, int height, MainController activity)
	{
		super(filename, x,y,width,height, activity);

		Sprite portrait = new Sprite(activity);
		portrait.init(-1, 4,68,158,105, activity);
		this.portraitImage = portrait;
		insertChild(portrait);
		
		portrait = new Sprite(activity);
		portrait.init(-1, 35,194,91,20, activity);
		this.starImage = portrait;		
		insertChild(portrait);
		
		TextBlock label = new TextBlock(4,220,158,30, activity);
		insertChild(label);
		nameLabel = label;
		
		label = new TextBlock(181,75,141,32, activity);		
		// Only in English or Korean does the level label get the bundled font, and showComparison
		// matches this with a size of 22 instead of 25.
		if(GameConfig.isEnglishOrKorean())
			label.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/RIXYEOLJEONGDO-REGULAR.TTF"));			
		label.setAlign(Paint.Align.LEFT);
		levelValueLabel = label;
		insertChild(levelValueLabel);
		
		// The percentage label and the progress bar cover the same 341,79,100,24 rectangle; the
		// bar is filled solid orange and is inserted first, the label after it.
		label = new TextBlock(341,79,100,24, activity);
		label.setTextColorRgb(103, 43, 14);
		percentLabel = label;
		
		ColorFillView sprite = new ColorFillView(341,79,100,24, activity);
		progressBar = sprite;
		sprite.renderColorBitmap(Color.rgb(255, 178, 0), 255);
		
		insertChild(progressBar);
		insertChild(percentLabel);

		label = new TextBlock(181,160,70,32, activity);
		label.setTextColorRgb(103, 43, 14);
		label.setAlign(Paint.Align.RIGHT);
		label.setTextResource(R.string.char_ap, 22);
		apLabel = label;
		insertChild(apLabel);
		
		label = new TextBlock(181,200,70,32, activity);
		label.setTextColorRgb(103, 43, 14);
		label.setAlign(Paint.Align.RIGHT);
		label.setTextResource(R.string.char_hp, 22);
		hpLabel = label;
		insertChild(hpLabel);
		
		// Rows sit at y 126, 166 and 206: the copy, AP and HP values of the first Unit are at x
		// 260 to 270, those of the second at x 359 to 369.
		label = new TextBlock(270,126,69,32, activity);
		label.setTextColorRgb(103, 43, 14);	
		copyCountValue = label;
		insertChild(copyCountValue);
		
		label = new TextBlock(260,166,89,32, activity);
		label.setTextColorRgb(103, 43, 14);	
		currentApValue = label;
		insertChild(currentApValue);
		
		label = new TextBlock(260,206,89,32, activity);
		label.setTextColorRgb(103, 43, 14);	
		currentHpValue = label;
		insertChild(currentHpValue);
		
		label = new TextBlock(369,126,69,32, activity);
		label.setTextColorRgb(191, 2, 2);	
		nextCopyValue = label;
		insertChild(nextCopyValue);		
		
		label = new TextBlock(359,166,89,32, activity);
		label.setTextColorRgb(191, 2, 2);	
		nextApValue = label;
		insertChild(nextApValue);			
		
		label = new TextBlock(359,206,89,32, activity);
		label.setTextColorRgb(191, 2, 2);	
		nextHpValue = label;
		insertChild(nextHpValue);					
	}
	
	public void showComparison(Unit unit, Unit next) {
		
		// Releases the portrait and every value label first, so their textures are dropped before
		// the text below is redrawn.
		release();
		
		String fullportrait = StringHelper.concatThree("image/menu/97_char_body/co_ch",
				unit.unitCode, ".png");
		
		float scale = 1.3f;
		
		// Giant units use the _large image, a 205x137 size with the width scale set 20 below the
		// width units, and no 1.3 enlargement; other units keep the current size and are scaled by
		// 1.3.
		if (CharacterManager.isGiantUnit(unit.unitData))
		{
			fullportrait = StringHelper.concatThree(
					"image/menu/97_char_body/co_ch",
					unit.unitCode, "_large.png");
			portraitImage.setSizeUnits(205, 137);
			portraitImage.setWidthScale(portraitImage.widthUnits + -20);
			scale = 1;
		}
		
		portraitImage.setScale3(scale, portraitImage.pivotCenterX, portraitImage.pivotCenterY);
		portraitImage.setTextureId(DataTable.getTextureIndex(fullportrait));
		// The star texture key is mm_chstar plus the star count, so a 3-star unit looks up
		// mm_chstar3.png in DataTable.textureIds.
		starImage.setTextureId(DataTable.textureIds.get(StringHelper.newBuilderFrom("mm_chstar").append(unit.unitData.star).append(".png").toString()));		
		
		nameLabel.setTextFitted(unit.unitData.localizedName, 22,true);
		
		String level = StringHelper.newBuilderFrom("Lv.").append(next.getLevel()).toString();
		levelValueLabel.renderTwoTextsFitted(level, Color.parseColor("#672b0e"),
				StringHelper.newBuilderFrom("/").append(next.getMaxLevel()).toString(),	Color.rgb(191, 2, 2), GameConfig.isEnglishOrKorean() ? 22 : 25,true);
		// This is float division: with exp 30 and nextLevelExp 120 the bar scale is 0.25 and the
		// label reads 25%, and the int cast truncates, so 0.999 shows 99%. A zero divisor gives
		// Infinity or NaN rather than an exception.
		float frac = (float)next.exp/(float)next.nextLevelExp;
		percentLabel.setTextFitted(StringHelper.concatIntBetween("", (int)(frac * 100f), "%"), 18,true);
		progressBar.scaleFactorX = frac;
		// At max level the computed fraction is replaced by a full bar and the text MAX.
		if(next.isAtMaxLevel())
		{
			percentLabel.setTextFitted("MAX", 18,true);
			progressBar.scaleFactorX = 1;
		}
		
		// The copy column shows each Unit's baseAttack as plain digits, at 15 points in English or
		// Korean and 18 otherwise.
		copyCountValue.setTextFitted(StringHelper.newBuilderFrom("").append(unit.baseAttack).toString(),GameConfig.isEnglishOrKorean() ? 15 : 18,true);
		// The font size depends on language and magnitude: in English or Korean, values of
		// 10,000,000 and up drop from 15 to 12; in other languages they drop from 18 to 15. An AP
		// of 12,345,678 therefore renders at 12 or 15.
		currentApValue.setTextFitted(NumberUtil.formatNumber(unit.getAp()),GameConfig.isEnglishOrKorean() ? (unit.getAp() >= 10000000 ? 12 : 15) : (unit.getAp() < 10000000 ? 18 : 15),true);		
		currentHpValue.setTextFitted(NumberUtil.formatNumber(unit.getHp()),GameConfig.isEnglishOrKorean() ? (unit.getHp() >= 10000000 ? 12 : 15) : (unit.getHp() < 10000000 ? 18 : 15),true);
		
		nextCopyValue.setTextFitted(StringHelper.newBuilderFrom("").append(next.baseAttack).toString(),GameConfig.isEnglishOrKorean() ? 15 : 18,true);
		nextApValue.setTextFitted(NumberUtil.formatNumber(next.getAp()),GameConfig.isEnglishOrKorean() ? (next.getAp() >= 10000000 ? 12 : 15) : (next.getAp() < 10000000 ? 18 : 15),true);		
		nextHpValue.setTextFitted(NumberUtil.formatNumber(next.getHp()),GameConfig.isEnglishOrKorean() ? (next.getHp() >= 10000000 ? 12 : 15) : (next.getHp() < 10000000 ? 18 : 15),true);		
	}

	@Override
	public void release() {	
		// Only the portrait and the value labels are released; the AP and HP titles keep their
		// constructor text.
		portraitImage.release();
		nameLabel.releaseTexture();
		levelValueLabel.releaseTexture();
		percentLabel.releaseTexture();
		copyCountValue.releaseTexture();
		currentApValue.releaseTexture();
		currentHpValue.releaseTexture();
		nextCopyValue.releaseTexture();
		nextApValue.releaseTexture();
		nextHpValue.releaseTexture();
	}	
}
