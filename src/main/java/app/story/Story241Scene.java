/*
 * Runs a four-image story sequence with a stroked caption under each image and a next button that
 * steps through them. initialize creates the images, captions and button, then calls showNextLine,
 * which shows entry lineIndex and advances lineIndex to 1. Each press runs Story241Next, which
 * shows the next entry while lineIndex is below lineCount and otherwise posts Story241Exit; that
 * action stores mapNum 13 in stateData and transitions to the stage view. Because showNextLine
 * increments after reading, lineIndex always equals the number of entries already shown.
 */
package app.story;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.KeyEvent;

import app.controller.MainController;
import app.config.GameConfig;
import app.scene.sprite.Sprite;
import app.text.MultiLineText;
import app.battle.ui.ExtraData;
import app.battle.ui.GameScreen;
import zennodex.mobile.eldorado.R;
import app.util.StringHelper;

import java.util.ArrayList;

/**
 * Story241Scene - Story images with captions, advanced by a next button
 *
 * parent: GameScreen - to render scene
 *
 */
public class Story241Scene extends GameScreen
{
    /** Images shown */
    public ArrayList<Sprite> images;

    /** Current image */
    public Sprite currentImage;

    /** Caption text */
    public MultiLineText textView;

    /** Texts */
    public ArrayList<String> lines;

    /** Next button */
    public Sprite nextButton;

    /** Number of lines to show */
    public int lineCount;

    /** Current line shown */
    public int lineIndex;


    /**
     * Constructor
     *
     * @param host - controller
     */
    public Story241Scene(MainController host)
    {
        super(host);

        this.screenName = "story241";
    }


    @Override
    public void update()
    {
        // Nothing advances per frame; only the next button's action moves the sequence on.
        super.update();
    }


    /**
     * Shows the next image and its text
     */
    public void showNextLine()
    {
        // Image
        currentImage = images.get(lineIndex);

        // Text
        textView.setTextFitted( lines.get(lineIndex), 26, true);
        // The stroke is set after each caption change, and also once when the box is created in
        // initialize.
        textView.setStroke(2, Color.BLACK);

        // Increment
        ++lineIndex;
    }


    @Override
    public void flushRemovals()
    {
        // Only delegates to the base class.
        super.flushRemovals();
    }


    @Override
    public void releaseResources()
    {
        // Release base resources
        super.releaseResources();
    }


    @Override
    public void render(float[] viewMatrix)
    {
        // Draw base screen
        super.render(viewMatrix);

        // Image
        if (currentImage != null)
        {
            // Draw order is image, then button, then caption, so the caption is drawn over the
            // part of the button that its box overlaps.
            currentImage.draw(viewMatrix);
        }

        // Next button
        if (nextButton != null)
        {
            nextButton.draw(viewMatrix);
        }

        // Texts
        if (textView != null)
        {
            // These null checks skip any element that initialize has not created yet.
            textView.draw(viewMatrix);
        }

    }


    @Override
    public void initialize(ExtraData data)
    {
        // Base initialization
        super.initialize(data);

        // Initialize data
        this.lineIndex = 0;
        // With lineCount 4, the first press after initialize shows entry 2, the third press shows
        // entry 4 and the fourth press posts the exit. lineCount must not exceed the four
        // captions.
        this.lineCount = 4;

        // Image file prefix
        String fileName;
        // Files run from story241_1.jpg to story241_4.jpg; loop index i loads file i + 1.
        String filePrefix = GameConfig.resourceUrl + "Story/241/story241_";

        // Get images
        this.images = new ArrayList<>();
        for (int i = 0; i < lineCount; i++)
        {
            // Image files are numbered from 1
            fileName = filePrefix + (i + 1) + ".jpg";
            // Each image is a 1280x720 sprite at the origin, covering the full layout.
            images.add(
                    new Sprite(fileName, 0, 0,
                                1280,
                                720,
                            this.gameContext, true));
        }

        // Caption text
        textView = new MultiLineText(30, 420 + 180, 1230, 120, gameContext);
        // The caption box spans x 30 to 1260 and y 600 to 720, yellow with a black shadow,
        // left-aligned.
        textView.setTextColor(Color.YELLOW);
        textView.setShadowColor(Color.BLACK);
        textView.setAlign(Paint.Align.LEFT);
        textView.setStroke(2, Color.BLACK);

        // Get texts for each image
        this.lines = new ArrayList<>();
        // These four captions pair by position with the four image files, so entry i shows with
        // file i + 1.
        lines.add(resources.getString(R.string.story_240_1));
        lines.add(resources.getString(R.string.story_240_2));
        lines.add(resources.getString(R.string.story_240_3));
        lines.add(resources.getString(R.string.story_240_4));

        // Next button
        int twoColumnButtonWidth = 136;
        // The button covers x 1107 to 1243 and y 616 to 678, inside the caption box's area.
        int twoColumnButtonHeight = 62;
        float twoColumnButtonTopY = 616.0F;
        float twoColumnButtonRight1X = 1107.0F;
        fileName = localizeImageName("intro_nextbt.png");
        nextButton = new Sprite(fileName, twoColumnButtonRight1X, twoColumnButtonTopY,
                twoColumnButtonWidth, twoColumnButtonHeight, gameContext);
        // The action reads lineIndex and lineCount only when pressed, so it depends on initialize
        // having set both.
        nextButton.setClickAction(new Story241Next(this));

        // Add next button to touchables
        this.addTouchable(nextButton);

        // Navigation grid
        Sprite[][] nextButtonGrid = { {this.nextButton} };
        // A one-cell grid makes the next button the only focus target for the D-pad.
        setFocusedView(overlay.createGrid(nextButtonGrid).findFocusable());

        // Show first line
        showNextLine();
    }


    @Override
    public void loadTextureSet()
    {
        // Load base textures
        super.loadTextureSet();
    }


    @Override
    public void onKeyEvent(int keyCode, KeyEvent event)
    {
        // Every key code is logged, including codes that no branch handles.
        StringHelper.logInfoWithInt("keyCode", keyCode, "KeyListener");

        // The centre key presses the focused view, which here is the next button, and the arrow
        // keys move focus in the overlay.
        if (KeyEvent.KEYCODE_DPAD_CENTER == keyCode)
        {
            overlay.pressFocused();
        }
        else if (KeyEvent.KEYCODE_DPAD_UP == keyCode)
        {
            overlay.moveUp();
        }
        else if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode)
        {
            overlay.moveDown();
        }
        else if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode)
        {
            overlay.moveLeft();
        }
        else if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode)
        {
            overlay.moveRight();
        }
        else if (KeyEvent.KEYCODE_MEDIA_REWIND == keyCode ||
                KeyEvent.KEYCODE_MEDIA_STOP == keyCode ||
                KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == keyCode ||
                KeyEvent.KEYCODE_MEDIA_FAST_FORWARD == keyCode ||
                KeyEvent.KEYCODE_BACK == keyCode)
        {
            // Media and back keys are ignored here
        }

    }


    @Override
    public boolean isBlocking()
    {
        return false;
    }
}
