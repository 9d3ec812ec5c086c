/*
 * Plays a fixed slideshow of four full-screen story images, each with a top and a bottom caption,
 * then leaves for the main view. initialize loads every image, hold time and caption id into
 * parallel lists, then shows and removes the first entry of each. Each update call counts frames
 * against holdFrames; once the count passes it, the next entry is popped from all four lists
 * together, so their orders must stay aligned. When holdDurations runs out, a Story100Exit action
 * is posted, which stores mapNum 6 in stateData and transitions to the main view.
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
 * Story100Scene - Timed story images with top and bottom texts
 *
 * parent: GameScreen - to render scene
 */
public class Story100Scene extends GameScreen
{
    /** Frames elapsed on the current image */
    public int frameCount;

    /** Frames to hold the current image */
    public int holdFrames;

    /* ------------------------------------------------------------------ */
    /* Layers */
    /* ------------------------------------------------------------------ */
    /** Current image */
    public Sprite currentImage;
    /** Remaining images */
    public ArrayList<Sprite> images;
    /** Duration of images */
    public ArrayList<Integer> holdDurations;

    /** Top text */
    public MultiLineText topText;
    /** String ids */
    public ArrayList<Integer> topTextIds;
    /** Bottom text */
    public MultiLineText bottomText;
    /** String ids */
    public ArrayList<Integer> bottomTextIds;

    /**
     * Constructor
     *
     * @param host - controller
     */
    public Story100Scene(MainController host)
    {
        super(host);
        this.screenName = "story100";
    }


    @Override
    public void update()
    {
        // The base update runs before the slideshow logic on every call, including the call that
        // posts the exit and returns.
        super.update();

        // The <= test makes an image outlast holdFrames: with holdFrames 2, frameCount goes
        // 0→1→2→3 over three calls and the fourth call switches, so each image takes holdFrames +
        // 2 calls counting the switching one.
        if (frameCount <= holdFrames)
        {
            ++frameCount;
        }
        else
        {
            // Only holdDurations is checked, so images and both caption id lists must hold exactly
            // as many entries, or a remove(0) further down throws IndexOutOfBoundsException.
            if (holdDurations.isEmpty())
            {
                // Exit story if finished
                engine.postAction(new Story100Exit(this, self));
                // Returning skips the pops, whose lists are all empty here; frameCount stays above
                // holdFrames, so later update calls come back to this branch.
                return;
            }

            // Show next image
            frameCount = 0;

            // Set delay
            holdFrames = holdDurations.remove(0);

            // Next image
            currentImage = images.remove(0);

            // Text
            topText.setText(resources.getString(topTextIds.remove(0)),
                            30,
                            Color.rgb(255, 225, 59));
            // Top captions for later images keep the yellow size-30 style set up in initialize.
            topText.setShadowColor(Color.BLACK);

            // The bottom caption id is passed straight to setTextResource instead of being
            // resolved through resources first.
            bottomText.setTextResource(bottomTextIds.remove(0),
                            22);
            bottomText.setShadowColor(Color.BLACK);

        }
    }


    @Override
    public void flushRemovals()
    {
        // Only delegates to the base class; this scene has no removals of its own.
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
            // Drawn before the captions, so the captions render over the full-screen image.
            currentImage.draw(viewMatrix);
        }

        // Texts
        topText.draw(viewMatrix);
        // The top box spans y 30 to 150 and the bottom box spans y 500 to 650, in the same
        // 1280x720 layout as the image.
        bottomText.draw(viewMatrix);

    }


    @Override
    public void initialize(ExtraData data)
    {
        // Base initialization
        super.initialize(data);

        // Get images
        this.images = new ArrayList<>();
        String fileName;
        // Image paths are resourceUrl + "Story/100/story100_" + n + ".jpg" with n from 1 to 4, so
        // the first file is story100_1.jpg.
        String filePrefix = GameConfig.resourceUrl + "Story/100/story100_";
        int layerFileLength = 4;
        // layerFileLength must equal the four hold durations and four caption ids, since update
        // pops one of each per image.
        for (int i = 0; i < layerFileLength; i++)
        {
            // Image files are numbered from 1
            fileName = filePrefix + (i + 1) + ".jpg";
            // Each image is a 1280x720 sprite placed at the origin, covering the whole layout.
            Sprite sprite = new Sprite(fileName, 0, 0,
                    1280, 720,
                    this.gameContext, true);
            images.add(sprite);
        }

        // Get first image
        currentImage = images.remove(0);

        // Get durations
        this.holdDurations = new ArrayList<>();
        // Holds are counted in update calls as targetFpsMenu times a whole number; with
        // targetFpsMenu 30, this first entry is 300 calls.
        holdDurations.add(GameConfig.targetFpsMenu * 10);
        // 30 / 4 is integer division and yields 7. This image therefore holds targetFpsMenu * 7
        // frames, not seven and a half seconds' worth.
        holdDurations.add(GameConfig.targetFpsMenu * (30 / 4));
        // With targetFpsMenu 30, this third image holds for 420 calls, the longest of the four.
        holdDurations.add(GameConfig.targetFpsMenu * 14);
        holdDurations.add(GameConfig.targetFpsMenu * 10);
        // The first hold is popped here, leaving three entries, so update switches images three
        // times and then posts the exit once the list is empty.
        holdFrames = holdDurations.remove(0);

        // Top text ids
        topTextIds = new ArrayList<>();
        // Caption ids follow image order; the first is used in initialize and the rest are used by
        // update, one per image switch.
        topTextIds.add(R.string.story_100_top_01);
        topTextIds.add(R.string.story_100_top_02);
        topTextIds.add(R.string.story_100_top_03);
        topTextIds.add(R.string.story_100_top_04);

        // Bottom text ids
        bottomTextIds = new ArrayList<>();
        bottomTextIds.add(R.string.story_100_bottom_01);
        bottomTextIds.add(R.string.story_100_bottom_02);
        bottomTextIds.add(R.string.story_100_bottom_03);
        bottomTextIds.add(R.string.story_100_bottom_04);

        // Create texts
        topText = new MultiLineText(30, 30,
                1200, 120, gameContext);
        // Both caption boxes start at x 30, are 1200 wide and are left-aligned.
        topText.setAlign(Paint.Align.LEFT);
        topText.setShadowColor(Color.BLACK);
        topText.setText(resources.getString(topTextIds.remove(0)),
                30,
                Color.rgb(255, 225, 59));

        bottomText = new MultiLineText(30, 500,
                1200, 150, gameContext);
        bottomText.setAlign(Paint.Align.LEFT);
        bottomText.setShadowColor(Color.BLACK);
        // The opening bottom caption is fitted at size 30, while update sets later bottom captions
        // at size 22.
        bottomText.setTextFitted(resources.getString(bottomTextIds.remove(0)),
                30, true);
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
        // Every key code is logged before dispatch, including codes that no branch handles.
        StringHelper.logInfoWithInt("keyCode", keyCode, "KeyListener");

        // The centre key presses whichever view the overlay has focused, and the arrow keys move
        // that focus.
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
