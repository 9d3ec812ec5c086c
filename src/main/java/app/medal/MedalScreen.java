/*
 * Screen listing medals, one MedalPage per map, in a horizontally scrolling list. initialize reads
 * mapNum from the incoming state and builds a background, a title, the list, a previous button and
 * the focus grids linking them. It then starts a fling toward an offset worked out from mapNum.
 * update and render drive the list by hand, since it is kept outside allViews. Touches reach the
 * base screen first and fall through to the list. reloadScene, reached from the back action and
 * from isBlocking, stores mapIndex as mapNum and moves to the stage view.
 */
package app.medal;

import android.view.KeyEvent;

import app.anim.base.AnimationBase;
import app.battle.ui.ExtraData;
import app.battle.ui.GameScreen;
import app.battle.ui.MenuScene;
import app.config.GameConfig;
import app.controller.MainController;
import app.focus.ButtonGrid;
import app.gl.TouchEvent;
import app.scene.sprite.ScrollLayout;
import app.scene.sprite.Sprite;
import app.text.TextBlock;
import app.util.StringHelper;

import zennodex.mobile.eldorado.R;

public class MedalScreen extends GameScreen {
    /**
     * Holds the raw mapNum from the incoming state; reloadScene writes it back.
     */
    public int mapIndex;
    public ScrollLayout medalList;
    public TextBlock prevButton;
    public float pageWidth;

    public MedalScreen(MainController controller) {
        super(controller);
        this.screenName = "5_medal";
    }

    @Override
    public boolean isBlocking() {
        // The reload is posted to rootView rather than run inline, and false is returned straight
        // away.
        this.rootView.postAction(new AnimationBase() {
            @Override
            public void reset() {
                MedalScreen.this.reloadScene();
            }
        });
        return false;
    }

    @Override
    public void reloadScene() {
        // mapIndex is written back so the stage view opens with the same mapNum this screen
        // received.
        this.stateData.data.put("mapNum", Integer.valueOf(this.mapIndex));
        MenuScene menuScene = this.engine;
        menuScene.transitionScene(this.self, menuScene.stageView, this.stateData);
    }

