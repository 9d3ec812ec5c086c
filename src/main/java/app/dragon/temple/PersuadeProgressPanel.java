/*
 * Sprite that plays a persuasion attempt: progress frames on its wait image, then the result
 * screen, and between attempts a wait, success or fail sequence. setResult chooses that sequence.
 * On each checkHold the circle and light effects tick first. While idle is false the progress
 * frames then advance, and after the last one the panel fills the PersuadeScreen result widgets
 * according to its dragonName. It reaches the screen through engine.inputController.eventView and
 * writes its inputEnabled flag, result widgets and saved data.
 */
package app.dragon.temple;

import java.util.ArrayList;

import app.anim.engine.Animation;
import app.battle.unit.CharacterData;
import app.config.GameConfig;
import app.controller.MainController;
import app.data.GameData;
import app.error.ContextualException;
import app.scene.sprite.Sprite;
import app.util.StringHelper;
import zennodex.mobile.eldorado.R;

public class PersuadeProgressPanel extends Sprite {

    /**
     * Counts calls since the last frame change; the progress and sequence branches of checkHold
     * share it.
     */
    public int frameTick = 0;

    /**
     * Set to 3 in the constructor, so a frame changes on every fourth call that counts.
     */
    public int ticksPerFrame = 0;

    public int progressIndex = 0;

    /**
     * Number of progress names generated and of progress steps played.
     */
    public int progressFrameCount = 16;

    public int sequenceIndex = 0;

    /**
     * Length used for the wait, success and fail lists alike.
     */
    public int sequenceLength = 14;

    /**
     * Stops the sequence branch; set after one full pass of the fail frames, cleared by setResult
     * and when progress ends.
     */
    public boolean failPlayed = false;

    public ArrayList<String> progressFrames;

    public ArrayList<String> waitFrames;

    public ArrayList<String> successFrames;

    public ArrayList<String> failFrames;

    /**
     * Chosen by setResult; it and resultName must be set before checkHold reaches the sequence
     * branch, which reads both.
     */
    public ArrayList<String> currentFrames;

    public String resultName;

    public Sprite waitImage;

    public ProgressParticleEffect dragon;

    public CircleEffect circleEffect;

    public LightEffect lightEffect;

    /**
     * While true the progress branch is skipped; it becomes true again after the last progress
     * frame.
     */
    public boolean idle = true;

    public PersuadeProgressPanel(float centerX, float centerY, int width, int height, MainController controller) {
        super(centerX, centerY, width, height, controller);

        waitImage = new Sprite("bdragon_wait1.png", 0, 0, 535, 574, controller);
        circleEffect = new CircleEffect("bdragon_ef_circle1.png", 199, 487, 239, 70, controller);
        lightEffect = new LightEffect("bdragon_ef_light1.png", 185, 438, 257, 91, controller);
        insertChild(circleEffect);
        insertChild(waitImage);
        insertChild(lightEffect);

        // The particle effect hangs under waitImage and stays idle until progressIndex reaches 15.
        dragon = new ProgressParticleEffect(-135, -centerY, 952, 720, controller);
        waitImage.insertChild(dragon);
        idle = true;
        progressFrames = new ArrayList<String>();
        waitFrames = new ArrayList<String>();
        successFrames = new ArrayList<String>();
        failFrames = new ArrayList<String>();
        ticksPerFrame = 3;

        StringBuilder frameBuilder;
        int i = 0;
        // Each loop ends only through the counter addAppendReturn returns; each pass adds one name
        // to its list.
        while (i < progressFrameCount) {
            frameBuilder = StringHelper.newBuilderFrom("bdragon_progress");
            i = StringHelper.addAppendReturn(i, 1, frameBuilder, ".png");
            progressFrames.add(frameBuilder.toString());
        }

        i = 0;
        while (i < sequenceLength) {
            frameBuilder = StringHelper.newBuilderFrom("bdragon_wait");
            i = StringHelper.addAppendReturn(i, 1, frameBuilder, ".png");
            waitFrames.add(frameBuilder.toString());
        }

        i = 0;
        while (i < sequenceLength) {
            frameBuilder = StringHelper.newBuilderFrom("bdragon_success");
            i = StringHelper.addAppendReturn(i, 1, frameBuilder, ".png");
            successFrames.add(frameBuilder.toString());
        }

        i = 0;
        while (i < sequenceLength) {
            frameBuilder = StringHelper.newBuilderFrom("bdragon_fail");
            i = StringHelper.addAppendReturn(i, 1, frameBuilder, ".png");
            failFrames.add(frameBuilder.toString());
        }
    }

