/*
 * Builds and runs a hard-mode jewel screen. initialize reads an ItemSnapshot passed under the key
 * "hardInfo" and draws one jewel per flag, both in an arc and in a bottom row. It also shows fire
 * and clear-effect animations scaled by the fraction of set flags, and registers one focus grid
 * that holds the return button. update advances the three animations each frame, and onKeyEvent
 * maps D-pad keys to the overlay's focus moves. The return button and the root click action
 * installed by isBlocking both lead to reloadScene. In debug mode two texts become click targets
 * that add or remove a jewel and refresh the bottom row through syncJewels.
 */
package app.hardmode;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.KeyEvent;

import app.anim.base.AnimationBase;
import app.battle.ui.ExtraData;
import app.battle.ui.GameScreen;
import app.battle.ui.MenuScene;
import app.cheat.ItemSnapshot;
import app.config.GameConfig;
import app.controller.MainController;
import app.scene.sprite.AnimatedSprite;
import app.scene.sprite.Sprite;
import app.text.MultiLineText;
import app.text.TextBlock;
import f.b.util.FloatPoint;
import f.b.util.IntPoint;
import app.util.StringHelper;
import zennodex.mobile.eldorado.R;

import java.lang.reflect.Array;
import java.util.ArrayList;

public class HardModeScene extends GameScreen 
{
    /**
     * Per-jewel flags; isSet(i) decides whether each jewel is shown.
     */
    public ItemSnapshot hardInfo;
    public AnimatedSprite leftFire;
    public AnimatedSprite rightFire;
    public AnimatedSprite clearEffect;
    public ArrayList<Sprite> jewelButtons;
    /**
     * Fraction of flags equal to "1", recomputed in initialize and used as the clear effect's
     * progress.
     */
    public float clearRate = 1.0f;

    public HardModeScene(MainController controller) {
        super(controller);
        screenName = "25_hardmode_jewel";
    }

    @Override
    public boolean isBlocking() {
        // Installs the reload action on the root view on every call, then reports the scene as
        // non-blocking.
        rootView.setClickAction(new AnimationBase() {
            @Override
            public void reset() {
                HardModeScene.this.reloadScene();
            }
        });
        return false;
    }

    @Override
    public void reloadScene() {
        MenuScene menuScene = engine;
        // Transitions from this scene to the menu's trophyView, with null as the third argument.
        menuScene.transitionScene(self, menuScene.trophyView, null);
    }

    @Override
    public void update() {
        // The three animations are created in initialize, so the null checks cover frames that run
        // before it.
        super.update();
        AnimatedSprite animatedSprite = this.leftFire;
        if (animatedSprite != null) {
            animatedSprite.checkHold();
        }
        animatedSprite = this.rightFire;
        if (animatedSprite != null) {
            animatedSprite.checkHold();
        }
        animatedSprite = this.clearEffect;
        if (animatedSprite != null) {
            animatedSprite.checkHold();
        }
    }

    /**
     * Refreshes only the bottom-row jewels, matching index i to flag i. The arc jewels keep the
     * visibility they were created with. Requires initialize to have filled jewelButtons.
     */
    public void syncJewels() {
        for (int i = 0; i < this.jewelButtons.size(); i++) {
            this.jewelButtons.get(i).setVisible(this.hardInfo.isSet(i));
        }
    }

    /**
     * Pure delegation to GameScreen, as are releaseResources, render and loadTextureSet.
     */
    @Override
    public void flushRemovals() {
        super.flushRemovals();
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
    }

    @Override
    public void render(float[] fArr) {
        super.render(fArr);
    }

