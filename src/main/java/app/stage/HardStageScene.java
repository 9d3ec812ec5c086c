/*
 * Builds the hard-mode stage selection screen for one map: a 4 by 5 grid of stage buttons whose
 * look comes from the hard progress snapshot, plus a back button, a status bar and an info label.
 * initialize must run before any tap, because it sets hardInfo and stageNum, and canEnterStage
 * reads hardInfo. Each button carries a HardStageAction that calls back into this scene. The back
 * button, and the back key through the root view click that isBlocking installs, lead to
 * reloadScene, which leaves for the trophy view. D-pad keys move focus through the overlay's
 * linked grids.
 */
package app.stage;

import android.view.KeyEvent;

import zennodex.mobile.eldorado.R;

import app.anim.base.AnimationBase;
import app.battle.ui.ExtraData;
import app.battle.ui.GameScreen;
import app.cheat.ItemSnapshot;
import app.config.GameConfig;
import app.controller.MainController;
import app.error.ContextualException;
import app.focus.ButtonGrid;
import app.scene.sprite.Sprite;
import app.text.TextBlock;
import app.util.StringHelper;

public class HardStageScene extends GameScreen {
    /**
     * Map number from the incoming state data, counted from 1; it picks the map image, the title
     * and the block of 20 entries in stageDesignList.
     */
    public int stageNum;
    /**
     * Hard progress; stages numbered below its stageId are drawn as done, and the stage equal to
     * it is the one open for clearing.
     */
    public ItemSnapshot hardInfo;
    public Sprite goldManLabel;
    /**
     * Set by HardStageAction before leaving; when initialize runs on this scene, the button with
     * this stage number gets focus.
     */
    public int currentStage;
    public int hardFailCount;
    /**
     * Button whose stage number matched currentStage during initialize, or null when none did.
     */
    public StageButton selectedButton;

    public HardStageScene(MainController gameContext) {
        super(gameContext);
        this.screenName = "3_stage";
    }

    @Override
    public boolean isBlocking() {
        // The root click handler is installed each time this is asked, and the scene reports
        // itself as not blocking; the back key relies on this handler through performClick.
        rootView.setClickAction(new AnimationBase() {
            @Override
            public void reset() {
                HardStageScene.this.reloadScene();
            }
        });
        return false;
    }

    @Override
    public void reloadScene() {
        // Null state data is passed to the trophy view, so nothing from this scene is carried
        // over.
        this.engine.transitionScene(this.self, this.engine.trophyView, null);
    }

    @Override
    public void update() {
        super.update();
    }