    @Override
    public void update() {
        super.update();
        // The list is not in allViews, so its hold check is polled here on every update.
        this.medalList.checkHold();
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
    public void render(float[] viewMatrix) {
        super.render(viewMatrix);
        // The list is drawn separately after the base render, since it is kept outside allViews.
        this.medalList.draw(viewMatrix);
    }

    @Override
    public void initialize(ExtraData stateData) {
        super.initialize(stateData);
        // mapNum must be present as an Integer, or unboxing and the cast throw.
        this.mapIndex = ((Integer) stateData.data.get("mapNum")).intValue();
        Sprite background = new Sprite("co_bg.jpg", 0.0f, 0.0f, 1280, 720, this.gameContext);
        this.allViews.add(background);
        TextBlock title = new TextBlock(467.0f, 51.0f, 347, 57, this.gameContext);
        title.setStroke(7, -16777216);
        title.setTextResource(R.string.medal_title, 35);
        this.allViews.add(title);
        // pageWidth is the 874-unit page step scaled by scaleX; only the fling target uses it,
        // while page layout below uses the unscaled 874.
        this.pageWidth = GameConfig.scaleX * 874.0f;
        // There is one row with mapMax cells, in the row-by-column shape that createGrid takes.
        Sprite[][] medalPages = new Sprite[1][GameConfig.mapMax];
        this.medalList = new ScrollLayout(-1, 212.0f, 177.0f, 857, 411, this.gameContext, 2, 874.0f, 0.0f);
        this.medalList.moving = true;
        int stageLimit = GameConfig.stageLimit;
        // The fling threshold is 30 times the screen density.
        this.medalList.flingThreshold = 30 * GameConfig.density;
        for (int i = 0; i < medalPages[0].length; i++) {
            // Page i is placed at x = i * 874; for example, page 3 sits at 2622.
            MedalPage page = new MedalPage(i, ((float) i) * 874.0f, 0.0f, 856, 411, this.gameContext);
            page.setOverlay("mv_bt_focus.png");
            page.needsLayout = false;
            ScrollLayout pageList = this.medalList;
            // Each page is added to children2, to the child list and through collectAll, so the
            // list can scroll, draw and collect it.
            pageList.children2.add(page);
            pageList.insertChild(page);
            pageList.collectAll(page);
            page.needsLayout = false;
            medalPages[0][i] = page;
        }
        // The grid is built from the page array that has just been filled, so each cell holds a
        // page.
        ButtonGrid medalGrid = this.overlay.createGrid(medalPages);
        this.prevButton = new TextBlock("co_leftbt.png", 532.0f, 629.0f, 216, 71, this.gameContext);
        this.prevButton.setDisabled(true);
        MedalBackAction backAction = new MedalBackAction(this, this.self);
        backAction.params.put("mapNum", Integer.valueOf(this.mapIndex));
        this.prevButton.setClickAction(backAction);
        TextBlock prevText = new TextBlock(56.0f, 11.0f, 144, 43, this.gameContext);
        prevText.setStroke(5, -16777216);
        prevText.setTextResource(R.string.btn_prev, 26);
        this.prevButton.insertChild(prevText);
        this.allViews.add(this.prevButton);
        addTouchable(this.prevButton);
        ButtonGrid prevGrid = this.overlay.createGrid(new Sprite[][]{new Sprite[]{this.prevButton}});
        // The page grid and the button grid are linked, so directional focus can pass between the
        // pages and the previous button.
        this.overlay.linkGrids(medalGrid, prevGrid);
        createStatusBar();
        // Scroll the list towards the page of the current map
        ScrollLayout scrollLayout = this.medalList;
        // Worked example with scaleX 1 and the first page at localX 0: mapIndex 3 gives startX 8,
        // endX -6992 and distance -6992. That takes the else branch, so flingDistance is 6992 and
        // reverse is false. mapIndex 0 gives startX -4, endX 3496 and a positive distance, so
        // reverse is true.
        float startX = (float) ((this.mapIndex - 1) * 4);
        MedalPage page2 = (MedalPage) this.medalList.firstChild();
        float endX = -(startX * this.pageWidth);
        int distance = (int) (endX - page2.localX);
        // The fling is started by setting the list's fields directly; startY receives the target
        // x, and flingDistance is always stored as a positive size, with reverse holding the
        // direction.
        scrollLayout.flinging = true;
        scrollLayout.startY = endX;
        scrollLayout.flingDistance = distance;
        if (distance > 0) {
            scrollLayout.reverse = true;
        } else {
            scrollLayout.flingDistance = distance * -1;
            scrollLayout.reverse = false;
        }
    }

    @Override
    public void loadTextureSet() {
        super.loadTextureSet();
    }

    @Override
    public void onKeyEvent(int keyCode, KeyEvent event) {
        StringHelper.logInfoWithInt("keyCode", keyCode, "KeyListener");
        // These are Android keycodes: 23 is DPAD_CENTER and 19 to 22 are DPAD up, down, left and
        // right, which move or select through the overlay's linked grids.
        if (23 == keyCode) {
            this.overlay.select();
        } else if (19 == keyCode) {
            this.overlay.moveUp();
        } else if (20 == keyCode) {
            this.overlay.moveDown();
        } else if (21 == keyCode) {
            this.overlay.moveLeft();
        } else if (22 == keyCode) {
            this.overlay.moveRight();
        } else if (89 == keyCode) {
            // media keys do nothing here
        } else if (86 == keyCode) {
        } else if (85 == keyCode) {
        } else if (90 == keyCode) {
        } else if (4 == keyCode) {
            // 4 is KEYCODE_BACK.
            this.rootView.goBack();
        } else {
            // 142 is KEYCODE_F12, which shows the engine's progress bar; any other code is
            // ignored.
            if (142 == keyCode) {
                this.engine.showProgressBar();
            }
        }
    }

    @Override
    public Sprite onTouchEvent(TouchEvent touchEvent) {
        // The base screen, with touchables such as the previous button, gets first pick. The list
        // gets the event only when nothing claimed it and the list exists and is visible.
        Sprite touchee = super.onTouchEvent(touchEvent);
        if (touchee == null) {
            ScrollLayout scrollLayout = this.medalList;
            if (scrollLayout != null && scrollLayout.visible) {
                return this.medalList.onTouch(touchEvent);
            }
        }
        return touchee;
    }
}
