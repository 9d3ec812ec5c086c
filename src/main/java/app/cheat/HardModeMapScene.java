/*
 * Shows the hard-mode map as ten stage panels split over two 1280-wide layers inside a horizontal
 * scroller, with dim overlays and locks set from the player's hard-mode progress, plus a bottom
 * row of back, map and stone buttons. initialize fetches the progress snapshot into hardInfo
 * first. It then builds the backgrounds, stage panels, status bar and overlays in that order, and
 * calls scrollRight once fewer than the reached page number. scrollLeft and scrollRight move the
 * scroller, swap the arrow sprites and start a cross-fade that update advances through scrollRatio
 * and map2Image. Picking a stage stores its 1-based number and hardInfo in stateData and moves to
 * the dungeon view, while keys drive the focus overlay, the page arrows and, when enabled, a
 * stage-number dialog.
 */
package app.cheat;

import android.view.KeyEvent;
import android.widget.EditText;

import java.util.ArrayList;

import app.anim.base.AnimationBase;
import app.battle.ui.ExtraData;
import app.battle.ui.GameScreen;
import app.config.GameConfig;
import app.controller.MainController;
import app.data.GameData;
import app.error.ContextualException;
import app.focus.ButtonGrid;
import app.game.ui.DigitInputView;
import f.b.util.FloatPoint;
import f.b.util.IntPoint;
import app.scene.sprite.ScrollContainer;
import app.scene.sprite.Sprite;
import app.text.TextBlock;
import app.util.StringHelper;
import zennodex.mobile.eldorado.R;

/**
 * Stage selection map for hard mode, split into two scrollable pages.
 */
public class HardModeMapScene extends GameScreen {
    /**
     * Holds one TitlePanel per entry of stagePositions in stage order, so index k is stage k+1;
     * buildMapThumbs casts entries back to TitlePanel, and indexOf on this list gives the
     * markerPositions index.
     */
    public ArrayList<Sprite> stageButtons;
    /**
     * Added after map1Image; its progress value is the cross-fade opacity that update drives from
     * scrollRatio.
     */
    public Sprite map2Image;
    /**
     * Shown while the right page is in view; its click calls scrollLeft.
     */
    public Sprite leftArrow;
    /**
     * Shown while the left page is in view; its click calls scrollRight(true), which may only show
     * a notice.
     */
    public Sprite rightArrow;
    /**
     * Whether the background cross-fade is running.
     */
    public boolean isScrolling;
    /**
     * Whether the cross-fade runs towards the right page.
     */
    public boolean scrollingRight;
    /**
     * Current opacity of the second map background.
     */
    public float scrollRatio;
    /**
     * Opacity change per update.
     */
    public float scrollStep;
    public Sprite map1Image;
    /**
     * Horizontal container holding leftLayer and rightLayer; it stays null until buildStageButtons
     * runs, which is why update and render check it.
     */
    public ScrollContainer scroller;
    /**
     * Page layer for stage indices 0 to 4 and thumbs 0 to 3; its children subtract 35 from their
     * map x and 293 from their map y, matching the scroller origin.
     */
    public Sprite leftLayer;
    /**
     * Placed at x 1280, so its children subtract 1280 instead of 35 from their map x.
     */
    public Sprite rightLayer;
    /**
     * Subtracted from the y of stage, badge and thumb positions only while the constructor builds
     * those arrays, so changing it later moves nothing.
     */
    public float yOffset;
    public FloatPoint[] stageBadgePositions;
    public IntPoint[] stageBadgeSizes;
    /**
     * Texture names under image/menu/2_map/; buildMapThumbs reads only the first eight, matching
     * the eight entries of thumbPositions and thumbSizes.
     */
    public String[] thumbImageNames;
    public FloatPoint[] thumbPositions;
    public IntPoint[] thumbSizes;
    /**
     * Eight overlays, indices 0 to 3 on leftLayer and 4 to 7 on rightLayer, of which
     * buildMapThumbs makes at most two visible.
     */
    public ArrayList<Sprite> mapThumbs;
    /**
     * Dimmed overlay shown on the left page.
     */
    public Sprite selectedThumb;
    /**
     * Dimmed overlay shown on the right page.
     */
    public Sprite lockedThumb;
    /**
     * Progress snapshot for hard mode.
     */
    public ItemSnapshot hardInfo;
    public FloatPoint[] stageNameOffsets;
    /**
     * Map coordinates spanning both pages, x from 59 to 2208; subtracting 35 or 1280 and 293 turns
     * them into layer-local coordinates.
     */
    public FloatPoint[] stagePositions;
    public IntPoint[] stageSizes;
    /**
     * One entry per stage; updateMarker indexes it by the focused panel's position in
     * stageButtons.
     */
    public FloatPoint[] markerPositions;
    public EditText stageNumberInput;
    /**
     * Dialog for entering a stage number.
     */
    public DigitInputView stageNumberDialog;

