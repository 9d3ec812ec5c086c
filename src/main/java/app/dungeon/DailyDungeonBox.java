/*
 * Builds one day tile for the daily dungeon screen: a box holding a day label, reward icon and
 * text button, plus a dim overlay and a today badge. The two overlays are inserted after the
 * content and both start hidden. The label, icon and button start with no text or art.
 */
package app.dungeon;

import app.controller.MainController;
import app.scene.sprite.Sprite;
import app.text.MultiLineText;
import app.text.TextBlock;

public class DailyDungeonBox extends Sprite {
    /**
     * Not set by the constructor, so it stays 0 until other code assigns it.
     */
    public int boxIndex;
    public TextBlock dayLabel;
    public Sprite rewardIcon;
    public MultiLineText boxButton;
    public Sprite dimOverlay;
    public Sprite todayIcon;

    public DailyDungeonBox(float x, float y, int width, int height, MainController controller) {
        super("dd_daydungeon_box.png", x, y, width, height, controller);
        TextBlock dayLabel = new TextBlock(49.0f, 15.0f, 69, 31, controller);
        this.dayLabel = dayLabel;
        this.insertChild(dayLabel);
        Sprite rewardIcon = new Sprite(17.0f, 60.0f, 134, 153, controller);
        this.rewardIcon = rewardIcon;
        this.insertChild(rewardIcon);
        MultiLineText boxButton = new MultiLineText(7.0f, 234.0f, 155, 37, controller);
        this.boxButton = boxButton;
        boxButton.setTextColorRgb(62, 25, 7);
        this.insertChild(boxButton);
        // Same 167x293 size at offset 0,0, so when shown it spans the box from its origin.
        Sprite dimOverlay = new Sprite("dd_daydungeon_box_dim.png", 0.0f, 0.0f, 167, 293, controller);
        this.dimOverlay = dimOverlay;
        dimOverlay.setVisible(false);
        this.insertChild(dimOverlay);
        // The negative offset places the badge partly outside the box's top-left corner.
        Sprite todayIcon = new Sprite("dd_todayicon.png", -16.0f, -28.0f, 83, 52, controller);
        this.todayIcon = todayIcon;
        todayIcon.setVisible(false);
        this.insertChild(todayIcon);
    }
}
