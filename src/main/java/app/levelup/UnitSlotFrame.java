/*
 * Builds a fixed slot frame: two button sprites that share one texture index, a large left
 * portrait and four small 62x36 portrait sprites on the right. Every portrait starts without an
 * image (-1), and this constructor assigns none. unitNames starts empty and is not filled here.
 */
package app.levelup;

import app.gl.DataTable;
import java.util.ArrayList;
import app.controller.MainController;
import app.scene.sprite.Sprite;

public class UnitSlotFrame extends Sprite {

	public ArrayList<String> unitNames;
	public Sprite leftUnitsButton;
	public Sprite leftPortrait;
	public Sprite rightPortrait;
	public Sprite rightUnitsButton;
	public Sprite portraitTop;
	public Sprite portraitSide;
	public Sprite portraitBottom;
	
	public UnitSlotFrame(float x, float y, int width, int height, MainController activity)
	{
		super("lu_slot.png", x,y,width,height, activity);
		unitNames = new ArrayList<String>();
		int buttons = DataTable.getTextureIndex("image/menu/7_team/ga_unitsbt.png");
		
		Sprite leftunitsBtn = new Sprite(activity);
		leftunitsBtn.init(buttons, 114,3,150,111, activity);
		leftUnitsButton = leftunitsBtn;
		insertChild(leftunitsBtn);
		
		Sprite rightunitsBtn = new Sprite(activity);
		rightunitsBtn.init(buttons, 536,3,150,111, activity);
		rightUnitsButton = rightunitsBtn;
		insertChild(rightunitsBtn);	
		
		Sprite portraitLeft = new Sprite(activity);
		portraitLeft.init(-1, 127,16,124,71, activity);
		leftPortrait = portraitLeft;
		insertChild(leftPortrait);
		
		{
			Sprite portrait = new Sprite(activity);
			portrait.init(-1, 549,16,62,36, activity);
			rightPortrait = portrait;
			insertChild(portrait);
		}
		{
			Sprite portrait = new Sprite(activity);
			// The three extra portraits take their positions from rightPortrait's fields, so
			// rightPortrait must be initialised before them; two of them use setup rather than
			// init.
			portrait.init(-1, rightPortrait.innerX,rightPortrait.heightUnits,62,36, activity);
			portraitTop = portrait;
			insertChild(portrait);
		}
		{
			Sprite portrait = new Sprite(activity);
			portrait.setup(-1, rightPortrait.widthUnits,rightPortrait.bottom,62,36, activity);
			portraitSide = portrait;
			insertChild(portrait);
		}
		{
			Sprite portrait = new Sprite(activity);
			portrait.setup(-1, rightPortrait.innerX,rightPortrait.bottom,62,36, activity);
			portraitBottom = portrait;
			insertChild(portrait);
		}		
		
	}
}
