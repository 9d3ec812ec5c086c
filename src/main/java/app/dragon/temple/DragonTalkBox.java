/*
 * Speech box sprite that opens with a texture reveal, shows its text panel and arrow, and closes
 * by playing the same frames backwards. showStyledText sets the text and starts the reveal.
 * checkHold advances whichever of the revealing or rewinding flags is set, one frame on every
 * third call. With animateDelay, two timers added to screen.timers first rewind the box and then
 * reopen it at its home position with the dragon description text. The box also writes the
 * screen's inputEnabled flag and hides its gauge arrow.
 */
package app.dragon.temple;

import android.graphics.Color;

import java.util.ArrayList;

import app.anim.base.TimedAnimation;
import app.controller.MainController;
import app.scene.sprite.Sprite;
import app.text.MultiLineText;
import app.util.StringHelper;
import zennodex.mobile.eldorado.R;

public class DragonTalkBox extends Sprite {

    /**
     * Texture names indexed by stepIndex, from 0 to stepCount - 1.
     */
    public ArrayList<String> frameNames;

    /**
     * Counts calls since the last frame change; the reveal and rewind branches share it.
     */
    public int frameCounter;

    public int frameLimit;

    /**
     * While revealing, the number of frames shown so far; while rewinding, the index of the frame
     * just shown.
     */
    public int stepIndex;

    public int stepCount;

    public boolean rewinding;

    public boolean revealing;

    public MultiLineText textPanel;

    public Sprite arrowImage;

    public PersuadeScreen screen;

    public int defaultX;

    public int defaultY;

    /**
     * Set by showStyledText and cleared by startRewind; RestoreButtonAction rewinds the box only
     * while it is set.
     */
    public boolean textActive;

    public DragonTalkBox(String name, float x, float y, int width, int height,
                         MainController controller, PersuadeScreen screen) {
        super(name, x, y, width, height, controller);
        this.screen = screen;
        frameCounter = 0;
        frameLimit = 0;
        stepIndex = 0;
        stepCount = 5;
        rewinding = false;
        revealing = false;
        textActive = false;
        // Home position used by setPositionOrHome when overrideHome is false.
        defaultX = 395;
        defaultY = 404;

        this.frameNames = new ArrayList<String>();
        frameLimit = 2;
        StringBuilder frameBuilder;
        int i = 0;
        // The loop ends only through the value addAppendReturn returns, which becomes the new i;
        // each pass adds one name.
        while (i < 5) {
            frameBuilder = StringHelper.newBuilderFrom("bdtemple_txtbox");
            i = StringHelper.addAppendReturn(i, 1, frameBuilder, ".png");
            frameNames.add(frameBuilder.toString());
        }

        textPanel = new MultiLineText(33, 19, 493, 89, controller);
        insertChild(textPanel);
        textPanel.visible = false;

        arrowImage = new Sprite("bdtemple_txtbox_arrow.png", 265, 108, 28, 20, controller);
        insertChild(arrowImage);
        arrowImage.setVisible(false);
    }

    @Override
    public void checkHold() {
        // With frameLimit 2 the counter goes 0, 1, 2, and the third call resets it and shows a
        // frame, so the five steps take fifteen calls.
        if (revealing) {
            if (frameCounter < frameLimit) {
                frameCounter += 1;
            } else {
                frameCounter = 0;

                if (stepIndex < stepCount) {
                    setTextureName(frameNames.get(stepIndex));
                    stepIndex += 1;
                }

                // The text and arrow appear only after the last frame, and not if a rewind has
                // started in the meantime.
                if (stepIndex >= stepCount) {
                    if (!rewinding) {
                        textPanel.visible = true;
                        arrowImage.setVisible(true);
                    }
                    revealing = false;
                } else {
                    revealing = true;
                }
            }
        }

        if (rewinding) {
            if (frameCounter < frameLimit) {
                frameCounter += 1;
            } else {
                frameCounter = 0;

                // startRewind sets stepIndex to stepCount, so the first rewind step shows frame 4
                // and the last shows frame 0.
                if (stepIndex > 0 && stepIndex <= stepCount) {
                    stepIndex -= 1;
                    setTextureName(frameNames.get(stepIndex));
                }

                // At zero the texture id becomes -1 in the same call that showed frame 0, and the
                // rewind stops.
                if (stepIndex <= 0) {
                    stepIndex = 0;
                    setTextureId(-1);
                    rewinding = false;
                } else {
                    rewinding = true;
                }
            }
        }

    }

    /**
     * Passes the values to setWidthScale and setHeightScale; with overrideHome false, as in (-1,
     * -1, false), the arguments are dropped and 395, 404 are used.
     */
    public void setPositionOrHome(float posX, float posY, boolean overrideHome) {
        if (overrideHome) {
            setWidthScale(posX);
            setHeightScale(posY);
        } else {
            float resetX = defaultX;
            float resetY = defaultY;
            setWidthScale(resetX);
            setHeightScale(resetY);
        }
    }

    /**
     * Hides the text and arrow at once, before any backward frame has played.
     */
    public void startRewind() {
        stepIndex = stepCount;
        rewinding = true;
        textActive = false;
        textPanel.visible = false;
        arrowImage.setVisible(false);
    }

    public void showText(String text, boolean animateDelay) {
        showStyledText(text, animateDelay, true, "#ffffff");
    }

    /**
     * Resetting stepIndex to 0 makes the reveal start from the first frame even if an earlier
     * reveal stopped partway.
     */
    public void showStyledText(String message, boolean animateDelay, boolean updateButtons, String textColorHex) {
        textPanel.setStroke(4, Color.BLACK);
        textPanel.setText(message, 25, Color.parseColor(textColorHex));
        stepIndex = 0;
        revealing = true;
        textActive = true;

        if (animateDelay) {

            final TimedAnimation delayTalkBox = new TimedAnimation(screen) {

                @Override
                public void reset() {
                    startRewind();
                }

            };
            // This timer, started with 1500, rewinds the box; restoreBox, started with 2500,
            // reopens it with the description text.
            delayTalkBox.start(1500);
            screen.timers.add(delayTalkBox);

            final TimedAnimation restoreBox = new TimedAnimation(screen) {

                @Override
                public void reset() {
                    // The key must match the one put into restoreBox.params below; its value is
                    // the updateButtons argument.
                    boolean setBtnAct = (Boolean) params.get("isSetBtnAct");
                    setPositionOrHome(-1, -1, false);
                    // showText passes updateButtons as true with no delay, so this call already
                    // sets screen.inputEnabled to true before the check below.
                    showText(resources.getString(R.string.dragon_des_text), false);
                    if (setBtnAct) {
                        screen.inputEnabled = true;
                    }
                    screen.gaugeArrow.setTextureId(-1);
                    screen.gaugeArrow.setVisible(false);
                }
            };
            restoreBox.params.put("isSetBtnAct", updateButtons);
            restoreBox.start(2500);
            screen.timers.add(restoreBox);

        } else {
            // Without timers, updateButtons sets inputEnabled directly and can also clear it.
            screen.inputEnabled = updateButtons;
        }
    }

}
