/*
 * Shows a debuff banner sprite with an icon and a focus overlay placed on the same 61 by 70 area.
 * The first constructor also adds a yellow fitted text label. Each checkHold call may flip the
 * overlay's visibility to make it blink, and lastBlinkTime carries the timing from one call to the
 * next.
 */
package f.a.c.f.u.debuff;

import app.scene.sprite.Sprite;
import app.text.TextBlock;
import app.game.core.scene.field.StageContext;

public class DebuffIcon extends Sprite {
    /**
     * Zero means no blink has been timed yet, so the first checkHold call stores the current time
     * instead of toggling.
     */
    public long lastBlinkTime;
    public Sprite icon;
    public Sprite focusIcon;
    public TextBlock textLabel;

    public DebuffIcon(String sTextureName, String sTexture2, String text, float fWidthUnits, float fHeightUnits, int nInnerX, int nInnerY, StageContext oScene) {
        super(sTextureName, fWidthUnits, fHeightUnits, nInnerX, nInnerY, oScene.gameContext);

        this.textLabel = new TextBlock(6.0F, 42.0F, 604, 35, this.engine);
        this.textLabel.setTextFitted(text, 19, true);
        this.textLabel.setTextColorRgb(255, 252, 0);
        this.insertChild(this.textLabel);

        this.icon = new Sprite(sTexture2, 277.0f, -24.0f, 61, 70, this.engine);
        this.focusIcon = new Sprite("ga_debufficon_focus.png", 277.0f, -24.0f, 61, 70, this.engine);
        this.insertChild(this.icon);
        this.insertChild(this.focusIcon);
        this.icon.setVisible(true);
    }

    // Toggles the focus frame every 500 ms so the icon blinks.
    @Override
    public void checkHold() {
        long currentTimeMillis = System.currentTimeMillis();
        if (this.lastBlinkTime == 0) {
            this.lastBlinkTime = currentTimeMillis;
        }
        // Intervals are counted from the call that last toggled, not on a fixed grid; with calls
        // every 300 ms starting at 0, toggles happen at 600 ms, 1200 ms and so on.
        if (currentTimeMillis - this.lastBlinkTime >= 500) {
            if (this.focusIcon.visible) {
                this.focusIcon.setVisible(false);
            } else {
                this.focusIcon.setVisible(true);
            }
            this.lastBlinkTime = currentTimeMillis;
        }
    }

    /**
     * Builds the sprite through initSprite with the given first argument rather than from a
     * texture name, and creates no text label, so textLabel stays null for icons made this way.
     */
    public DebuffIcon(int nInnerX, String sTextureName, float fWidthUnits, float fHeightUnits, int nInnerX2,
                      int nInnerY, StageContext battleScene) {
        super(battleScene.gameContext);
        this.initSprite(nInnerX, fWidthUnits, fHeightUnits, nInnerX2, nInnerY, battleScene.gameContext);
        this.icon = new Sprite(sTextureName, 277.0f, -24.0f, 61, 70, this.engine);
        this.focusIcon = new Sprite("ga_debufficon_focus.png", 277.0f, -24.0f, 61, 70, this.engine);
        this.insertChild(this.icon);
        this.insertChild(this.focusIcon);
        this.icon.setVisible(true);
    }
}
