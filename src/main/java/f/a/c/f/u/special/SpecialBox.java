/*
 * Shows a countdown box with a message label, a timer icon and a timer label. On each checkHold
 * call it checks whether a second has passed since lastTickTime. If so, it counts secondsLeft
 * down, shows the new number and swaps the icon texture and label colour, and once the count is
 * zero it calls the scene's setDispelActive(false). When finished is set, checkHold does nothing.
 */
package f.a.c.f.u.special;

import app.scene.sprite.Sprite;
import app.text.TextBlock;
import app.game.core.scene.field.StageContext;

public class SpecialBox extends Sprite {
    public long lastTickTime;
    /**
     * Counted down by checkHold; nothing in this class sets a start value.
     */
    public int secondsLeft;
    public StageContext scene;
    public TextBlock messageLabel;
    public Sprite timerIcon;
    public TextBlock timerLabel;
    public boolean finished;

    public SpecialBox(float fWidthUnits, float fHeightUnits, int nInnerX, int nInnerY, StageContext oScene) {
        super("ga_specialbox.png", fWidthUnits, fHeightUnits, nInnerX, nInnerY, oScene.gameContext);
        this.scene = oScene;

        // messageLabel gets no text here.
        this.messageLabel = new TextBlock(6.0f, 46.0f, 604, 35, this.engine);
        this.messageLabel.setTextColorRgb(255, 252, 0);
        this.insertChild(this.messageLabel);

        this.timerIcon = new Sprite("ga_specialtime1.png", 264.0f, -24.0f, 89, 84, this.engine);
        this.insertChild(this.timerIcon);

        this.timerLabel = new TextBlock(287.0f, -4.0f, 43, 44, this.engine);
        this.timerLabel.setTextColorRgb(255, 252, 0);
        this.insertChild(this.timerLabel);

        this.finished = false;
    }

    @Override

    public void checkHold() {
        if (this.finished) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // Zero means the clock is unset, so the first call only starts it.
        if (this.lastTickTime == 0) {
            this.lastTickTime = currentTimeMillis;
        }
        if (currentTimeMillis - this.lastTickTime >= 1000) {
            // Once the count is zero, every later tick calls setDispelActive(false) again, since
            // this method never sets finished.
            if (this.secondsLeft == 0) {
                this.scene.setDispelActive(false);
            } else {
                this.secondsLeft--;
                this.timerLabel.setTextFitted(this.secondsLeft + "", 25, true);
                // Starting from 3: after one second the box shows "2" with the second icon in
                // yellow, then "1" with the first icon in red, then "0" in yellow, and the tick
                // after that calls setDispelActive(false).
                if (this.timerIcon.name.equals("ga_specialtime1.png")) {
                    this.timerIcon.setTextureName("ga_specialtime2.png");
                    this.timerLabel.setTextColorRgb(255, 252, 0);
                } else {
                    this.timerIcon.setTextureName("ga_specialtime1.png");
                    this.timerLabel.setTextColorRgb(255, 0, 0);
                }
            }
            this.lastTickTime = currentTimeMillis;
        }
    }
}