    /**
     * Constructs the hard mode map screen.
     *
     * @param controller MainController
     */
    public HardModeMapScene(MainController controller) {
        super(controller);
        // Must be set before the arrays below, which subtract it as they are built.
        yOffset = 29.0f;
        // Stage arrays are indexed by stage number minus one. Stage sizes, badges, name offsets,
        // markers and GameConfig.mapNames are read with the same index, so each needs at least
        // as many entries as stagePositions.
        stagePositions = new FloatPoint[]{new FloatPoint(59.0f, 314.0f - yOffset), new FloatPoint(268.0f, 369.0f - yOffset), new FloatPoint(482.0f, 314.0f - yOffset), new FloatPoint(699.0f, 335.0f - yOffset), new FloatPoint(947.0f, 314.0f - yOffset), new FloatPoint(1302.0f, 315.0f - yOffset), new FloatPoint(1515.0f, 372.0f - yOffset), new FloatPoint(1725.0f, 321.0f - yOffset), new FloatPoint(1947.0f, 367.0f - yOffset), new FloatPoint(2208.0f, 311.0f - yOffset)};
        stageSizes = new IntPoint[]{new IntPoint(278, 203), new IntPoint(241, 201), new IntPoint(274, 207), new IntPoint(245, 231), new IntPoint(273, 209), new IntPoint(248, 202), new IntPoint(239, 198), new IntPoint(256, 192), new IntPoint(264, 192), new IntPoint(256, 209)};
        markerPositions = new FloatPoint[]{new FloatPoint(65.0f, 623.0f), new FloatPoint(86.0f, 630.0f), new FloatPoint(106.0f, 623.0f), new FloatPoint(127.0f, 630.0f), new FloatPoint(148.0f, 623.0f), new FloatPoint(183.0f, 623.0f), new FloatPoint(204.0f, 630.0f), new FloatPoint(225.0f, 623.0f), new FloatPoint(245.0f, 630.0f), new FloatPoint(266.0f, 623.0f)};
        stageBadgePositions = new FloatPoint[]{new FloatPoint(57.0f, 311.0f - yOffset), new FloatPoint(271.0f, 367.0f - yOffset), new FloatPoint(481.0f, 313.0f - yOffset), new FloatPoint(700.0f, 366.0f - yOffset), new FloatPoint(959.0f, 310.0f - yOffset), new FloatPoint(1302.0f, 310.0f - yOffset), new FloatPoint(1513.0f, 367.0f - yOffset), new FloatPoint(1726.0f, 316.0f - yOffset), new FloatPoint(1944.0f, 364.0f - yOffset), new FloatPoint(2208.0f, 311.0f - yOffset)};
        stageBadgeSizes = new IntPoint[]{new IntPoint(250, 188), new IntPoint(238, 188), new IntPoint(270, 188), new IntPoint(247, 189), new IntPoint(262, 196), new IntPoint(253, 194), new IntPoint(241, 189), new IntPoint(259, 179), new IntPoint(271, 194), new IntPoint(264, 200)};
        thumbImageNames = new String[]{"sm_map_dim1.png", "sm_map_dim2.png", "sm_map_dim3.png", "sm_map_dim4.png", "sm_map_dim6.png", "sm_map_dim7.png", "sm_map_dim8.png", "sm_map_dim9.png", "sm_map_dim11.png", "sm_map_dim12.png", "sm_map_dim13.png", "sm_map_dim14.png"};
        thumbPositions = new FloatPoint[]{new FloatPoint(267.0f, 314.0f - yOffset), new FloatPoint(483.0f, 314.0f - yOffset), new FloatPoint(699.0f, 314.0f - yOffset), new FloatPoint(947.0f, 314.0f - yOffset), new FloatPoint(1515.0f, 314.0f - yOffset), new FloatPoint(1725.0f, 314.0f - yOffset), new FloatPoint(1947.0f, 314.0f - yOffset), new FloatPoint(2208.0f, 314.0f - yOffset)};
        thumbSizes = new IntPoint[]{new IntPoint(953, 257), new IntPoint(737, 257), new IntPoint(521, 257), new IntPoint(273, 212), new IntPoint(949, 260), new IntPoint(739, 248), new IntPoint(517, 248), new IntPoint(256, 209)};
        selectedThumb = null;
        lockedThumb = null;
        stageNameOffsets = new FloatPoint[]{new FloatPoint(60.0f, 138.0f), new FloatPoint(55.0f, 135.0f), new FloatPoint(60.0f, 140.0f), new FloatPoint(60.0f, 170.0f), new FloatPoint(75.0f, 138.0f), new FloatPoint(62.0f, 137.0f), new FloatPoint(52.0f, 133.0f), new FloatPoint(62.0f, 132.0f), new FloatPoint(56.0f, 139.0f), new FloatPoint(59.0f, 142.0f)};
        // Both scroll methods overwrite this before starting a fade, so this starting value never
        // reaches map2Image.
        scrollRatio = 1.0f;
        scrollStep = 0.1f;
        screenName = "25_hardmode";
    }