    @Override
    public void initialize(ExtraData extraData) {
        super.initialize(extraData);
        // Unchecked cast, so the extra data must hold an ItemSnapshot under this key. Its flag
        // count must not exceed the ten positions listed below.
        this.hardInfo = (ItemSnapshot) extraData.data.get("hardInfo");
        this.excludedTextures.add("");
        Sprite sprite = new Sprite("hs_bg.jpg", 0.0f, 0.0f, 1280, 720, this.gameContext);
        this.allViews.add(sprite);
        sprite = new Sprite("hs_title.png", 0.0f, 20.0f, 321, 75, this.gameContext);
        this.allViews.add(sprite);
        TextBlock textBlock = new TextBlock(91.0f, 20.0f, 199, 68, this.gameContext);
        this.allViews.add(textBlock);
        textBlock.setStroke(2, Color.rgb(162, 9, 0));
        textBlock.setTextResource(R.string.stone_title, 35);
        sprite = new Sprite("color_black.png", 21.0f, 602.0f, 459, 85, this.gameContext);
        sprite.setProgress(0.6f);
        this.allViews.add(sprite);
        MultiLineText description = new MultiLineText(40.0f, 600.0f, 459, 85, this.gameContext);
        description.lineSpacing = GameConfig.scale * 7.0f;
        description.setAlign(Paint.Align.LEFT);
        description.setShadowColor(-16777216);
        description.setTextResource(R.string.stone_des, GameConfig.isKorean() ? 20 : 18);
        this.allViews.add(description);
        // Debug only: tapping the description removes the last collected jewel.
        if (GameConfig.debugMode) {
            description.setClickAction(new StoneDetachAction(this));
            if (!this.touchableViews.contains(description)) {
                this.touchableViews.add(description);
            }
        }
        Sprite sprite2 = new TextBlock("co_leftbt.png", 532.0f, 629.0f, 216, 71, this.gameContext);
        sprite2.setDisabled(true);
        // Return button; it is the only sprite this scene places in a focus grid.
        sprite2.setClickAction(new ReturnAction(this, this.self));
        TextBlock prevLabel = new TextBlock(56.0f, 11.0f, 144, 43, this.gameContext);
        prevLabel.setStroke(5, -16777216);
        prevLabel.setTextResource(R.string.btn_prev, 26);
        sprite2.insertChild(prevLabel);
        this.allViews.add(sprite2);
        if (!this.touchableViews.contains(sprite2)) {
            this.touchableViews.add(sprite2);
        }
        // In a 1x1 grid there are no neighbours, so moves inside it keep focus on the return
        // button. The button is focused at once.
        Sprite[][] groupViews = (Sprite[][]) Array.newInstance(Sprite.class, 1, 1);
        groupViews[0][0] = sprite2;
        setFocusedView(this.overlay.createGrid(groupViews).findFocusable());
        this.leftFire = new AnimatedSprite(235.0f, 70.0f, 125, 153, this.gameContext);
        this.leftFire.loadFrames("hs_fire", 0, 3, 4);
        this.leftFire.setDelay(3);
        // The fires start hidden and are shown further down only if at least one flag is set.
        this.leftFire.visible = false;
        this.allViews.add(this.leftFire);
        this.rightFire = new AnimatedSprite(900.0f, 70.0f, 125, 153, this.gameContext);
        this.rightFire.loadFrames("hs_fire", 0, 3, 4);
        this.rightFire.setDelay(3);
        this.rightFire.visible = false;
        this.allViews.add(this.rightFire);
        // Arc positions and sizes of the large jewels, matched by index; each list holds ten
        // entries.
        ArrayList pointArray = new ArrayList();
        pointArray.add(new FloatPoint(415.0f, 458.0f));
        pointArray.add(new FloatPoint(377.0f, 348.0f));
        pointArray.add(new FloatPoint(386.0f, 227.0f));
        pointArray.add(new FloatPoint(444.0f, 132.0f));
        pointArray.add(new FloatPoint(549.0f, 82.0f));
        pointArray.add(new FloatPoint(672.0f, 82.0f));
        pointArray.add(new FloatPoint(768.0f, 132.0f));
        pointArray.add(new FloatPoint(824.0f, 228.0f));
        pointArray.add(new FloatPoint(835.0f, 349.0f));
        pointArray.add(new FloatPoint(792.0f, 455.0f));
        ArrayList sizes = new ArrayList();
        sizes.add(new IntPoint(73, 57));
        sizes.add(new IntPoint(69, 62));
        sizes.add(new IntPoint(66, 60));
        sizes.add(new IntPoint(67, 69));
        sizes.add(new IntPoint(60, 72));
        sizes.add(new IntPoint(60, 72));
        sizes.add(new IntPoint(68, 71));
        sizes.add(new IntPoint(71, 60));
        sizes.add(new IntPoint(67, 62));
        sizes.add(new IntPoint(70, 61));
        for (int i2 = 0; i2 < this.hardInfo.flags.size(); i2++) {
            FloatPoint floatPoint = (FloatPoint) pointArray.get(i2);
            IntPoint pointSize = (IntPoint) sizes.get(i2);
            // The image name is built from the one-based index i2 + 1.
            Sprite sprite3 = new Sprite(StringHelper.concatIntBetween("str_jewel", i2 + 1, ".png"), floatPoint.x, floatPoint.y, pointSize.x, pointSize.y, this.gameContext);
            sprite3.visible = this.hardInfo.isSet(i2);
            this.allViews.add(sprite3);
        }
        int totalStartCount = 0;
        for (int i3 = 0; i3 < this.hardInfo.flags.size(); ++i3) {
            if (!this.hardInfo.flags.get(i3).equals("1")) continue;
            ++totalStartCount;
        }
        // Example: 3 set flags out of 10 give 0.3. With no flags, the float division 0/0 yields
        // NaN.
        this.clearRate = (float) totalStartCount * 1.0f / (float) this.hardInfo.flags.size();
        this.clearEffect = new AnimatedSprite(378.0f, 63.0f, 530, 550, this.gameContext);
        this.clearEffect.loadFrames("hs_effect", 0, 13, 14);
        this.clearEffect.setDelay(3);
        this.clearEffect.setProgress(this.clearRate);
        this.allViews.add(this.clearEffect);
        // Any collected jewel lights both fires; the actual rate is carried only by the clear
        // effect's progress.
        if (totalStartCount > 0) {
            this.leftFire.visible = true;
            this.rightFire.visible = true;
        }
        // The access text appears only when enabled. A cleared snapshot shows the configured text,
        // and otherwise a fixed resource string is shown. The text box size differs for Korean.
        if (GameConfig.isStoneAccessEnabled) {
            MultiLineText multiLineText;
            if (GameConfig.isKorean()) {
                multiLineText = new MultiLineText(486.0f, 313.0f, 310, 85, this.gameContext);
            } else {
                multiLineText = new MultiLineText(416.0f, 300.0f, 460, 100, this.gameContext);
            }
            String string = this.hardInfo.isCleared() ? GameConfig.stoneAccessText : this.resources.getString(R.string.stone_access_201);
            multiLineText.setShadowColor(-16777216);
            multiLineText.setText(string, 20, -1);
            this.allViews.add(multiLineText);
        }
        Sprite sprite5 = new Sprite("hs_state.png", 780.0f, 582.0f, 479, 125, this.gameContext);
        this.allViews.add(sprite5);
        // Debug only: tapping the state panel collects the next missing jewel.
        if (GameConfig.debugMode) {
            sprite5.setClickAction(new StoneAttachAction(this));
            if (!this.touchableViews.contains(sprite5)) {
                this.touchableViews.add(sprite5);
            }
        }
        this.jewelButtons = new ArrayList<>();
        int i = 0;
        while (i < this.hardInfo.flags.size()) {
            // Bottom row, 40 px apart starting at x=827; for example, the third jewel (i=2) sits
            // at x=907.
            Sprite jewel = new Sprite(StringHelper.concatIntBetween("jewel", i + 1, ".png"), i * 40.0f + 827.0f, 643.0f, 28, 38, this.gameContext);
            jewel.visible = this.hardInfo.isSet(i);
            this.allViews.add(jewel);
            // These are the sprites that syncJewels updates, in flag order.
            this.jewelButtons.add(jewel);
            ++i;
        }
    }

    @Override
    public void loadTextureSet() {
        super.loadTextureSet();
    }

    @Override
    public void onKeyEvent(int keyCode, KeyEvent event) {
        // Logs every key code before dispatching it.
        StringHelper.logInfoWithInt("keyCode", keyCode, "KeyListener");
        // D-pad keys go to the overlay's focus handler; with only the return-button grid, center
        // clicks that button.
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
        } else if (KeyEvent.KEYCODE_MEDIA_REWIND != keyCode
                && KeyEvent.KEYCODE_MEDIA_STOP != keyCode
                && KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE != keyCode
                && KeyEvent.KEYCODE_MEDIA_FAST_FORWARD != keyCode) {
            // media keys are ignored on this screen
            if (KeyEvent.KEYCODE_BACK == keyCode) {
                // The back key uses the root view's own navigation instead of reloadScene.
                rootView.goBack();
            } else if (KeyEvent.KEYCODE_F12 == keyCode) {
                engine.showProgressBar();
            }
        }
    }
}