    /**
     * Only the hard clear stage itself is gated. It opens when the flag is "true" or its number is
     * at least GameConfig.mapMax. A ContextualException yields false.
     */
    public boolean canEnterStage(StageDesign sd) {
        if (this.hardInfo.stageId != sd.stageNum) return true;

        boolean result = false;
        try {
            // getFlag can throw ContextualException; then the mapMax test is skipped and result
            // stays false even for a stage past mapMax.
            if (this.dataStore.getFlag().equals("true")) result = true;
            else if (sd.stageNum >= GameConfig.mapMax) result = true;
        } catch (ContextualException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
    }

    @Override
    public void render(float[] vp) {
        super.render(vp);
    }

    @Override
    public void initialize(ExtraData extra) {
        super.initialize(extra);

        // Both keys must be present: a missing mapNum throws on unboxing here, and a missing
        // hardInfo throws when stageId is read below.
        this.hardInfo = (ItemSnapshot) extra.data.get("hardInfo");
        this.stageNum = ((Integer) extra.data.get("mapNum")).intValue();

        StageButton clearStage = null;
        this.selectedButton = null;

        Sprite background = new Sprite("hardmode_stage.jpg", 0.0F, 0.0F, 1280, 720, this.gameContext);
        this.allViews.add(background);

        // The image name is built from ss_map, the map number and .png; the title below indexes
        // mapNames from 0, hence stageNum - 1.
        Sprite map = new Sprite(StringHelper.appendIntAndString(StringHelper.newBuilderFrom("ss_map"), this.stageNum, ".png"), 51.0F, 229.0F, 453, 338, this.gameContext);
        TextBlock titleLabel = new TextBlock(116.0F, 219.0F, 183, 43, this.gameContext);
        titleLabel.setTextFitted("[Hard] " + GameConfig.mapNames.get(this.stageNum - 1), 22, true);
        map.insertChild(titleLabel);
        this.allViews.add(map);

        int clearedStage = this.hardInfo.stageId;
        // Buttons are also kept in this array so the overlay can build a focus grid from them.
        Sprite[][] grids = new Sprite[4][5];
        for (int i = 0; i < 4; i++) {
            float bx = 516.0F;
            // Rows are 111 px apart from y 147 and columns 128 px apart from x 516; row 2, column
            // 4 is an even row with no shift, so it sits at x 516 + 512 = 1028, y 147 + 222 = 369.
            float by = 147.0F + i * 111;
            // odd rows are shifted to the right
            if (i % 2 != 0) bx += 64.0F;

            for (int j = 0; j < 5; j++) {
                StageButton stageButton = new StageButton(bx + j * 128, by, 113, 129, this);

                // 0-based index into GameConfig.stageDesignList. Map 2, row 1, column 3 gives 20 + 5 + 3 = 28,
                // which is stage 29.
                int stageIndex = (this.stageNum - 1) * 20 + i * 5 + j;
                stageButton.setStageInfo(GameConfig.stageDesignList.get(stageIndex));
                if (this.currentStage == stageIndex + 1) {
                    this.selectedButton = stageButton;
                }

                // Grades compare the global stage number with hardInfo.stageId: with stageId 25 on
                // map 2, stages 21 to 24 are D, 25 is T and 26 to 40 stay X, which applyState
                // leaves out of touchableViews.
                String grade = "X";
                if (stageIndex + 1 < clearedStage) {
                    grade = "D";
                } else if (stageIndex + 1 == clearedStage) {
                    grade = "T";
                }
                stageButton.applyState(grade);
                if (grade.equals("T")) {
                    clearStage = stageButton;
                }

                // Each button gets its own HardStageAction carrying that button's design and the
                // map number.
                AnimationBase command = new HardStageAction(this, this.self);
                command.params.put("stageDesign", stageButton.stageInfo);
                command.params.put("mapNum", Integer.valueOf(this.stageNum));
                stageButton.setClickAction(command);
                this.allViews.add(stageButton);
                grids[i][j] = stageButton;
            }
        }

        Sprite goBack = new TextBlock("co_leftbt.png", 532.0F, 629.0F, 216, 71, this.gameContext);
        goBack.setDisabled(true);
        goBack.setClickAction(new BackAction(this, this.self));
        TextBlock goBackLabel = new TextBlock(56.0F, 11.0F, 144, 43, this.gameContext);
        goBackLabel.setStroke(5, -16777216);
        goBackLabel.setTextResource(R.string.btn_prev, 26);
        goBack.insertChild(goBackLabel);
        this.allViews.add(goBack);
        // The contains check keeps the back button from being listed twice if touchableViews
        // already holds it.
        if (!this.touchableViews.contains(goBack)) {
            this.touchableViews.add(goBack);
        }

        // Focus goes first to the button for currentStage, then to the stage open for clearing,
        // then to the grid's first focusable sprite; only the first two also set grid.focused.
        ButtonGrid grid = this.overlay.createGrid(grids);
        Sprite firstFocus = grid.findFocusable();
        if (this.selectedButton != null) {
            setFocusedView(this.selectedButton);
            grid.focused = this.selectedButton;
        } else if (clearStage != null) {
            setFocusedView(clearStage);
            grid.focused = clearStage;
        } else {
            setFocusedView(firstFocus);
        }
        // The back button forms a one-cell grid that is linked to the stage grid.
        Sprite[][] footer = new Sprite[1][1];

        footer[0][0] = goBack;
        ButtonGrid footerGrid = this.overlay.createGrid(footer);
        this.overlay.linkGrids(grid, footerGrid);

        createStatusBar();

        // The label is shown only when the whole stage range of this map lies within minHardIndex
        // to maxHardIndex; map 2 covers 21 to 40, so both 21 and 40 must fall in that range.
        int minStageNo = (this.stageNum - 1) * 20 + 1;
        int maxStageNo = (this.stageNum - 1) * 20 + 20;
        boolean visible = true;
        if (GameConfig.minHardIndex <= minStageNo && minStageNo <= GameConfig.maxHardIndex && GameConfig.minHardIndex <= maxStageNo && maxStageNo <= GameConfig.maxHardIndex) {
            visible = true;
        } else {
            visible = false;
        }
        // The label's image name is read from a string resource rather than written in code.
        this.goldManLabel = new Sprite(this.resources.getString(R.string.ss_goldmaninfo), 0.0F, 566.0F, 413, 134, this.gameContext);
        this.goldManLabel.setVisible(visible);
        this.allViews.add(this.goldManLabel);
    }

    @Override
    public void loadTextureSet() {
        super.loadTextureSet();
    }

    @Override
    public void onKeyEvent(int keyCode, KeyEvent event) {
        // Every key code is logged first, then D-pad keys are passed to the overlay as selection
        // and focus moves.
        StringHelper.logInfoWithInt("keyCode", keyCode, "KeyListener");
        if (KeyEvent.KEYCODE_DPAD_CENTER == keyCode) {
            overlay.select();
        } else if (KeyEvent.KEYCODE_DPAD_UP == keyCode) {
            overlay.moveUp();
        } else if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
            overlay.moveDown();
        } else if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {
            overlay.moveLeft();
        } else if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {
            overlay.moveRight();
        } else if (KeyEvent.KEYCODE_MEDIA_REWIND == keyCode) {
            // media keys are consumed without action
        } else if (KeyEvent.KEYCODE_MEDIA_STOP == keyCode) {
        } else if (KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == keyCode) {
        } else if (KeyEvent.KEYCODE_MEDIA_FAST_FORWARD == keyCode) {
        } else if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Simulates a root view click, which runs the handler set in isBlocking and so reloads
            // the scene.
            rootView.performClick();
        } else if (KeyEvent.KEYCODE_F12 == keyCode) {
            // F12 only asks the engine to show its progress bar.
            engine.showProgressBar();
        }
    }

}