    @Override
    public boolean isBlocking() {
        // Each call replaces rootView's click action with one that calls reloadScene; the back-key
        // branch of onKeyEvent clicks rootView.
        rootView.setClickAction(new AnimationBase() {
            @Override
            public void reset() {
                HardModeMapScene.this.reloadScene();
            }
        });
        return false;
    }

    @Override
    public void reloadScene() {
        // Does not rebuild this scene: it transitions from this scene to engine.mainScene with no
        // state data.
        engine.transitionScene(this.self, engine.mainScene, null);
    }

    @Override
    public void update() {
        super.update();
        if (scroller != null) {
            // Runs on every update, before the fade step, whether or not a fade is running.
            scroller.checkHold();
        }
        // scrollRight raises map2's opacity from 0 by 0.1 each update and scrollLeft lowers it
        // from 1, taking about ten updates. A step that would leave 0..1 is clamped to the bound
        // and ends the fade.
        if (isScrolling) {
            float newRatio;
            if (!scrollingRight) {
                newRatio = scrollRatio + (scrollStep * -1.0f);
            } else {
                newRatio = scrollRatio + scrollStep;
            }
            // Example: scrollRatio 0.95 going right gives 1.05, which is clamped to 1.0 and stops
            // the fade; a value landing exactly on 0 or 1 is kept, and the fade stops on the
            // following update.
            if (newRatio < 0.0f || newRatio > 1.0f) {
                newRatio = newRatio < 0.0f ? 0.0f : 1.0f;
                isScrolling = false;
            }
            scrollRatio = newRatio;
            // Set on each fading update, so a fade needs addMapBackgrounds to have created
            // map2Image.
            map2Image.setProgress(newRatio);
        }
    }

    /**
     * Adds the map backgrounds.
     */
    public void addMapBackgrounds() {
        // Both backgrounds are full-screen 1280x720 at the origin; map2 is added second and starts
        // at progress 0, so the fade toward the right page raises it from nothing.
        map1Image = new Sprite("hardmode_map1.jpg", 0.0f, 0.0f, 1280, 720, gameContext);
        allViews.add(map1Image);
        map2Image = new Sprite("hardmode_map2.jpg", 0.0f, 0.0f, 1280, 720, gameContext);
        map2Image.setProgress(0.0f);
        allViews.add(map2Image);
    }

