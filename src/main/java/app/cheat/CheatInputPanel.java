/*
 * Sprite panel with a yellow name label, a black-shadowed status label and a hidden full-size box,
 * all added as children in the constructor. layoutLabels later moves both labels by the same
 * offsets and fills their text.
 */
package app.cheat;

import app.controller.MainController;
import app.scene.sprite.Sprite;
import app.text.TextBlock;

public class CheatInputPanel extends Sprite {
    public TextBlock nameLabel;
    public TextBlock statusLabel;
    public Sprite contentBox;

    public CheatInputPanel(String texture, float xOffset, float yOffset, int width, int height, MainController controller) {
        super(texture, xOffset, yOffset, width, height, controller);
        this.nameLabel = new TextBlock(39.0f, 100.0f, 150, 22, controller);
        // -256 is the ARGB int 0xFFFFFF00, opaque yellow; -16777216 below is 0xFF000000, opaque
        // black.
        this.nameLabel.setTextColor(-256);
        insertChild(this.nameLabel);
        this.statusLabel = new TextBlock(31.0f, 121.0f, 166, 23, controller);
        this.statusLabel.setShadowColor(-16777216);
        insertChild(this.statusLabel);
        this.contentBox = new Sprite(0.0f, 0.0f, width, height, controller);
        // The box starts hidden, so the texture that layoutLabels gives it shows only if something
        // sets visible.
        this.contentBox.visible = false;
        insertChild(this.contentBox);
    }

    public void layoutLabels(float xOffset, float yOffset, String nameText, String statusText, String contentText) {
        // The offsets are added to each label's current widthUnits and heightUnits, so they are
        // relative to where the label already is.
        this.nameLabel.setWidthScale(this.nameLabel.widthUnits + xOffset);
        this.nameLabel.setHeightScale(this.nameLabel.heightUnits + yOffset);
        this.statusLabel.setWidthScale(this.statusLabel.widthUnits + xOffset);
        this.statusLabel.setHeightScale(this.statusLabel.heightUnits + yOffset);
        this.nameLabel.setTextFitted(nameText, 14, true);
        this.statusLabel.setTextFitted(statusText, 14, true);
        // contentText is used as a texture name, not as displayed text.
        this.contentBox.setTextureName(contentText);
    }
}
