/*
 * Plays the intro synopsis as a timed slideshow of six full-screen images with story text drawn
 * over them and a skip button. initialize builds the text lines, the image queue and the switch
 * times. Each update swaps in the next image whenever the time elapsed since the first update
 * passes the current switch time. Once the times run out, update queues SynopsisDateCheck. The
 * shared finished flag keeps that check from being queued twice if both the skip button and the
 * timer fire.
 */
package app.synopsis;

import android.graphics.Paint;
import android.view.KeyEvent;

import app.battle.ui.ExtraData;
import app.battle.ui.GameScreen;
import app.config.GameConfig;
import app.controller.MainController;
import app.data.GameData;
import app.scene.sprite.Sprite;
import app.text.TextBlock;
import app.util.StringHelper;
import zennodex.mobile.eldorado.R;

import java.util.ArrayList;
import java.util.Objects;

public class SynopsisScreen extends GameScreen {
    /**
     * Set by update or SynopsisAdvanceTask when the date check is queued; initialize clears it.
     */
    public boolean finished;
    public Sprite skipButton;
    public ArrayList<Sprite> introImages;
    public String[] introLines;
    public TextBlock titleText;
    public Sprite currentImage;
    /**
     * Elapsed milliseconds since startTime at which the next image switch happens.
     */
    public long nextSwitchTime;
    public long startTime = 0L;
    public ArrayList<Long> introTimes;
    public ArrayList<TextBlock> introTextLines;

    public SynopsisScreen(MainController mainController) {
        super(mainController);
        this.screenName = "17_synopsis";
    }

    @Override
    public void update() {
        super.update();
        long now = System.currentTimeMillis();
        // Time is measured from the first update, not from initialize, so loading time does not
        // shorten the first image.
        if(startTime == 0L) {
            startTime = now;
        }
        if(now - startTime > nextSwitchTime) {
            int introTimesSize = introTimes.size();
            if(introTimesSize != 0) {
                // Size 5 means the first switch, to image 2. The story lines turn yellow and the
                // title is hidden from then on.
                if(introTimesSize == 5) {
                    for(int i = 0; i < introTextLines.size(); i++) {
                        TextBlock tb = (introTextLines.get(i));
                        tb.setShadowColor(-16777216);
                        tb.setTextColorRgb(255, 225, 59);
                    }
                    titleText.visible = false;
                }
                // The two queues shrink together. The switches happen at 6, 11, 16, 21 and 26 s;
                // the last image then stays until 45 s, when the empty times list ends the
                // synopsis.
                nextSwitchTime = introTimes.remove(0);
                currentImage = introImages.remove(0);
            } else {
                if(!finished) {
                    finished = true;
                    this.postAction(new SynopsisDateCheck(this, this.self));
                }
            }
        }
    }

    @Override
    public void flushRemovals() {
        super.flushRemovals();
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
    }

    @Override
    public void render(float[] matrix) {
        super.render(matrix);
        // The image is drawn first, then every text line, the title and the skip button over it.
        currentImage.draw(matrix);
        for(int i = 0; i < introTextLines.size(); i++) {
            introTextLines.get(i).draw(matrix);
        }
        titleText.draw(matrix);
        skipButton.draw(matrix);
    }

