/*
 * Builds the concept popup for stage 14 or 15. The whole popup is assembled in the constructor:
 * the PopupView super call comes first, then a close button, then decorative sprites and a column
 * of text lines read from GameConfig.conceptLines14 or conceptLines15. Which layout is built
 * depends on stageFlag and on GameConfig.isKorean(). Every line takes its top from the bottom of
 * the line built before it, so the order of the blocks sets the vertical layout. For any other
 * stageFlag, only the super call runs, so no button, sprites or text are added.
 */
package app.stage;

import android.graphics.Paint;
import app.config.GameConfig;
import app.controller.MainController;
import app.scene.sprite.PopupView;
import app.scene.sprite.Sprite;
import app.text.TextBlock;
import zennodex.mobile.eldorado.R;

/**
 * A popup for one stage. It holds no state of its own beyond what PopupView provides, and all of
 * its children are created once, in the constructor.
 */
public class MapConceptLayer extends PopupView {
	/**
	 * stageFlag picks both the content and whether a button exists; only 14 and 15 add anything
	 * beyond the base popup. The x, y, width, height and controller arguments go unchanged to
	 * PopupView.
	 */
	public MapConceptLayer(String name, int stageFlag, float x, float y, int width, int height,
	                       MainController controller) {
		super(name, x, y, width, height, controller);
		
		// The button is placed by subtracting the inherited widthUnits and heightUnits from the
		// fixed coordinates 542 and 629, so its final position moves with those fields.
		if (stageFlag == 14 || stageFlag == 15) {
			cancelButton = new TextBlock("14map_concept_pop_bt.png",
			                             542.0F - widthUnits, 629.0F - heightUnits, 193, 75, engine);
			cancelButton.setTextColorName("#583538");
			cancelButton.setTextResource(R.string.str_pop_ok, 28);
			// Clicking runs a DialogCloseAction that is built from this popup and the inherited
			// engine.
			cancelButton.setClickAction(new DialogCloseAction(this, engine));
			
			// The button is registered twice, as a child of the popup and in the inherited buttons
			// list; a new button needs both calls to match this one.
			insertChild(cancelButton);
			buttons.add(cancelButton);
		}
		
		// Each line starts at the bottom of the previous one; adding a line height leaves a blank gap.
		TextBlock title, line1;
		
		// In the Korean branch the list is read at indexes 0 to 12, so it needs at least 13
		// entries. The other branch reads up to index 14 and needs at least 15.
		if (stageFlag == 14) {
			if (GameConfig.isKorean()) {
				// The two languages use different image files and positions for the sprites. Some
				// x and y values are negative, which sets them above or to the left of x and y
				// equal to zero.
				insertChild(new Sprite("14map_concept_img1.png", -110, 3, 175, 208, engine));
				insertChild(new Sprite("14map_concept_img2.png", 749, 9, 248, 202, engine));
				insertChild(new Sprite("14map_concept_img3.png", -47, 368, 125, 146, engine));
				// All four branches give the title the same box (257, 26, width 488, height 48)
				// and size 30 in #a41521. The title keeps the default alignment, while every body
				// line is set to LEFT.
				title = new TextBlock(257, 26, 488, 48, engine);
				title.setTextColor(GameConfig.conceptLines14.get(0), 30, "#a41521");
				insertChild(title);
				
				// In the Korean stage 14 layout, lines start at x 99 with width 804, height 24 and
				// size 21. Colour #fe4451 marks the first line of each group, #583538 the lines
				// that follow it, and index 9 reuses the title colour.
				line1 = new TextBlock(99, 94, 804, 24, engine);
				line1.setAlign(Paint.Align.LEFT);
				line1.setTextColor(GameConfig.conceptLines14.get(1), 21, "#fe4451");
				insertChild(line1);
				
				// Java evaluates the argument line1.bottom before the assignment, so the new block
				// reads the bottom of the block just added. Reusing one variable therefore chains
				// the lines together, and reordering these blocks would shift every line after
				// them.
				line1 = new TextBlock(99, line1.bottom, 804, 24, engine);
				line1.setAlign(Paint.Align.LEFT);
				line1.setTextColor(GameConfig.conceptLines14.get(2), 21, "#583538");
				insertChild(line1);
				
				line1 = new TextBlock(99, line1.bottom, 804, 24, engine);
				line1.setAlign(Paint.Align.LEFT);
				line1.setTextColor(GameConfig.conceptLines14.get(3), 21, "#583538");
				insertChild(line1);
				
				// Only this and the other "+ 24" steps open a gap, which splits the Korean text
				// into groups at indexes 1 to 3, 4 to 6, 7 and 8, 9, 10 and 11, and 12.
				line1 = new TextBlock(99, line1.bottom + 24, 804, 24, engine);
				line1.setAlign(Paint.Align.LEFT);
				line1.setTextColor(GameConfig.conceptLines14.get(4), 21, "#fe4451");
				insertChild(line1);
				
				line1 = new TextBlock(99, line1.bottom, 804, 24, engine);
				line1.setAlign(Paint.Align.LEFT);
				line1.setTextColor(GameConfig.conceptLines14.get(5), 21, "#583538");
				insertChild(line1);
				
				line1 = new TextBlock(99, line1.bottom, 804, 24, engine);
				line1.setAlign(Paint.Align.LEFT);
				line1.setTextColor(GameConfig.conceptLines14.get(6), 21, "#583538");
				insertChild(line1);
				
				line1 = new TextBlock(99, line1.bottom + 24, 804, 24, engine);
				line1.setAlign(Paint.Align.LEFT);
				line1.setTextColor(GameConfig.conceptLines14.get(7), 21, "#fe4451");
				insertChild(line1);
				
				line1 = new TextBlock(99, line1.bottom, 804, 24, engine);
				line1.setAlign(Paint.Align.LEFT);
				line1.setTextColor(GameConfig.conceptLines14.get(8), 21, "#583538");
				insertChild(line1);
				
				line1 = new TextBlock(99, line1.bottom + 24, 804, 24, engine);
				line1.setAlign(Paint.Align.LEFT);
				line1.setTextColor(GameConfig.conceptLines14.get(9), 21, "#a41521");
				insertChild(line1);
				
				line1 = new TextBlock(99, line1.bottom + 24, 804, 24, engine);
				line1.setAlign(Paint.Align.LEFT);
				line1.setTextColor(GameConfig.conceptLines14.get(10), 21, "#fe4451");
				insertChild(line1);
				
				line1 = new TextBlock(99, line1.bottom, 804, 24, engine);
				line1.setAlign(Paint.Align.LEFT);
				line1.setTextColor(GameConfig.conceptLines14.get(11), 21, "#583538");
				insertChild(line1);
				
				line1 = new TextBlock(99, line1.bottom + 24, 804, 24, engine);
				line1.setAlign(Paint.Align.LEFT);
				line1.setTextColor(GameConfig.conceptLines14.get(12), 21, "#fe4451");
				insertChild(line1);
			} else {
				insertChild(new Sprite("14map_concept_img1_en.png", -128, -20, 175, 208, engine));
				insertChild(new Sprite("14map_concept_img2_en.png", 786, 264, 248, 202, engine));
				insertChild(new Sprite("14map_concept_img3_en.png", -84, 376, 125, 146, engine));
				title = new TextBlock(257, 26, 488, 48, engine);
				title.setTextShadowColor(GameConfig.conceptLines14.get(0), 30, "#a41521", -3);
				insertChild(title);
				
				// These lines start lower (y 106) and wider (x 47, width 909) than the Korean
				// ones. This lets the longer text fit at the smaller size.
				line1 = new TextBlock(47, 106, 909, 23, engine);
				line1.setAlign(Paint.Align.LEFT);
				line1.setTextShadowColor(GameConfig.conceptLines14.get(1), 18, "#fe4451", -3);
				insertChild(line1);
				
				line1 = new TextBlock(47, line1.bottom, 909, 23, engine);
				line1.setAlign(Paint.Align.LEFT);
				line1.setTextShadowColor(GameConfig.conceptLines14.get(2), 18, "#583538", -3);
				insertChild(line1);
				
				line1 = new TextBlock(47, line1.bottom, 909, 23, engine);
				line1.setAlign(Paint.Align.LEFT);
				line1.setTextShadowColor(GameConfig.conceptLines14.get(3), 18, "#583538", -3);
				insertChild(line1);
				
				line1 = new TextBlock(47, line1.bottom + 23, 909, 23, engine);
				line1.setAlign(Paint.Align.LEFT);
				line1.setTextShadowColor(GameConfig.conceptLines14.get(4), 18, "#fe4451", -3);
				insertChild(line1);
				
				line1 = new TextBlock(47, line1.bottom, 909, 23, engine);
				line1.setAlign(Paint.Align.LEFT);
				line1.setTextShadowColor(GameConfig.conceptLines14.get(5), 18, "#583538", -3);
				insertChild(line1);
				
				line1 = new TextBlock(47, line1.bottom, 909, 23, engine);
				line1.setAlign(Paint.Align.LEFT);
				line1.setTextShadowColor(GameConfig.conceptLines14.get(6), 18, "#583538", -3);
				insertChild(line1);
				
				// The gaps here are 23, one line height, to match the 23-unit blocks. That gives
				// groups at indexes 1 to 3, 4 to 6, 7 and 8, 9 and 10, 11 to 13, and 14.
				line1 = new TextBlock(47, line1.bottom + 23, 909, 23, engine);
				line1.setAlign(Paint.Align.LEFT);
				line1.setTextShadowColor(GameConfig.conceptLines14.get(7), 18, "#fe4451", -3);
				insertChild(line1);
				
				line1 = new TextBlock(47, line1.bottom, 909, 23, engine);
				line1.setAlign(Paint.Align.LEFT);
				line1.setTextShadowColor(GameConfig.conceptLines14.get(8), 18, "#583538", -3);
				insertChild(line1);
				
				line1 = new TextBlock(47, line1.bottom + 23, 909, 23, engine);
				line1.setAlign(Paint.Align.LEFT);
				line1.setTextShadowColor(GameConfig.conceptLines14.get(9), 18, "#a41521", -3);
				insertChild(line1);
				
				// Index 10 follows index 9 with no gap and uses the same title colour. Here the
				// two form one group, while the Korean layout separates them.
				line1 = new TextBlock(47, line1.bottom, 909, 23, engine);
				line1.setAlign(Paint.Align.LEFT);
				line1.setTextShadowColor(GameConfig.conceptLines14.get(10), 18, "#a41521", -3);
				insertChild(line1);
				
				line1 = new TextBlock(47, line1.bottom + 23, 909, 23, engine);
				line1.setAlign(Paint.Align.LEFT);
				line1.setTextShadowColor(GameConfig.conceptLines14.get(11), 18, "#fe4451", -3);
				insertChild(line1);
				
				line1 = new TextBlock(47, line1.bottom, 909, 23, engine);
				line1.setAlign(Paint.Align.LEFT);
				line1.setTextShadowColor(GameConfig.conceptLines14.get(12), 18, "#583538", -3);
				insertChild(line1);
				
				line1 = new TextBlock(47, line1.bottom, 909, 23, engine);
				line1.setAlign(Paint.Align.LEFT);
				line1.setTextShadowColor(GameConfig.conceptLines14.get(13), 18, "#583538", -3);
				insertChild(line1);
				
				// This is index 14, the last entry this branch reads. A shorter conceptLines14
				// fails here.
				line1 = new TextBlock(47, line1.bottom + 23, 909, 23, engine);
				line1.setAlign(Paint.Align.LEFT);
				line1.setTextShadowColor(GameConfig.conceptLines14.get(14), 18, "#fe4451", -3);
				insertChild(line1);
			}
		} else if (stageFlag == 15) {
			if (GameConfig.isKorean()) {
				
				insertChild(new Sprite("15map_concept_img1.png", -38, -24, 210, 300, engine));
				insertChild(new Sprite("15map_concept_img2.png", 804, 220, 196, 304, engine));
				
				title = new TextBlock(257, 26, 488, 48, engine);
				title.setTextColor(GameConfig.conceptLines15.get(0), 30, "#a41521");
				insertChild(title);
				
				// In the Korean stage 15 layout, lines start at x 200 with width 657 and height
				// 26. Both the column and the line spacing differ from stage 14.
				line1 = new TextBlock(200, 100, 657, 26, engine);
				line1.setAlign(Paint.Align.LEFT);
				line1.setTextColor(GameConfig.conceptLines15.get(1), 21, "#fe4451");
				insertChild(line1);
				
				line1 = new TextBlock(200, line1.bottom, 657, 26, engine);
				line1.setAlign(Paint.Align.LEFT);
				line1.setTextColor(GameConfig.conceptLines15.get(2), 21, "#583538");
				insertChild(line1);
				
				// The gap here is 26 + 5, one empty line height plus 5 more units, so the groups
				// sit slightly further apart than in stage 14. Group heads fall at indexes 1, 3, 8
				// and 10.
				line1 = new TextBlock(200, line1.bottom + 26 + 5, 657, 26, engine);
				line1.setAlign(Paint.Align.LEFT);
				line1.setTextColor(GameConfig.conceptLines15.get(3), 21, "#fe4451");
				insertChild(line1);
				
				line1 = new TextBlock(200, line1.bottom, 657, 26, engine);
				line1.setAlign(Paint.Align.LEFT);
				line1.setTextColor(GameConfig.conceptLines15.get(4), 21, "#583538");
				insertChild(line1);
				
				line1 = new TextBlock(200, line1.bottom, 657, 26, engine);
				line1.setAlign(Paint.Align.LEFT);
				line1.setTextColor(GameConfig.conceptLines15.get(5), 21, "#583538");
				insertChild(line1);
				
				line1 = new TextBlock(200, line1.bottom, 657, 26, engine);
				line1.setAlign(Paint.Align.LEFT);
				line1.setTextColor(GameConfig.conceptLines15.get(6), 21, "#583538");
				insertChild(line1);
				
				line1 = new TextBlock(200, line1.bottom, 657, 26, engine);
				line1.setAlign(Paint.Align.LEFT);
				line1.setTextColor(GameConfig.conceptLines15.get(7), 21, "#583538");
				insertChild(line1);
				
				// Index 8 starts a group here in #fe4451. In the other language it is a body line
				// in #583538, so the two lists do not line up index for index.
				line1 = new TextBlock(200, line1.bottom + 26 + 5, 657, 26, engine);
				line1.setAlign(Paint.Align.LEFT);
				line1.setTextColor(GameConfig.conceptLines15.get(8), 21, "#fe4451");
				insertChild(line1);
				
				line1 = new TextBlock(200, line1.bottom, 657, 26, engine);
				line1.setAlign(Paint.Align.LEFT);
				line1.setTextColor(GameConfig.conceptLines15.get(9), 21, "#583538");
				insertChild(line1);
				
				// This is the last gap in the Korean stage 15 layout. Indexes 10 to 13 then follow
				// with no space between them.
				line1 = new TextBlock(200, line1.bottom + 26 + 5, 657, 26, engine);
				line1.setAlign(Paint.Align.LEFT);
				line1.setTextColor(GameConfig.conceptLines15.get(10), 21, "#fe4451");
				insertChild(line1);
				
				line1 = new TextBlock(200, line1.bottom, 657, 26, engine);
				line1.setAlign(Paint.Align.LEFT);
				line1.setTextColor(GameConfig.conceptLines15.get(11), 21, "#583538");
				insertChild(line1);
				
				line1 = new TextBlock(200, line1.bottom, 657, 26, engine);
				line1.setAlign(Paint.Align.LEFT);
				line1.setTextColor(GameConfig.conceptLines15.get(12), 21, "#583538");
				insertChild(line1);
				
				line1 = new TextBlock(200, line1.bottom, 657, 26, engine);
				line1.setAlign(Paint.Align.LEFT);
				line1.setTextColor(GameConfig.conceptLines15.get(13), 21, "#583538");
				insertChild(line1);
			} else {
				// The English sprites sit further out on both sides than the Korean ones: x -80
				// instead of -38, and x 870 instead of 804.
				insertChild(new Sprite("15map_concept_img1_en.png", -80, -24, 210, 300, engine));
				insertChild(new Sprite("15map_concept_img2_en.png", 870, 226, 196, 304, engine));
				
				title = new TextBlock(257, 26, 488, 48, engine);
				title.setTextShadowColor(GameConfig.conceptLines15.get(0), 30, "#a41521", -3);
				insertChild(title);
				
				// Lines start at x 160, y 83, with width 740 and height 23. The layout is wider
				// and starts higher than the Korean stage 15 one, which makes room for 17 body
				// lines.
				line1 = new TextBlock(160, 83, 740, 23, engine);
				line1.setAlign(Paint.Align.LEFT);
				line1.setTextShadowColor(GameConfig.conceptLines15.get(1), 18, "#fe4451", -3);
				insertChild(line1);
				
				line1 = new TextBlock(160, line1.bottom, 740, 23, engine);
				line1.setAlign(Paint.Align.LEFT);
				line1.setTextShadowColor(GameConfig.conceptLines15.get(2), 18, "#583538", -3);
				insertChild(line1);
				
				// The "+ 23" gaps come before indexes 3, 11 and 13. That gives groups at 1 and 2,
				// 3 to 10, 11 and 12, and 13 to 17.
				line1 = new TextBlock(160, line1.bottom + 23, 740, 23, engine);
				line1.setAlign(Paint.Align.LEFT);
				line1.setTextShadowColor(GameConfig.conceptLines15.get(3), 18, "#fe4451", -3);
				insertChild(line1);
				
				line1 = new TextBlock(160, line1.bottom, 740, 23, engine);
				line1.setAlign(Paint.Align.LEFT);
				line1.setTextShadowColor(GameConfig.conceptLines15.get(4), 18, "#583538", -3);
				insertChild(line1);
				
				line1 = new TextBlock(160, line1.bottom, 740, 23, engine);
				line1.setAlign(Paint.Align.LEFT);
				line1.setTextShadowColor(GameConfig.conceptLines15.get(5), 18, "#583538", -3);
				insertChild(line1);
				
				line1 = new TextBlock(160, line1.bottom, 740, 23, engine);
				line1.setAlign(Paint.Align.LEFT);
				line1.setTextShadowColor(GameConfig.conceptLines15.get(6), 18, "#583538", -3);
				insertChild(line1);
				
				line1 = new TextBlock(160, line1.bottom, 740, 23, engine);
				line1.setAlign(Paint.Align.LEFT);
				line1.setTextShadowColor(GameConfig.conceptLines15.get(7), 18, "#583538", -3);
				insertChild(line1);
				
				line1 = new TextBlock(160, line1.bottom, 740, 23, engine);
				line1.setAlign(Paint.Align.LEFT);
				line1.setTextShadowColor(GameConfig.conceptLines15.get(8), 18, "#583538", -3);
				insertChild(line1);
				
				line1 = new TextBlock(160, line1.bottom, 740, 23, engine);
				line1.setAlign(Paint.Align.LEFT);
				line1.setTextShadowColor(GameConfig.conceptLines15.get(9), 18, "#583538", -3);
				insertChild(line1);
				
				line1 = new TextBlock(160, line1.bottom, 740, 23, engine);
				line1.setAlign(Paint.Align.LEFT);
				line1.setTextShadowColor(GameConfig.conceptLines15.get(10), 18, "#583538", -3);
				insertChild(line1);
				
				// After the eight-line group ending at index 10, this gap begins a two-line group
				// in #fe4451 and #583538.
				line1 = new TextBlock(160, line1.bottom + 23, 740, 23, engine);
				line1.setAlign(Paint.Align.LEFT);
				line1.setTextShadowColor(GameConfig.conceptLines15.get(11), 18, "#fe4451", -3);
				insertChild(line1);
				
				line1 = new TextBlock(160, line1.bottom, 740, 23, engine);
				line1.setAlign(Paint.Align.LEFT);
				line1.setTextShadowColor(GameConfig.conceptLines15.get(12), 18, "#583538", -3);
				insertChild(line1);
				
				line1 = new TextBlock(160, line1.bottom + 23, 740, 23, engine);
				line1.setAlign(Paint.Align.LEFT);
				line1.setTextShadowColor(GameConfig.conceptLines15.get(13), 18, "#fe4451", -3);
				insertChild(line1);
				
				line1 = new TextBlock(160, line1.bottom, 740, 23, engine);
				line1.setAlign(Paint.Align.LEFT);
				line1.setTextShadowColor(GameConfig.conceptLines15.get(14), 18, "#583538", -3);
				insertChild(line1);
				
				line1 = new TextBlock(160, line1.bottom, 740, 23, engine);
				line1.setAlign(Paint.Align.LEFT);
				line1.setTextShadowColor(GameConfig.conceptLines15.get(15), 18, "#583538", -3);
				insertChild(line1);
				
				line1 = new TextBlock(160, line1.bottom, 740, 23, engine);
				line1.setAlign(Paint.Align.LEFT);
				line1.setTextShadowColor(GameConfig.conceptLines15.get(16), 18, "#583538", -3);
				insertChild(line1);
				
				// This is index 17, the last entry read, so conceptLines15 needs at least 18
				// entries when the language is not Korean.
				line1 = new TextBlock(160, line1.bottom, 740, 23, engine);
				line1.setAlign(Paint.Align.LEFT);
				line1.setTextShadowColor(GameConfig.conceptLines15.get(17), 18, "#583538", -3);
				insertChild(line1);
			}
		}
	}
}