    @Override
    public void checkHold() {
        circleEffect.checkHold();
        lightEffect.checkHold();

        // With ticksPerFrame 3, a progress frame shows on every fourth counting call, so the 16
        // steps take about 64 calls, fewer when the sequence branch also advances frameTick in the
        // same call.
        if (!idle) {
            if (frameTick < ticksPerFrame) {
                frameTick += 1;
            } else {
                frameTick = 0;

                if (progressIndex < progressFrameCount) {
                    waitImage.setTextureName(progressFrames.get(progressIndex));

                    progressIndex++;
                    // The dragon effect starts after the fifteenth frame, one step before the
                    // results appear.
                    if (progressIndex == 15) {
                        dragon.idle = false;
                    }
                }

                // Resetting progressIndex and failPlayed lets the next attempt start at frame 0
                // and lets the sequence branch run again.
                if (progressIndex >= progressFrameCount) {
                    idle = true;
                    progressIndex = 0;
                    failPlayed = false;
                    circleEffect.visible = true;
                    lightEffect.visible = true;

                    PersuadeScreen eng = engine.inputController.eventView;

                    String val = eng.dragonName;

                    // An empty dragonName counts as a fail; any value other than SUCCESS or FAIL
                    // skips both branches below, but the title and box animations still attach.
                    if (val.isEmpty()) {
                        val = "FAIL";
                    }
                    String result = val;
                    eng.inputEnabled = true;
                    eng.resultText.setTextResource(R.string.level_board_title, 40);
                    eng.resultPop.visible = true;
                    eng.failDim.setVisible(true);
                    eng.failCharMood.setVisible(true);
                    eng.dragonSprite.setResult(result);

                    if (result.equals("SUCCESS")) {

                        eng.resultSuccess = true;
                        eng.resultBox.setTextureName("bdtemple_result_success_txtbox.png");
                        eng.resultTitle.setTextResourceColor(R.string.persuade_success, GameConfig.isKorean() ? 50 : 33, "#c33200"); // Success
                        eng.bubbleText.setTextResourceColor(R.string.persuade_bubble_text_01, GameConfig.isKorean() ? 23 : 18, "#ffffff");

                        CharacterData dragonData = GameConfig.characterById.get(95);
                        GameData.instance.addItem(dragonData);
                        // The record keeps it: the next sign-in reads the units from it.
                        try {
                            // If save throws, showNetworkError reports it and the success text
                            // below is still shown.
                            eng.dataStore.save();
                        } catch (ContextualException e) {
                            eng.engine.showNetworkError(true, e.getMessage());
                        }
                        String persuadeSuccessText = eng.resources.getString(R.string.persuade_success_center_des);
                        // Moves the talk box to 361, 404 and shows the text without delay, which
                        // also sets inputEnabled to true.
                        eng.textBox.setPositionOrHome(361, 404, true);
                        eng.textBox.showStyledText(persuadeSuccessText, false, true, "#fff595");

                    } else if (result.equals("FAIL")) {
                        eng.resultSuccess = false;
                        eng.resultBox.setTextureName("bdtemple_result_fail_txtbox.png");
                        eng.resultTitle.setTextResourceColor(R.string.persuade_fail, GameConfig.isKorean() ? 50 : 33, "#363636"); // Fail
                        eng.bubbleText.setTextResourceColor(R.string.dragon_bubble_text, GameConfig.isKorean() ? 23 : 18, "#ffffff");

                        // Only a fail result gets the OK and team button animations; each starts
                        // with active and linear false before it is attached.
                        final Animation animation = new OkButtonShowAction(eng);
                        animation.active = false;
                        animation.linear = false;
                        eng.okButton.attachAnimator(animation);
                        eng.okButton.setEnabled(true);

                        final Animation animation2 = new NoButtonShowAction(eng);
                        animation2.active = false;
                        animation2.linear = false;
                        eng.teamButton.attachAnimator(animation2);
                        eng.teamButton.setEnabled(true);

                    }
                    // The title and result box animations attach for every result value.
                    final Animation animation3 = new ResultTitleShowAction(eng);
                    animation3.active = false;
                    animation3.linear = false;
                    eng.resultTitle.attachAnimator(animation3);
                    eng.resultTitle.setEnabled(true);

                    final Animation animation4 = new ResultBoxShowAction(eng);
                    animation4.active = false;
                    animation4.linear = false;
                    eng.resultBox.attachAnimator(animation4);
                    eng.resultBox.setEnabled(true);

                    eng.inputEnabled = true;
                }
            }
        }

        // For FAIL, sequenceIndex goes from 0 to 13 over fourteen frame changes, then resets to 0
        // and failPlayed stops the branch with the last fail frame still shown; SUCCESS and wait
        // wrap around and repeat.
        if (!failPlayed) {
            if (frameTick < ticksPerFrame) {
                frameTick += 1;
            } else {
                frameTick = 0;

                if (sequenceIndex < sequenceLength) {
                    waitImage.setTextureName(currentFrames.get(sequenceIndex));
                    sequenceIndex++;
                }

                if (sequenceIndex >= sequenceLength) {
                    sequenceIndex = 0;
                    if (resultName.equals("FAIL")) {
                        failPlayed = true;
                    }
                }
            }
        }
        dragon.checkHold();
    }

    /**
     * Restarts the sequence at its first frame; any name other than SUCCESS or FAIL, such as wait,
     * selects the wait frames, and a null name throws from the switch.
     */
    public void setResult(String result) {
        sequenceIndex = 0;
        resultName = result;
        failPlayed = false;

        switch (result) {
            case "SUCCESS":
                currentFrames = successFrames;
                break;
            case "FAIL":
                currentFrames = failFrames;
                break;
            default:
                currentFrames = waitFrames;
        }
    }
}