    @Override
    public void initialize(ExtraData extraData) {
        super.initialize(extraData);
        finished = false;
        // Empty strings and the three dots become blank or dotted rows that still take their own
        // line slot.
        introLines = new String[] {
                this.resources.getString(R.string.str_intro_01),
                this.resources.getString(R.string.str_intro_02),
                "",
                this.resources.getString(R.string.str_intro_03),
                "",
                this.resources.getString(R.string.str_intro_04),
                this.resources.getString(R.string.str_intro_05),
                this.resources.getString(R.string.str_intro_06),
                "",
                this.resources.getString(R.string.str_intro_07),
                this.resources.getString(R.string.str_intro_08),
                this.resources.getString(R.string.str_intro_09),
                "",
                this.resources.getString(R.string.str_intro_10),
                ".",
                ".",
                ".",
                this.resources.getString(R.string.str_intro_11),
                "",
                this.resources.getString(R.string.str_intro_12)
        };

        titleText = new TextBlock(467.0F, 51.0F, 347, 57, this.gameContext);
        titleText.setStroke(7, -16777216);

        introTimes = new ArrayList<Long>();
        introTimes.add(Long.valueOf(6000));
        introTimes.add(Long.valueOf(11000));
        introTimes.add(Long.valueOf(16000));
        introTimes.add(Long.valueOf(21000));
        introTimes.add(Long.valueOf(26000));
        introTimes.add(Long.valueOf(45000));

        introImages = new ArrayList<Sprite>();

        String introPrefix = StringHelper.appendTwoStrings(new StringBuilder(), GameConfig.resourceUrl, "Story/synopsis/intro_");
        int index;
        // Korean builds load intro_N.jpg and other builds load intro_N_eng.jpg, for N from 1 to 6,
        // under the resource base.
        for(index = 0; index < 6; ++index) {
            String imagePath = introPrefix;
            try {
                if(GameConfig.isKorean()) {
                    imagePath = introPrefix + (index + 1) + ".jpg";
                } else {
                    imagePath = introPrefix + (index + 1) + "_eng.jpg";
                }

                introImages.add(new Sprite(imagePath, 0.0F, 0.0F, 1280, 720, this.gameContext, true));
            } catch(Exception e) {
                this.gameContext.serverController.logErrorWithId("synopsis154 | " + imagePath + " | " + e, GameData.instance.getId());
                this.activity.showToast(GameConfig.isKorean() ? "\uc2dc\ub189\uc2dc\uc2a4 \uc624\ub958\ub85c \uc885\ub8cc\ub429\ub2c8\ub2e4" : "Terminated due to sysnopsis error");
                this.gameContext.releaseAndFinish();
                break;
            }
        }

        // The first image and the first time are taken here, so update starts with the second pair
        // at the head of each queue.
        currentImage = introImages.remove(0);
        nextSwitchTime = introTimes.remove(0).longValue();

        introTextLines = new ArrayList<TextBlock>();
        for(int i = 0; i<introLines.length; i++) {
            String line = introLines[i];
            // Each row sits 60 units below the one before, starting at 600; for example, row 3 is
            // at 780.
            TextBlock textBlock = new TextBlock(100, (i * 60) + 600, 1280, 50, this.gameContext);
            textBlock.setAlign(Paint.Align.LEFT);
            textBlock.setShadowColor(-16777216);
            textBlock.setTextFitted(line, 30, true);
            this.introTextLines.add(textBlock);
        }

        skipButton = new Sprite("intro_skipbt.png", 1107.0F, 616.0F, 136, 62, this.gameContext);
        // Skipping goes through SynopsisAdvanceTask, which shares the finished flag with update.
        skipButton.setClickAction(new SynopsisAdvanceTask(this, this.self));
        this.addTouchable(skipButton);
        // A one-cell focus grid makes the skip button the only view that key navigation can focus.
        Sprite[][] focusGrid = new Sprite[][]{new Sprite[]{skipButton}};
        this.setFocusedView(this.overlay.createGrid(focusGrid)
                .findFocusable());
        this.gameContext.audioController.play("bgm_intro.mp3");
    }

    @Override
    public void loadTextureSet() {
        super.loadTextureSet();
    }

    @Override
    public void onKeyEvent(int keyCode, KeyEvent event) {
        StringHelper.logInfoWithInt("keyCode", keyCode, "KeyListener");
        // Throws NullPointerException before any key is handled if GameConfig.keyCodes is not set.
        Objects.requireNonNull(GameConfig.keyCodes);
        // These are Android key codes: 23 (D-pad centre) selects, and 19 to 22 move up, down, left
        // and right. Codes 90, 89 and 4 are ignored.
        if(23 == keyCode) {
            this.overlay.select();
        } else if(19 == keyCode) {
            this.overlay.moveUp();
        } else if(20 == keyCode) {
            this.overlay.moveDown();
        } else if(21 == keyCode) {
            this.overlay.moveLeft();
        } else if(22 == keyCode) {
            this.overlay.moveRight();
        } else if(90 == keyCode) {
            // ignored on this screen
        } else if(89 == keyCode) {
            // ignored on this screen
        } else if(4 == keyCode) {
            // ignored on this screen
        } else if(142 == keyCode) {
            this.engine.showProgressBar();
        }
    }

    @Override
    public boolean isBlocking() {
        return false;
    }
}
