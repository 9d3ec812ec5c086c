/*
 * Shop screen. initialize() lays out the background, the title, a ShopPage tab panel whose first
 * category is opened through a posted click, and the previous and start buttons placed in the
 * overlay's D-pad grid. It then adds the status bar and a hidden dim layer. The root click action
 * installed by isBlocking() either closes resultPopup or reloads the scene. Touches not claimed by
 * the scene's own views fall through to the tab panel's visible current page.
 */
package app.shop.bundle;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.KeyEvent;

import zennodex.mobile.eldorado.R;

import app.anim.base.AnimationBase;
import app.battle.ui.ExtraData;
import app.battle.ui.GameScreen;
import app.config.GameConfig;
import app.controller.MainController;
import app.gl.TouchEvent;
import app.scene.sprite.Sprite;
import app.shop.pack.anim.ResultPopup;
import app.team.card.DetailPanel;
import app.text.TextBlock;
import app.util.StringHelper;

public class ShopScene extends GameScreen {
    public DetailPanel listView;
    public TextBlock listTitle;
    public TextBlock headerTitle;
    /**
     * Full-screen dim layer that initialize adds to allViews and the touchables after every other
     * view, and leaves hidden.
     */
    public Sprite overlayBg;
    public ShopPage tabPanel;
    public TextBlock prevButton;
    public Sprite startButton;
    /**
     * Null when no result popup is open; removeResultPopup and the root click action both branch
     * on it.
     */
    public ResultPopup resultPopup;

    public ShopScene(MainController mCtrl) {
        super(mCtrl);
        screenName = "28_shop";
    }

    @Override
    public boolean isBlocking() {
        // The work is set as the root view's click action, not done here. An open result popup is
        // closed first; the scene reloads only when no popup is open.
        rootView.setClickAction(new AnimationBase() {
            @Override
            public void reset() {
                if (resultPopup != null) {
                    removeResultPopup();
                } else {
                    ShopScene.this.reloadScene();
                }
            }
        });
        return false;
    }

    @Override
    public void update() {
        super.update();
    }

    /**
     * Detaches the ok button and the popup from the view tree, releases the popup and drops it
     * from allViews. Nulling the field means a repeated call only hides overlayBg again. Call this
     * after initialize, because overlayBg must exist.
     */
    public void removeResultPopup() {
        if (resultPopup != null) {
            removeView(resultPopup.okButton);
            removeView(resultPopup);
            resultPopup.release();
            allViews.remove(resultPopup);
            resultPopup = null;
        }
        // Runs even when no popup is open, so the call also acts as a plain hide of the dim layer.
        overlayBg.setVisible(false);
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
    public void render(float[] colors) {
        super.render(colors);
        dismissFocused();
    }

    @Override
    public void initialize(ExtraData data) {
        super.initialize(data);

        Sprite bg = new Sprite("co_bg.jpg", 0, 0, 1280, 720, gameContext);
        allViews.add(bg);

        headerTitle = new TextBlock(467, 51, 347, 57, gameContext);
        headerTitle.setStroke(7, Color.BLACK);
        headerTitle.setTextResource(R.string.shop_title, 35);

        // Only when GameConfig.enabled is set does the title get a PackageCloseAction and become
        // touchable.
        if (GameConfig.enabled) {
            headerTitle.setClickAction(new PackageCloseAction(this));
            addTouchable(headerTitle);
        }

        allViews.add(headerTitle);

        // The dataStore GET request is sent before the tab panel is built.
        dataStore.sendRequest(0L, null, "GET");

        tabPanel = new ShopPage("ms_categorybg.png", 0, 122, 1280, 506, this);
        allViews.add(tabPanel);
        updatableViews.add(tabPanel);

        // Each category button is made touchable; the cast assumes every entry is a
        // CategoryButton.
        for (int i = 0; i < tabPanel.categoryButtons.size(); i++) {
            addTouchable((CategoryButton) tabPanel.categoryButtons.get(i));
        }
        // Posting the first category's click action opens that category on entry; an empty
        // categoryButtons list would throw here.
        postAction(tabPanel.categoryButtons.get(0).clickAction);

        listTitle = new TextBlock(-170, 600, 600, 80, gameContext);
        listTitle.setAlign(Paint.Align.RIGHT);
        listTitle.setTextResource(R.string.pay_no_ad_text, 18);

        allViews.add(listTitle);

        prevButton = new TextBlock("co_leftbt.png", 418, 630, 216, 71, gameContext);
        // Both nav buttons start disabled and are bound to a refresh action and a scroll action on
        // this scene.
        prevButton.setDisabled(true);
        prevButton.setClickAction(new PackageRefreshAction(this, self));

        TextBlock prevLabel = new TextBlock(56, 11, 144, 43, gameContext);
        prevLabel.setStroke(5, Color.BLACK);
        prevLabel.setTextResource(R.string.btn_prev, 26);
        prevButton.insertChild(prevLabel);
        allViews.add(prevButton);
        addTouchable(prevButton);

        startButton = new Sprite("co_rightbt.png", 646, 630, 216, 71, gameContext);
        startButton.setDisabled(true);
        startButton.setClickAction(new PackageScrollAction(this, self));

        TextBlock startLabel = new TextBlock(16, 12, 144, 43, gameContext);
        startLabel.setStroke(5, Color.BLACK);
        startLabel.setTextResourceWrapped(R.string.main_btn_start, 26, true);
        startButton.insertChild(startLabel);
        allViews.add(startButton);
        addTouchable(startButton);

        // One-row focus grid, prevButton then startButton, that the D-pad branches of onKeyEvent
        // move through and select.
        Sprite[][] grid = {{prevButton, startButton}};
        overlay.createGrid(grid);

        createStatusBar();

        overlayBg = new Sprite("back_dim.png", 0, 0, 1280, 720, gameContext);
        allViews.add(overlayBg);
        addTouchable(overlayBg);
        overlayBg.setVisible(false);
    }

    @Override
    public void loadTextureSet() {
        super.loadTextureSet();
    }


    @Override
    public void onKeyEvent(int keyCode, KeyEvent event) {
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

        } else if (KeyEvent.KEYCODE_MEDIA_REWIND != keyCode && KeyEvent.KEYCODE_MEDIA_STOP != keyCode && KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE != keyCode && KeyEvent.KEYCODE_MEDIA_FAST_FORWARD != keyCode) {
            // media keys are ignored; back and F12 leave the scene
            if (KeyEvent.KEYCODE_BACK == keyCode) {
                // Back and F12 both run the rootView click action from isBlocking, which closes an
                // open popup and otherwise reloads.
                rootView.performClick();

            } else if (KeyEvent.KEYCODE_F12 == keyCode) {
                rootView.performClick();
            }
        }
    }

    @Override
    public Sprite onTouchEvent(TouchEvent event) {
        // Registered touchables get the event first. Only if none returns a sprite does the tab
        // panel's current page get it, and only when that page is set and visible. A null result
        // means nothing handled the event.
        Sprite result = super.onTouchEvent(event);

        if (result == null && tabPanel != null) {
            if (tabPanel.currentPage != null && tabPanel.currentPage.visible) {
                result = tabPanel.currentPage.onTouch(event);
            }
        }
        return result;
    }
}
