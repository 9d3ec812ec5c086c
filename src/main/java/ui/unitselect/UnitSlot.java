/*
 * Button sprite for one unit choice, built from child sprites: a lock icon covering the full slot,
 * a 64 by 36 portrait at (7, 10), a name label and four 11 by 11 star icons. The stars sit in a
 * two-by-two grid at x 8 and 59 and y 18 and 34. starIcons holds them in the order top-left,
 * top-right, bottom-left, bottom-right. The name label's y is 91 minus the slot's own y.
 */
package ui.unitselect;

import app.controller.MainController;
import app.scene.sprite.Sprite;
import app.text.TextBlock;

import java.util.ArrayList;

public class UnitSlot extends Sprite {
    public Sprite portrait;
    public TextBlock nameLabel;

    public String facePath = "image/menu/98_char_face/";


    public Sprite lockIcon;
    public ArrayList<Sprite> starIcons;

    public UnitSlot(String str, float x, float y, int width, int height, MainController assets) {
        super(str, x, y, width, height, assets);
        this.lockIcon = new Sprite("ga_unitsbt_lock.png", 0.0f, 0.0f, width, height, assets);
        insertChild(this.lockIcon);
        this.portrait = new Sprite(7.0f, 10.0f, 64, 36, assets);
        insertChild(this.portrait);
        this.nameLabel = new TextBlock(4.0f, 91.0f - y, 78, 18, assets);
        insertChild(this.nameLabel);

        this.starIcons = new ArrayList<>();
        Sprite star1 = new Sprite(8.0f, 18.0f, 11, 11, assets);
        insertChild(star1);
        this.starIcons.add(star1);

        Sprite star2 = new Sprite(59.0f, 18.0f, 11, 11, assets);
        insertChild(star2);
        this.starIcons.add(star2);

        Sprite star3 = new Sprite(8.0f, 34.0f, 11, 11, assets);
        insertChild(star3);
        this.starIcons.add(star3);

        Sprite star4 = new Sprite(59.0f, 34.0f, 11, 11, assets);
        insertChild(star4);
        this.starIcons.add(star4);
    }
}
