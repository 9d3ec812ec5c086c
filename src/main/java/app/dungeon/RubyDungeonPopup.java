/*
 * Builds a ruby dungeon confirmation popup on the po_bg background, with a title, two description
 * lines, a ruby bar with a count, and OK and cancel buttons. The title, second description and
 * button captions come from string resources here. subtitleBox, rubyBarFrame and rubyCountLabel
 * are kept as public fields with no text set, and both buttons start disabled.
 */
package app.dungeon;

import app.controller.MainController;
import app.scene.sprite.PopupView;
import app.scene.sprite.Sprite;
import app.text.TextBlock;
import zennodex.mobile.eldorado.R;

public class RubyDungeonPopup extends PopupView {

    public TextBlock rubyCountLabel;
    public TextBlock rubyBarFrame;
    public TextBlock subtitleBox;

    public RubyDungeonPopup(float x, float y, int width, int height, MainController controller) {
        super("po_bg.png", x, y, width, height, controller);

        // Each position is a screen coordinate minus the popup origin, so the layout lands at the
        // same screen spot wherever x and y place the popup.
        TextBlock titleText = new TextBlock(371.0f - x, 219.0f - y, 539, 40, controller);
        titleText.setTextColor(-16777216);
        titleText.setTextResource(R.string.dungeon_ruby_title, 35);
        insertChild(titleText);

        TextBlock descText1 = new TextBlock(371.0f - x, 280.0f - y, 539, 34, controller);
        subtitleBox = descText1;
        descText1.setTextColorRgb(71, 27, 6);
        insertChild(descText1);

        TextBlock descText2 = new TextBlock(371.0f - x, 314.0f - y, 539, 34, controller);
        descText2.setTextColorRgb(71, 27, 6);
        descText2.setTextResource(R.string.dungeon_ruby_des_2, 28);
        insertChild(descText2);

        TextBlock frame = new TextBlock(445.0f - x, 365.0f - y, 197, 27, controller);
        rubyBarFrame = frame;
        frame.setTextColorRgb(182, 80, 31);
        insertChild(frame);

        // Not kept in a field. It is inserted before the count label, whose area lies inside the
        // bar's area.
        insertChild(new Sprite("po_rubybar.png", 644.0f - x, 354.0f - y, 163, 52, controller));

        TextBlock rubyCount = new TextBlock(691.0f - x, 360.0f - y, 104, 37, controller);
        rubyCountLabel = rubyCount;
        rubyCount.setTextColorRgb(0xFF, 0xF9, 0);
        insertChild(rubyCount);

        TextBlock okButton = new TextBlock("mm_mainbt.png", 415.0f - x, 413.0f - y, 216, 71, controller);
        this.okButton = okButton;
        okButton.setStroke(4, -16777216);
        okButton.setTextResource(R.string.str_pop_ok, 32);
        // Nothing in this class enables the buttons again.
        okButton.setDisabled(true);
        insertChild(okButton);

        TextBlock cancelButton = new TextBlock("mm_mainbt.png", 650.0f - x, 413.0f - y, 216, 71, controller);
        this.cancelButton = cancelButton;
        cancelButton.setStroke(4, -16777216);
        cancelButton.setTextResource(R.string.str_pop_cancel, 30);
        cancelButton.setDisabled(true);
        insertChild(cancelButton);

        // OK sits at index 0 and cancel at index 1 of buttons.
        buttons.add(okButton);
        buttons.add(cancelButton);
    }

}