    /**
     * Needs leftLayer, rightLayer and stageButtons from buildStageButtons and hardInfo from
     * initialize; it builds eight hidden overlays, shows at most two chosen by the reached map,
     * and disables every stage panel after that map.
     */
    public void buildMapThumbs() {
        float centerX;
        mapThumbs = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            Sprite parentLayer;
            // Thumbs split at index 4, one lower than the stage panels, which split at 5.
            if (i < 4) {
                parentLayer = leftLayer;
                centerX = 35.0f;
            } else {
                parentLayer = rightLayer;
                centerX = 1280.0f;
            }
            FloatPoint startPoint = thumbPositions[i];
            IntPoint size = thumbSizes[i];
            int textureId = textureManager.getTextureId(StringHelper.newBuilderFrom("image/menu/2_map/").append(thumbImageNames[i]).toString());
            Sprite thumbEntity = new Sprite(this.gameContext);
            // Layer-local placement: for thumb 4, x = 1515 − 1280 = 235 and y = (314 − 29) − 293 =
            // −8.
            thumbEntity.setup(textureId, startPoint.x - centerX, startPoint.y - 293.0f, size.x, size.y, this.gameContext);
            thumbEntity.visible = false;
            mapThumbs.add(thumbEntity);
            parentLayer.insertChild(thumbEntity);
        }
        int maxStage = GameConfig.mapMaxHard;
        // Each map covers 20 stage ids: stageId 45 gives (44 / 20) + 1 = 3, stageId 0 gives 1
        // because Java truncates −1 / 20 to 0, and results above mapMaxHard are clamped to it.
        int stageIndex = ((hardInfo.stageId - 1) / 20) + 1;
        if (stageIndex > maxStage) {
            stageIndex = maxStage;
        }
        // Zero-based index of the reached map, used by the switch and as the last stage panel left
        // open.
        int thumbIndex = stageIndex - 1;
        // Hides all overlays again before choosing, so only the switch's picks end up visible.
        for (int j = 0; j < mapThumbs.size(); j++) {
            mapThumbs.get(j).setVisible(false);
        }
        lockedThumb = null;
        selectedThumb = null;
        // Maps 1 to 4 show the matching left-page overlay plus thumb 4; maps 5 and 6 show only
        // thumb 4; maps 7 to 9 show thumbs 5 to 7; an index outside 0 to 8 matches no case and
        // shows none.
        switch (thumbIndex) {
            case 0:
                selectedThumb = mapThumbs.get(0);
                lockedThumb = mapThumbs.get(4);
                break;
            case 1:
                selectedThumb = mapThumbs.get(1);
                lockedThumb = mapThumbs.get(4);
                break;
            case 2:
                selectedThumb = mapThumbs.get(2);
                lockedThumb = mapThumbs.get(4);
                break;
            case 3:
                selectedThumb = mapThumbs.get(3);
                lockedThumb = mapThumbs.get(4);
                break;
            case 4:
                lockedThumb = mapThumbs.get(4);
                break;
            case 5:
                lockedThumb = mapThumbs.get(4);
                break;
            case 6:
                lockedThumb = mapThumbs.get(5);
                break;
            case 7:
                lockedThumb = mapThumbs.get(6);
                break;
            case 8:
                lockedThumb = mapThumbs.get(7);
                break;
        }
        if (selectedThumb != null) {
            selectedThumb.setVisible(true);
        }
        if (lockedThumb != null) {
            lockedThumb.setVisible(true);
        }
        // stages beyond the reached page stay locked and unnamed
        for (int k = thumbIndex + 1; k < stageButtons.size(); k++) {
            // Example: thumbIndex 2 disables panels 3 to 9, stages 4 to 10. Each entry was built
            // as a TitlePanel, so the cast holds.
            TitlePanel comp = (TitlePanel) stageButtons.get(k);
            comp.interactive = false;
            // Replaces the "[Hard]" title set in buildStageButtons.
            comp.titleLabel.setTextFitted("?", 17, true);
        }
    }

    /**
     * Sets the fields that buildMapThumbs and the scroll methods rely on: both page layers, one
     * preview sprite and one clickable TitlePanel per stage, the bottom button row, the focus
     * grids, the scroller and both arrows.
     */
    public void buildStageButtons() {
        Sprite leftScrollLayer = new Sprite(this.gameContext);
        leftScrollLayer.setup(-1, 0.0f, 0.0f, 1211, 309, this.gameContext);
        this.leftLayer = leftScrollLayer;
        Sprite rightScrollLayer = new Sprite(this.gameContext);
        rightScrollLayer.setup(-1, 1280.0f, 0.0f, 1211, 309, this.gameContext);
        this.rightLayer = rightScrollLayer;
        stageButtons = new ArrayList<>();
        ArrayList<Sprite> previewImages = new ArrayList<>();
        // The first pass only creates previews, so the second pass can attach preview i2 to panel
        // i2 as its content.
        for (int i = 0; i < stagePositions.length; i++) {
            Sprite parentLayer;
            float centerX;
            if (i < 5) {
                parentLayer = this.leftLayer;
                centerX = 35.0f;
            } else {
                parentLayer = this.rightLayer;
                centerX = 1280.0f;
            }
            FloatPoint startPoint = stagePositions[i];
            IntPoint size = stageSizes[i];
            // Texture names are 1-based: stage index 0 loads sm_map1.png.
            int textureId = textureManager.getTextureId("image/menu/2_map/sm_map" + (i + 1) + ".png");
            Sprite previewSprite = new Sprite(this.gameContext);
            previewSprite.setup(textureId, startPoint.x - centerX, startPoint.y - 293.0f, size.x, size.y, this.gameContext);
            // The preview's own click action is empty; stage selection goes through the TitlePanel
            // built in the next loop.
            previewSprite.setClickAction(new AnimationBase(this.self) {
                @Override
                public void reset() {
                }
            });
            parentLayer.insertChild(previewSprite);
            previewImages.add(previewSprite);
        }
        for (int i2 = 0; i2 < stagePositions.length; i2++) {
            Sprite parentLayer2;
            float centerX2;
            FloatPoint center = stagePositions[i2];
            IntPoint size2 = stageSizes[i2];
            if (i2 < 5) {
                parentLayer2 = this.leftLayer;
                centerX2 = 35.0f;
            } else {
                parentLayer2 = this.rightLayer;
                centerX2 = 1280.0f;
            }
            TitlePanel stageEntry = new TitlePanel(-1, center.x - centerX2, center.y - 293.0f, size2.x, size2.y, this.gameContext);
            // The stored name offset's y is reduced by 1 before being passed as the title
            // position.
            stageEntry.setTitle(StringHelper.newBuilderFrom("[Hard]").append(GameConfig.mapNames.get(i2)).toString(), stageNameOffsets[i2].x, stageNameOffsets[i2].y - 1.0f);
            stageEntry.scaleOnPress = false;
            AnimationBase stageAction = new AnimationBase(this.self) {
                @Override
                public void reset() {
                    // The stage number comes from params, filled with i2 + 1 below, so the first
                    // panel selects stage 1.
                    int selectedStage = ((Integer) this.params.get("num")).intValue();
                    // Both values go into the scene's stateData, which is handed to dungeonView in
                    // the transition.
                    HardModeMapScene.this.stateData.data.put("mapNum", Integer.valueOf(selectedStage));
                    HardModeMapScene.this.stateData.data.put("hardInfo", HardModeMapScene.this.hardInfo);
                    HardModeMapScene.this.engine.transitionScene(HardModeMapScene.this.self, HardModeMapScene.this.engine.dungeonView, HardModeMapScene.this.stateData);
                }
            };
            stageEntry.contentPanel = previewImages.get(i2);
            stageAction.params.put("num", Integer.valueOf(i2 + 1));
            stageEntry.setClickAction(stageAction);
            // The contains check keeps a view from being registered twice in touchableViews.
            if (!touchableViews.contains(stageEntry)) {
                touchableViews.add(stageEntry);
            }
            parentLayer2.insertChild(stageEntry);
            stageButtons.add(stageEntry);
        }
        // The grid is built from the ten panels, and focus starts on whatever findFocusable
        // returns from it.
        ButtonGrid stageGrid = overlay.createGrid(stageButtons);
        super.setFocusedView(stageGrid.findFocusable());
        TextBlock backButton = new TextBlock("co_leftbt.png", 340.0f, 630.0f, 216, 71, this.gameContext);
        backButton.setDisabled(true);
        backButton.setClickAction(new AnimationBase(this.self) {
            @Override
            public void reset() {
                HardModeMapScene.this.engine.transitionScene(HardModeMapScene.this.self, HardModeMapScene.this.engine.mainScene, null);
            }
        });
        TextBlock backArrow = new TextBlock(56.0f, 11.0f, 144, 43, this.gameContext);
        // −16777216 is 0xFF000000, opaque black, used as the colour of a stroke of width 5.
        backArrow.setStroke(5, -16777216);
        backArrow.setTextResource(R.string.btn_prev, 26);
        backButton.insertChild(backArrow);
        allViews.add(backButton);
        if (!touchableViews.contains(backButton)) {
            touchableViews.add(backButton);
        }
        // Positioned from backButton.innerX, and the stone button is chained from this one the
        // same way, so moving the back button shifts both.
        TextBlock mapButton = new TextBlock("co_button3.png", backButton.innerX - 16.0f, 630.0f, 216, 71, this.gameContext);
        mapButton.setStroke(5, -16777216);
        mapButton.setTextResource(R.string.map_normal, 26);
        mapButton.setClickAction(new AnimationBase() {
            @Override
            public void reset() {
                // Goes to engine.mainView, while the back button goes to engine.mainScene.
                HardModeMapScene.this.engine.transitionScene(HardModeMapScene.this.self, HardModeMapScene.this.engine.mainView, null);
            }
        });
        allViews.add(mapButton);
        if (!touchableViews.contains(mapButton)) {
            touchableViews.add(mapButton);
        }
        Sprite stoneButton = new Sprite("co_rightbt.png", mapButton.innerX - 8.0f, 630.0f, 216, 71, this.gameContext);
        allViews.add(stoneButton);
        if (!touchableViews.contains(stoneButton)) {
            touchableViews.add(stoneButton);
        }
        TextBlock stoneLabel = new TextBlock(16.0f, 12.0f, 144, 43, this.gameContext);
        stoneLabel.setStroke(5, -16777216);
        stoneLabel.setTextResource(R.string.map_stone, 26);
        stoneButton.insertChild(stoneLabel);
        stoneButton.setClickAction(new AnimationBase() {
            @Override
            public void reset() {
                // A fresh ExtraData is used instead of stateData, so only hardInfo reaches
                // storyDialog.
                ExtraData storyData = new ExtraData();
                storyData.data.put("hardInfo", HardModeMapScene.this.hardInfo);
                HardModeMapScene.this.engine.transitionScene(HardModeMapScene.this.self, HardModeMapScene.this.engine.storyDialog, storyData);
            }
        });
        // One row of three buttons; linkGrids connects it to the stage grid, and curGroup starts
        // on the stage grid.
        Sprite[][] bottomGridArr = new Sprite[1][];
        bottomGridArr[0] = new Sprite[]{backButton, mapButton, stoneButton};
        ButtonGrid bottomGrid = overlay.createGrid(bottomGridArr);
        overlay.linkGrids(stageGrid, bottomGrid);
        overlay.curGroup = stageGrid;
        // The screen width in scaled pixels, 1280 × GameConfig.scaleX, given to the scroller as
        // its scale.
        float right = 1280.0f * GameConfig.scaleX;
        // Same origin (35, 293) and size 1211x309 that the layer children offset their map
        // coordinates by.
        this.scroller = new ScrollContainer(-1, 35.0f, 293.0f, 1211, 309, this.gameContext);
        this.scroller.orientation = 2;
        this.scroller.visibleCount = 1;
        this.scroller.scaleFactor = right;
        this.scroller.friction = 1.8f;
        this.scroller.addChild3(this.leftLayer);
        this.scroller.addChild3(this.rightLayer);
        int rightArrowTexture = textureManager.getTextureId("image/menu/2_map/sm_rightbt.png");
        this.rightArrow = new Sprite(this.gameContext);
        this.rightArrow.setup(rightArrowTexture, 1230.0f, 377.0f, 40, 66, this.gameContext);
        this.rightArrow.visible = true;
        this.rightArrow.setClickAction(new AnimationBase() {
            @Override
            public void reset() {
                HardModeMapScene.this.scrollRight(true);
            }
        });
        addTouchable(this.rightArrow);
        int leftArrowTexture = textureManager.getTextureId("image/menu/2_map/sm_leftbt.png");
        this.leftArrow = new Sprite(this.gameContext);
        this.leftArrow.setup(leftArrowTexture, 11.0f, 377.0f, 40, 66, this.gameContext);
        // Starts hidden because the scene opens on the left page; the scroll methods swap the two
        // arrows' visibility.
        this.leftArrow.visible = false;
        this.leftArrow.setClickAction(new AnimationBase() {
            @Override
            public void reset() {
                HardModeMapScene.this.scrollLeft();
            }
        });
        addTouchable(this.leftArrow);
    }

    /**
     * Performs scroll left.
     */
    public void scrollLeft() {
        // scrollingRight also means the right page is shown, so a left request while already on
        // the left page, from the arrow or the left key, does nothing.
        if (!this.scrollingRight) {
            return;
        }
        this.scroller.scrollToFirst(this.leftLayer);
        this.rightArrow.setVisible(true);
        this.leftArrow.setVisible(false);
        this.isScrolling = true;
        this.scrollingRight = false;
        // The fade starts at full map2 opacity, and update lowers it to 0.
        this.scrollRatio = 1.0f;
        updateMarker();
    }

    /**
     * Looks up the marker position of the focused stage button.
     */
    public void updateMarker() {
        Sprite currentStage = overlay.curGroup.focused;
        // curGroup may be the bottom button grid, whose entries are not TitlePanels; skipping them
        // keeps indexOf from returning −1 as an array index.
        if (!(currentStage instanceof TitlePanel)) {
            return;
        }
        FloatPoint marker = markerPositions[stageButtons.indexOf(currentStage)];
    }

    /**
     * Performs scroll right.
     *
     * @param showWarning whether to show a notice when the page is not open yet
     */
    public void scrollRight(boolean showWarning) {
        // The right page opens only for stage ids above 100; exactly 101 with maxPage 5 shows a
        // notice instead. A notice appears only when showWarning is true, so the calls
        // from initialize do nothing.
        if (this.hardInfo.stageId == 101 && GameConfig.mapMaxHard == 5) {
            if (showWarning) {
                this.engine.showNotice(R.string.map_coming_soon);
            }
        } else if (this.hardInfo.stageId < 101) {
            if (showWarning) {
                this.engine.showNotice(R.string.map_not_open);
            }
        } else {
            // Each call in this branch, even when the right page is already shown, scrolls to
            // rightLayer again and restarts the fade from 0.
            this.scroller.scrollToLast(this.rightLayer);
            this.rightArrow.setVisible(false);
            this.leftArrow.setVisible(true);
            this.isScrolling = true;
            this.scrollingRight = true;
            this.scrollRatio = 0.0f;
            updateMarker();
        }
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
    }

    @Override
    public void render(float[] matrix) {
        super.render(matrix);
        // These are drawn after super.render, so the pages and arrows sit above the scene's own
        // views. The scroller and arrows are null-checked because they exist only after
        // buildStageButtons.
        if (scroller != null) {
            this.scroller.draw(matrix);
        }
        if (leftArrow != null) {
            this.leftArrow.draw(matrix);
        }
        if (rightArrow != null) {
            this.rightArrow.draw(matrix);
        }
    }

    @Override
    public void clearFocus() {
        super.clearFocus();
    }

    @Override
    public void setFocusedView(Sprite focus) {
        super.setFocusedView(focus);
    }

    @Override
    public void initialize(ExtraData param) {
        super.initialize(param);
        try {
            // Must come first: buildMapThumbs and scrollRight both read hardInfo.stageId.
            this.hardInfo = this.dataStore.fetchSnapshot(GameData.instance.getId());
            addMapBackgrounds();
            // Must precede buildMapThumbs, which needs the layers and stageButtons made here.
            buildStageButtons();
            createStatusBar();
            buildMapThumbs();
            int maxReached = GameConfig.mapMaxHard;
            // Same formula as buildMapThumbs. Example: stageId 121 gives 7, so with mapMaxHard at
            // least 7 the loop calls scrollRight six times and each opens the right page; stageId
            // 45 gives 3, and both calls fall in the stageId < 101 branch without a notice.
            int targetPage = ((hardInfo.stageId - 1) / 20) + 1;
            if (targetPage > maxReached) {
                targetPage = maxReached;
            }
            for (int i = 0; i < targetPage - 1; i++) {
                scrollRight(false);
            }
            if (GameConfig.showStoryButton) {
                // Image chosen by GameConfig.isKorean; added after all other setup, so it is the
                // last entry in allViews.
                Sprite sprite = new Sprite(GameConfig.isKorean() ? "map_story_2.png" : "map_story_2_eng.png", 15.0f, 622.0f, 364, 79, this.gameContext);
                allViews.add(sprite);
            }
        } catch (ContextualException cx) {
            // A ContextualException from the fetch or any build step abandons the rest of the
            // setup and hands postAction an action that calls reloadScene, leading to
            // engine.mainScene.
            postAction(new AnimationBase() {
                @Override
                public void reset() {
                    HardModeMapScene.this.reloadScene();
                }
            });
        }
    }

    @Override
    public void loadTextureSet() {
        super.loadTextureSet();
    }

    @Override
    public void onKeyEvent(int keyCode, KeyEvent event) {
        // Every key code is logged before dispatch.
        StringHelper.logInfoWithInt("keyCode", keyCode, "KeyListener");
        // Android key codes: 23 is DPAD_CENTER, 19 and 20 are DPAD_UP and DPAD_DOWN, and 21 and 22
        // are DPAD_LEFT and DPAD_RIGHT, which turn pages here instead of moving focus.
        if (23 == keyCode) {
            overlay.select();
            return;
        } else if (19 == keyCode) {
            overlay.moveUp();
            return;
        } else if (20 == keyCode) {
            overlay.moveDown();
            return;
        } else if (21 == keyCode) {
            scrollLeft();
            return;
        } else if (22 == keyCode) {
            scrollRight(true);
            return;
        } else if (89 == keyCode) {
            return;
        } else if (86 == keyCode) {
            // Code 86 builds the stage-number dialog only when GameConfig.cheatEnabled is set;
            // otherwise nothing happens.
            if (GameConfig.cheatEnabled) {
                stageNumberDialog = new DigitInputView(359.0f, 185.0f, 563, 350, gameContext);
                stageNumberDialog.buildLayout(true);
                stageNumberDialog.messageText.setTextFitted("도전 스테이지 번호 입력", 36, true);
                // StageCheatApply and CheatInputClear both receive this scene.
                stageNumberDialog.okButton.setClickAction(new StageCheatApply(this, gameContext));
                stageNumberDialog.setAction(new CheatInputClear(this, gameContext));
                engine.popPopup(stageNumberDialog);
                // Showing the input is posted to activity.handler instead of run here, after the
                // dialog has been passed to engine.popPopup.
                activity.handler.post(new CheatInputShow(this));
                try {
                    // A reporting failure is only printed and does not undo the dialog setup
                    // above.
                    dataStore.reportCheat("치트키:스테이지 변경");
                } catch (ContextualException e) {
                    e.printStackTrace();
                }
            }
        } else if (85 == keyCode) {
            return;
        } else if (90 == keyCode) {
            return;
        } else if (4 == keyCode) {
            // Code 4 is the Android back key; it clicks rootView, whose click action isBlocking
            // installs.
            rootView.performClick();
            return;
        } else if (142 == keyCode) {
            // Code 142 calls the engine's showProgressBar.
            engine.showProgressBar();
            return;
        }
    }
}
