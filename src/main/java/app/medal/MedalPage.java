/*
 * Sprite page for one map on the medal screen. It takes that map's five medal tokens from
 * GameData, shows a title with the map's bonus text and percentage, and adds one background, an
 * optional medal icon and a stage label for each token. A map icon is added last. The map index
 * picks the token range, the bonus, the bonus string and the icon name.
 */
package app.medal;

import app.controller.MainController;
import app.data.GameData;
import app.scene.sprite.Sprite;
import app.text.MultiLineText;
import app.text.TextBlock;
import app.util.StringHelper;

import zennodex.mobile.eldorado.R;

import java.util.ArrayList;

public class MedalPage extends Sprite {
    /**
     * There are sixty string ids indexed by mapIndex, so a mapIndex outside 0 to 59 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] medalBonusStringIds = {R.string.medal_bonus_01, R.string.medal_bonus_02, R.string.medal_bonus_03, R.string.medal_bonus_04, R.string.medal_bonus_05, R.string.medal_bonus_06, R.string.medal_bonus_07, R.string.medal_bonus_08, R.string.medal_bonus_09, R.string.medal_bonus_10, R.string.medal_bonus_11, R.string.medal_bonus_12, R.string.medal_bonus_13, R.string.medal_bonus_14, R.string.medal_bonus_15, R.string.medal_bonus_16, R.string.medal_bonus_17, R.string.medal_bonus_18, R.string.medal_bonus_19, R.string.medal_bonus_20, R.string.medal_bonus_21, R.string.medal_bonus_22, R.string.medal_bonus_23, R.string.medal_bonus_24, R.string.medal_bonus_25, R.string.medal_bonus_26, R.string.medal_bonus_27, R.string.medal_bonus_28, R.string.medal_bonus_29, R.string.medal_bonus_30, R.string.medal_bonus_31, R.string.medal_bonus_32, R.string.medal_bonus_33, R.string.medal_bonus_34, R.string.medal_bonus_35, R.string.medal_bonus_36, R.string.medal_bonus_37, R.string.medal_bonus_38, R.string.medal_bonus_39, R.string.medal_bonus_40, R.string.medal_bonus_41, R.string.medal_bonus_42, R.string.medal_bonus_43, R.string.medal_bonus_44, R.string.medal_bonus_45, R.string.medal_bonus_46, R.string.medal_bonus_47, R.string.medal_bonus_48, R.string.medal_bonus_49, R.string.medal_bonus_50, R.string.medal_bonus_51, R.string.medal_bonus_52, R.string.medal_bonus_53, R.string.medal_bonus_54, R.string.medal_bonus_55, R.string.medal_bonus_56, R.string.medal_bonus_57, R.string.medal_bonus_58, R.string.medal_bonus_59, R.string.medal_bonus_60};
    public ArrayList<String> medalNames;
    public MultiLineText titleLabel;

    public MedalPage(int mapIndex, float xOffset, float yOffset, int width, int height, MainController controller) {
        super("mv_bt.png", xOffset, yOffset, width, height, controller);
        int mapNumber = mapIndex + 1;
        // The tokens for map mapIndex are the half-open range [mapIndex*5, (mapIndex+1)*5); for
        // example, mapIndex 2 takes tokens 10 to 14.
        int perMap = mapIndex * 5;
        // new ArrayList copies the sublist, so medalNames does not change if GameData's token list
        // is modified later.
        this.medalNames = new ArrayList<>(GameData.instance.tiles.tokens.subList(perMap, mapNumber * 5));
        this.titleLabel = new MultiLineText(-1, 180.0f, 50.0f, 630, 100, controller);
        // The bonus fraction is turned into a whole percentage by truncation; 0.125 becomes 12.5
        // and then 12.
        int bonus = (int) (GameData.instance.tiles.bonuses[mapIndex] * 100.0f);
        // The title reads like "3. <bonus text>\n(12%<active text>)", where the number shown is
        // 1-based.
        String title = mapNumber + ". " + this.resources.getString(medalBonusStringIds[mapIndex]) + "\n(" + bonus + "%" + this.resources.getString(R.string.medal_active) + ")";
        this.titleLabel.setTextFitted(title, 32, true);
        insertChild(this.titleLabel);
        for (int i = 0; i < 5; i++) {
            String medalLetter = this.medalNames.get(i);
            String bg = "mv_medalO_bg.png";
            // Tokens X, T and D get the X background and no medal icon; any other token gets the O
            // background and an icon.
            if (medalLetter.equals("X") || medalLetter.equals("T") || medalLetter.equals("D")) {
                bg = "mv_medalX_bg.png";
            }
            // Backgrounds are 163 units apart starting at x 30, so the five sit at x 30, 193, 356,
            // 519 and 682, all at y 199.
            Sprite medalBg = new Sprite(bg, 30.0f + ((float) (i * 163)), 199.0f, 145, 134, controller);
            insertChild(medalBg);
            if (!medalLetter.equals("X") && !medalLetter.equals("T") && !medalLetter.equals("D")) {
                // The icon number is the token's first letter minus 'A' plus 1, so "C" gives 3. An
                // empty token would throw ArrayIndexOutOfBoundsException here.
                String medal = StringHelper.concatIntBetween("mv_medal", medalLetter.toCharArray()[0] - 'A' + 1, ".png");
                // The medal icon is placed 34 and 33 units in from its background's widthUnits and
                // heightUnits values.
                insertChild(new Sprite(medal, medalBg.widthUnits + 34.0f, medalBg.heightUnits + 33.0f, 76, 88, controller));
            }
            // Stage numbers run across maps and are 1-based; mapIndex 2 with i 0 gives stage 11.
            int stageNumber = perMap + i + 1;
            TextBlock stageLabel = new TextBlock(medalBg.widthUnits + 1.0f, medalBg.heightUnits + 140.0f, 143, 34, controller);
            stageLabel.setTextFitted(stageNumber + " stage", 20, true);
            insertChild(stageLabel);
        }
        // The map icon name uses the 1-based mapNumber, not mapIndex.
        insertChild(new Sprite(StringHelper.concatIntBetween("mv_icon", mapNumber, ".png"), 41.0f, 16.0f, 155, 157, controller));
    }
}
