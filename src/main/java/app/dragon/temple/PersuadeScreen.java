/*
 * Runs the dragon persuasion screen. initialize builds every sprite, text block and button, reads
 * the current dragon data through dataStore.getDragonInfo with "GET", and sizes a vertical gauge
 * from its gage value. startMoving fetches fresh data with "UPDATE", hides the speech bubble, and
 * starts the "move" phase along with background and dragon animations. Each update frame slides
 * four sprite groups away in "move" and back in "restore"; when a restore ends, it regrows the
 * gauge, swaps the arrow texture and prints a message line. The gauge, its particle tiles and the
 * arrow share state through setGauge, lockTiles and the isAnimating, moveStart and moveTarget
 * fields, and input is ignored while a slide runs or inputEnabled is cleared.
 */
package app.dragon.temple;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.KeyEvent;

import app.anim.base.AnimationBase;
import app.anim.engine.Animation;
import app.anim.engine.AnimationSink;
import app.battle.ui.ExtraData;
import app.battle.ui.GameScreen;
import app.config.GameConfig;
import app.controller.MainController;
import app.data.GameData;
import ralveren.popup.RalveRenPopup;
import app.error.ContextualException;
import app.gl.TouchEvent;
import app.scene.sprite.Sprite;
import app.text.MultiLineText;
import app.text.TextBlock;
import f.b.util.NumberUtil;
import app.util.StringHelper;
import zennodex.mobile.eldorado.R;

import java.util.ArrayList;

public class PersuadeScreen extends GameScreen {
    public Sprite background;
    public Sprite titleIcon;
    public TextBlock titleText;
    public Sprite backButton;
    public Sprite helpButton;
    public Sprite persuadeButton;
    public Sprite gaugeBack;
    public Sprite gaugeBox;
    public Sprite gauge;
    public Sprite gaugeBottom;
    public Sprite gaugeArrow;
    public TextBlock gaugeText;
    public PersuadeProgressPanel dragonSprite;
    public TextBlock nameText;
    public Sprite bubbleBox;
    public MultiLineText bubbleText;
    public Sprite star;
    public DragonTalkBox textBox;
    public Sprite guaranteedIcon;
    public MultiLineText failText;
    public Sprite failMiniChar;
    public Sprite resultBox;
    public Sprite failCharMood;
    public Sprite resultPop;
    public MultiLineText resultText;
    public TextBlock resultTitle;
    public Sprite okButton;
    public Sprite teamButton;
    public Sprite failDim;
    /**
     * Particle tiles drawn over the gauge. lockTiles shows or hides all of them together, and
     * update pins their floorY to the gauge's scaleY once a gauge animation ends.
     */
    public ArrayList<ParticleEffect> gaugeTiles;
    /**
     * Cleared by startMoving and on every frame of a slide. While it is false, onTouchEvent and
     * onKeyEvent drop input and isBlocking installs nothing.
     */
    public boolean inputEnabled;
    public boolean resultSuccess;
    public PersuadeResult dragonInfo;
    /**
     * Raw gauge points. setGauge splits the value into gaugeStage (value / 10) and a remainder,
     * and the gauge label shows it out of 140.
     */
    public int gaugeValue;
    public int gaugeStage;
    public String dragonName;
    /**
     * True while update steps the gauge toward its new size, one step every other frame; touches
     * are refused until it clears.
     */
    public boolean isAnimating;
    public boolean gaugeFull;
    /**
     * Gauge offsets taken just before and just after setGauge at the end of a restore. update
     * lowers moveStart by one per step until it equals moveTarget, moving the gauge and arrow by
     * the same amount.
     */
    public int moveStart;
    public int moveTarget;
    /**
     * Mirrors the current visibility of gaugeTiles, so lockTiles can skip passes that would change
     * nothing.
     */
    public boolean gaugeLocked;
    /**
     * Alternates between 0 and 1 so the gauge animation advances on every second update frame.
     */
    public int frameCounter;
    /**
     * Set false in the constructor and in initialize. When true, setGauge leaves the gauge size
     * alone and update runs the shrinking branch instead of the step-down branch.
     */
    public boolean inBonusMode;
    /**
     * Multiplier copied from dragonInfo.multi. The end of a restore uses it to pick the arrow
     * texture and to fill the $n placeholder in the gauge message.
     */
    public int stepCount;
    /**
     * moveProgress climbs by 2 per frame while it is below 150, so a slide lasts 75 frames. With
     * moveSpeed at 15, each group shifts 75 × 15 = 1125 units in all.
     */
    public int moveLimit;
    public int moveSpeed;
    public int moveProgress;
    public boolean isMoving;
    /**
     * Slide phase read by update: "stay" does nothing, "move" slides the groups out and "restore"
     * slides them back. It keeps its value after a slide ends, and isMoving is what gates the
     * work.
     */
    public String moveState;
    public int blinkTimer;
    public TempleMenu helpScreen;
    /**
     * Sprite groups moved by the slide. Left and right groups shift through heightUnits in
     * opposite directions, upper and lower groups through widthUnits, and restore reverses each
     * shift.
     */
    public ArrayList<Sprite> leftMoving;
    public ArrayList<Sprite> rightMoving;
    public ArrayList<Sprite> upperMoving;
    public ArrayList<Sprite> lowerMoving;
    /**
     * Result widgets; initialize adds each one to allViews and hides it.
     */
    public ArrayList<Sprite> resultItems;
    public String iconName;
    public RalveRenPopup cloudPopup;

    /**
     * Seeds field defaults; moveLimit and moveSpeed are set only here, and initialize resets most
     * flags again before building the scene.
     */
    public PersuadeScreen(MainController controller) {
        super(controller);
        this.inputEnabled = true;
        this.gaugeValue = 0;
        this.gaugeStage = 0;
        this.dragonName = "";
        this.isAnimating = false;
        this.gaugeFull = false;
        this.moveStart = 0;
        this.moveTarget = 0;
        this.gaugeLocked = false;
        this.frameCounter = 0;
        this.inBonusMode = false;
        this.stepCount = 1;
        this.moveLimit = 150;
        this.moveSpeed = 15;
        this.moveProgress = 0;
        this.isMoving = false;
        this.moveState = "stay";
        this.blinkTimer = 0;
        this.screenName = "32_dragon_temple";
    }

    /**
     * Returns false in every case. When no slide is running and input is enabled, it also gives
     * rootView a click action that reloads the scene, and the back key in onKeyEvent triggers
     * rootView.performClick.
     */
    @Override // app.battle.ui.GameScreen
    public boolean isBlocking() {
        if (this.isMoving || !this.inputEnabled) {
            return false;
        }
        this.rootView.setClickAction(new AnimationBase(){

            @Override
            public void reset() {
                PersuadeScreen.this.reloadScene();
            }
        });
        return false;
    }

    @Override // app.battle.ui.GameScreen
    public void update() {
        // The base update runs first, then the gauge step, the slide step and the event icon
        // blink, in that order.
        super.update();
        if (this.isAnimating) {
            // frameCounter makes the gauge move on every second frame: 0 becomes 1 and waits, then
            // 1 resets to 0 and takes a step.
            if (this.frameCounter < 1) {
                ++this.frameCounter;
            } else {
                this.frameCounter = 0;
                // Shrinking branch: while the gauge is taller than the 28-pixel base, its
                // heightUnits rises by 4, and once its bottom reaches 574 the height itself drops
                // by 4. At 28, the arrow goes back to heightUnits - 68, as in initialize, and the
                // animation stops.
                if (this.inBonusMode) {
                    if (this.gauge.heightPx > 28) {
                        this.gauge.setHeightScale(this.gauge.heightUnits + 4.0f);
                        if (this.gauge.bottom >= 574.0f) {
                            this.gauge.setSizeUnits(50, this.gauge.heightPx - 4);
                        }
                    } else {
                        this.gaugeArrow.setHeightScale(this.gauge.heightUnits - 68.0f);
                        this.isAnimating = false;
                    }
                } else if (this.moveStart > this.moveTarget) {
                    this.gauge.setHeightScale(this.gauge.heightUnits - 1.0f);
                    this.gaugeArrow.setHeightScale(this.gaugeArrow.heightUnits - 1.0f);
                    --this.moveStart;
                } else {
                    // Finished: each tile's floorY takes the gauge's new scaleY so the particles
                    // follow the grown gauge, and the tiles are shown again once the gauge holds
                    // 10 or more points.
                    for (int i = 0; i < this.gaugeTiles.size(); ++i) {
                        this.gaugeTiles.get((int)i).floorY = (int)this.gauge.scaleY;
                    }
                    if (this.gaugeValue >= 10) {
                        this.lockTiles(true);
                    }
                    this.isAnimating = false;
                }
            }
        }
        // The slide step runs only when a phase is set and isMoving is true, and it keeps input
        // off on every frame of the slide.
        if (!this.moveState.equals("stay") && this.isMoving) {
            this.inputEnabled = false;
            if (this.moveState.equals("move")) {
                if (this.moveProgress < this.moveLimit) {
                    // Moving out, the left group's heightUnits falls and the right group's rises
                    // by moveSpeed; the upper group's widthUnits falls and the lower group's
                    // rises. Restore applies the exact opposite for the same 75 frames, so every
                    // group ends where it started.
                    for (int i = 0; i < this.leftMoving.size(); ++i) {
                        this.leftMoving.get((int)i).setHeightScale(this.leftMoving.get((int)i).heightUnits - (float)this.moveSpeed);
                    }
                    for (int i = 0; i < this.rightMoving.size(); ++i) {
                        this.rightMoving.get((int)i).setHeightScale(this.rightMoving.get((int)i).heightUnits + (float)this.moveSpeed);
                    }
                    for (int i = 0; i < this.upperMoving.size(); ++i) {
                        this.upperMoving.get((int)i).setWidthScale(this.upperMoving.get((int)i).widthUnits - (float)this.moveSpeed);
                    }
                    for (int i = 0; i < this.lowerMoving.size(); ++i) {
                        this.lowerMoving.get((int)i).setWidthScale(this.lowerMoving.get((int)i).widthUnits + (float)this.moveSpeed);
                    }
                    this.moveProgress += 2;
                } else {
                    this.isMoving = false;
                    this.moveProgress = 0;
                }
            }
            if (this.moveState.equals("restore")) {
                if (this.moveProgress < this.moveLimit) {
                    for (int i = 0; i < this.leftMoving.size(); ++i) {
                        this.leftMoving.get((int)i).setHeightScale(this.leftMoving.get((int)i).heightUnits + (float)this.moveSpeed);
                    }
                    for (int i = 0; i < this.rightMoving.size(); ++i) {
                        this.rightMoving.get((int)i).setHeightScale(this.rightMoving.get((int)i).heightUnits - (float)this.moveSpeed);
                    }
                    for (int i = 0; i < this.upperMoving.size(); ++i) {
                        this.upperMoving.get((int)i).setWidthScale(this.upperMoving.get((int)i).widthUnits + (float)this.moveSpeed);
                    }
                    for (int i = 0; i < this.lowerMoving.size(); ++i) {
                        this.lowerMoving.get((int)i).setWidthScale(this.lowerMoving.get((int)i).widthUnits - (float)this.moveSpeed);
                    }
                    this.moveProgress += 2;
                } else {
                    // Restore finished: the bubble reappears and the gauge is updated. Only
                    // stepCount 0, 1, 2, 4 and 10 update the gauge, and any other value skips straight
                    // to the text.
                    this.isMoving = false;
                    this.moveProgress = 0;
                    this.bubbleBox.setVisible(true);
                    boolean show1gage = false;
                    if (this.stepCount == 0 || this.stepCount == 1 || this.stepCount == 2 || this.stepCount == 4 || this.stepCount == 10) {
                        show1gage = true;
                    }
                    if (show1gage) {
                        // moveStart and moveTarget capture heightUnits - heightPx + 28 before and
                        // after setGauge. With redraw false, setGauge changes only heightPx, so
                        // the difference is the height gain. For example, going from value 5 to 12
                        // gives heights 42 and 61, so moveStart exceeds moveTarget by 19.
                        this.moveStart = 0;
                        this.moveTarget = 0;
                        this.moveStart = (int)(this.gauge.heightUnits - (float)this.gauge.heightPx + 28.0f);
                        // Bonus mode resets the gauge to 0 instead of using the fetched gage.
                        this.setGauge(this.inBonusMode ? 0 : this.dragonInfo.gage, false);
                        this.moveTarget = (int)(this.gauge.heightUnits - (float)this.gauge.heightPx + 28.0f);
                        // In bonus mode the tiles are hidden and the shrinking branch always
                        // starts; the arrow texture is left unchanged.
                        if (this.inBonusMode) {
                            this.lockTiles(false);
                            this.isAnimating = true;
                        } else {
                            // Outside bonus mode, the step-down animation runs only when the gauge
                            // grew. Otherwise the gauge keeps its new size without animating, and
                            // the tiles stay as setGauge left them.
                            if (this.moveStart > this.moveTarget) {
                                this.lockTiles(false);
                                this.isAnimating = true;
                            }
                            // Multiplier 1, multiplier 2, and multiplier 4 or 10 each select their
                            // own arrow texture before the arrow is shown.
                            String gauge_name = "";
                            if (this.stepCount == 1) {
                                gauge_name = "bdtemple_gbox_1gauge.png";
                            } else if (this.stepCount == 2) {
                                gauge_name = "bdtemple_gbox_2gauge.png";
                            } else if (this.stepCount == 4 || this.stepCount == 10) {
                                gauge_name = "bdtemple_gbox_4gauge.png";
                            }
                            this.gaugeArrow.setTextureName(gauge_name);
                            this.gaugeArrow.setVisible(true);
                        }
                        // Brings back the event icon that startMoving hid. guaranteedIcon exists
                        // only when eventFlag is "yes", so every use sits behind that check.
                        if (this.dataStore.eventFlag.equals("yes")) {
                            this.guaranteedIcon.setVisible(true);
                        }
                    }
                    // In the message, $n becomes stepCount. For multipliers above 1, every period
                    // becomes an exclamation mark, because String.replace swaps all matches;
                    // stepCount 2, for example, fills in 2 and exclaims.
                    if (!this.inBonusMode) {
                        String victory = this.gameContext.resources.getString(R.string.gage_increase_text);
                        victory = victory.replace("$n", String.valueOf(this.stepCount));
                        if (this.stepCount > 1) {
                            victory = victory.replace(".", "!");
                        }
                        this.textBox.setPositionOrHome(-1.0f, -1.0f, false);
                        this.textBox.showText(victory, true);
                    } else if (!this.textBox.textActive) {
                        this.textBox.setPositionOrHome(-1.0f, -1.0f, false);
                        this.textBox.showText(this.resources.getString(R.string.dragon_des_text), false);
                    }
                }
            }
        }
        // Blink cycle: after the increment, counts 1 to 29 show the first icon and 30 to 60 the
        // second, then the timer wraps to 0, giving 60 frames per cycle.
        if (this.dataStore.eventFlag.equals("yes")) {
            if (++this.blinkTimer < 30) {
                this.iconName = "event_4gauge_guaranteed_icon1.png";
                if (!GameConfig.isKorean()) {
                    this.iconName = "event_4gauge_guaranteed_icon1_en.png";
                }
                this.guaranteedIcon.setTextureName(this.iconName);
            } else {
                this.iconName = "event_4gauge_guaranteed_icon2.png";
                if (!GameConfig.isKorean()) {
                    this.iconName = "event_4gauge_guaranteed_icon2_en.png";
                }
                this.guaranteedIcon.setTextureName(this.iconName);
            }
            if (this.blinkTimer >= 60) {
                this.blinkTimer = 0;
            }
        }
    }

    /**
     * Gauge height is remainder × 2.8, plus 28 per stage, plus a 28 base, truncated to int. Value
     * 23 gives stage 2 and remainder 3, so 8.4 + 56 + 28 = 92; value 0 gives 28 and value 140
     * gives 420. Any value of 10 or more marks the gauge full and shows the tiles.
     */
    public void setGauge(int value, boolean redraw) {
        int stage = value / 10;
        int rawRemainder = value % 10;
        this.gaugeValue = value;
        this.gaugeFull = this.gaugeValue >= 10;
        this.lockTiles(this.gaugeFull);
        this.gaugeStage = stage;
        if (!this.inBonusMode) {
            // Bonus mode skips the resize, so only gaugeValue, the tile state and the label
            // change.
            this.gauge.setSizeUnits(50, (int)((float)rawRemainder * 2.8f + (float)(this.gaugeStage * 28 + 28)));
        }
        // redraw shifts heightUnits by 28 minus the new height, for example by -64 at height 92.
        // Callers that animate the change pass false and move the gauge themselves.
        if (redraw) {
            this.gauge.setHeightScale(this.gauge.heightUnits - (float)this.gauge.heightPx + 28.0f);
        }
        // gaugeText must exist before the first call; initialize creates it before calling
        // setGauge.
        this.gaugeText.setTextColor(this.gaugeValue + "/140", 17, "#a5fffc");
    }

    /**
     * Does nothing when the state already matches or the list is empty. The empty case also leaves
     * gaugeLocked untouched, so setGauge running in initialize before any tile exists records no
     * lock, and the later lockTiles(true) still applies.
     */
    public void lockTiles(boolean locked) {
        if (this.gaugeLocked == locked) {
            return;
        }
        if (this.gaugeTiles.isEmpty()) {
            return;
        }
        for (int i = 0; i < this.gaugeTiles.size(); ++i) {
            this.gaugeTiles.get((int)i).visible = locked;
        }
        this.gaugeLocked = locked;
    }

    /**
     * Returns true after spending cost through GameData with a log entry. When canSpendPoints
     * refuses, it shows the not-enough message, spends nothing and returns false.
     * ContextualException from the GameData calls passes up to the caller.
     */
    public boolean spendCloud(long cost) throws ContextualException {
        if (GameData.instance.canSpendPoints(cost)) {
            long amount = cost;
            GameData.instance.spendCashWithLog(amount, "\uccad\ub8e1 \uc124\ub4dd : \uad6c\ub984\uc870\uac01 " + cost + " \uc18c\ubaa8");
            return true;
        }
        this.engine.showMessage(R.string.cloud_not_enough);
        return false;
    }

    /**
     * Ignored while a slide is already running. Fetches new dragon data with the current
     * gaugeValue in "UPDATE" mode, and stores the name and multiplier that the end of the restore
     * reads.
     */
    public void startMoving() {
        if (!this.isMoving) {
            this.dragonInfo = this.dataStore.getDragonInfo(this.gaugeValue, "UPDATE");
            this.dragonName = this.dragonInfo.result;
            this.stepCount = this.dragonInfo.multi;
            this.inputEnabled = false;
            // Clears the bubble, talk panel, tiles and event icon for the slide; the end of the
            // restore shows the bubble and icon again.
            this.bubbleBox.setVisible(false);
            this.textBox.textPanel.visible = false;
            this.textBox.startRewind();
            this.lockTiles(false);
            if (this.dataStore.eventFlag.equals("yes")) {
                this.guaranteedIcon.setVisible(false);
            }
            // Both moveState and isMoving must be set for update to start sliding the groups.
            this.moveState = "move";
            this.isMoving = true;
            // Background animation lasting 400: it runs from the current widthUnits and
            // heightUnits to -302 and -251, with translate X going from 1.0 to 1.4. It is attached
            // inactive and non-linear, and then the sprite is enabled.
            Animation back_travel = new Animation(){

                @Override
                public void apply() {
                    this.duration = 400;
                    this.fromX = PersuadeScreen.this.background.widthUnits;
                    this.toX = -302.0f;
                    this.fromY = PersuadeScreen.this.background.heightUnits;
                    this.toY = -251.0f;
                    this.fromTranslateX = 1.0f;
                    this.toTranslateX = 1.4f;
                }
            };
            back_travel.linear = false;
            back_travel.active = false;
            this.background.attachAnimator(back_travel);
            this.background.setEnabled(true);
            Animation dragon_travel = new Animation(){

                @Override
                public void apply() {
                    this.duration = 400;
                    this.fromX = PersuadeScreen.this.dragonSprite.widthUnits;
                    this.toX = 316.0f;
                }
            };
            // The sink's dispatch pins the panel's widthUnits to 316, the travel target, sets
            // failPlayed, clears idle and hides the circle and light effects.
            dragon_travel.interpolator = new AnimationSink(){

                @Override
                public void dispatch(Animation animation) {
                    PersuadeScreen.this.dragonSprite.setWidthScale(316.0f);
                    PersuadeScreen.this.dragonSprite.failPlayed = true;
                    PersuadeScreen.this.dragonSprite.idle = false;
                    PersuadeScreen.this.dragonSprite.circleEffect.visible = false;
                    PersuadeScreen.this.dragonSprite.lightEffect.visible = false;
                }
            };
            dragon_travel.linear = false;
            dragon_travel.active = false;
            this.dragonSprite.attachAnimator(dragon_travel);
            this.dragonSprite.setEnabled(true);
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
    public void render(float[] pointer) {
        super.render(pointer);
    }

    /**
     * Rebuilds every list and resets the slide and gauge flags before creating views. Creation
     * order matters: gauge and gaugeText come before setGauge, and the status bar before the slide
     * groups.
     */
    @Override
    public void initialize(ExtraData extra) {
        super.initialize(extra);
        this.gaugeTiles = new ArrayList();
        this.leftMoving = new ArrayList();
        this.rightMoving = new ArrayList();
        this.upperMoving = new ArrayList();
        this.lowerMoving = new ArrayList();
        this.resultItems = new ArrayList();
        this.isAnimating = false;
        this.gaugeFull = false;
        this.inBonusMode = false;
        this.gaugeLocked = false;
        this.moveStart = 0;
        this.moveTarget = 0;
        this.moveProgress = 0;
        this.moveState = "stay";
        this.isMoving = false;
        this.inputEnabled = true;
        this.background = new Sprite("bdtemple_bg.jpg", 0.0f, 0.0f, 1280, 720, this.gameContext);
        this.allViews.add(this.background);
        this.failDim = new Sprite("bdtemple_result_fail_dim.png", 0.0f, 0.0f, 1280, 499, this.gameContext);
        this.allViews.add(this.failDim);
        this.failDim.setVisible(false);
        this.titleIcon = new Sprite("bdtemple_titleicon.png", 25.0f, 8.0f, 62, 62, this.gameContext);
        this.allViews.add(this.titleIcon);
        this.titleText = new TextBlock(97.0f, 8.0f, 544, 62, this.gameContext);
        this.titleText.setStroke(4, -16777216);
        this.titleText.setAlign(Paint.Align.LEFT);
        this.titleText.setTextResourceShadow(R.string.main_dragon_temple_title, 40, "#ffffff", GameConfig.isKorean() ? 0 : -2);
        this.allViews.add(this.titleText);
        this.dragonSprite = new PersuadeProgressPanel(-67.0f, 63.0f, 535, 574, this.gameContext);
        this.dragonSprite.setResult("wait");
        this.addView(this.dragonSprite);
        this.nameText = new TextBlock(132.0f, 625.0f, 243, 35, this.gameContext);
        this.nameText.setTextResourceShadow(R.string.dragon_char_name, 25, "#ffffff", GameConfig.isKorean() ? 0 : -2);
        this.allViews.add(this.nameText);
        this.bubbleBox = new Sprite("bdtemple_chpop.png", 381.0f, 128.0f, 520, 164, this.gameContext);
        this.allViews.add(this.bubbleBox);
        this.bubbleText = new MultiLineText(3.0f, 11.0f, 514, 135, this.gameContext);
        this.bubbleText.setTextResourceColor(R.string.dragon_bubble_text, 28, "#363636");
        this.bubbleBox.insertChild(this.bubbleText);
        this.star = new Sprite("bdtemple_chstar8.png", 194.0f, 592.0f, 119, 35, this.gameContext);
        this.allViews.add(this.star);
        this.textBox = new DragonTalkBox("bdtemple_txtbox1.png", 395.0f, 404.0f, 558, 109, this.gameContext, this);
        this.addView(this.textBox);
        this.textBox.setPositionOrHome(-1.0f, -1.0f, false);
        this.textBox.showText(this.resources.getString(R.string.dragon_des_text), false);
        this.backButton = new Sprite("bdtemple_backbt.png", 433.0f, 586.0f, 85, 86, this.gameContext);
        this.backButton.setClickAction(new BackClickAction(this));
        this.addTouchable(this.backButton);
        this.allViews.add(this.backButton);
        this.helpButton = new Sprite("bdtemple_helpbt.png", 829.0f, 586.0f, 85, 86, this.gameContext);
        this.helpButton.setClickAction(new HelpClickAction(this));
        this.addTouchable(this.helpButton);
        this.allViews.add(this.helpButton);
        this.persuadeButton = new Sprite("bdtemple_persuadebt.png", 542.0f, 566.0f, 263, 116, this.gameContext);
        this.persuadeButton.setClickAction(new SpendCloudPopupAction(this));
        this.addTouchable(this.persuadeButton);
        TextBlock persuade = new TextBlock(3.0f, 8.0f, 257, 51, this.gameContext);
        persuade.setStroke(4, Color.parseColor("#5d261a"));
        persuade.setTextResourceColor(R.string.persuade_text, 35, "#fff595");
        this.persuadeButton.insertChild(persuade);
        // The cost label prints GameConfig.ralveRenCloud, fitted to its 96-wide box.
        TextBlock cost = new TextBlock(110.0f, 57.0f, 96, 47, this.gameContext);
        cost.setStroke(4, Color.parseColor("#5d261a"));
        cost.setTextFitted(String.valueOf(GameConfig.ralveRenCloud), 40, true);
        this.persuadeButton.insertChild(cost);
        this.allViews.add(this.persuadeButton);
        this.gaugeBack = new Sprite("bdtemple_gbox_back.png", 1038.0f, 132.0f, 124, 486, this.gameContext);
        this.allViews.add(this.gaugeBack);
        // The gauge starts at the 28-high base size, and setGauge then resizes it from the stored
        // gage.
        this.gauge = new Sprite("bdtemple_gbox_gauge.jpg", 1075.0f, 546.0f, 50, 28, this.gameContext);
        this.allViews.add(this.gauge);
        Sprite gauge_top = new Sprite("bdtemple_gbox_gauge_top1.png", -1.0f, -5.0f, 52, 13, this.gameContext);
        this.gauge.insertChild(gauge_top);
        this.gaugeBottom = new Sprite("bdtemple_gbox_gauge_bottom.png", 1075.0f, 546.0f, 50, 8, this.gameContext);
        this.allViews.add(this.gaugeBottom);
        this.gaugeBox = new Sprite("bdtemple_gbox.png", 1038.0f, 132.0f, 124, 486, this.gameContext);
        this.gaugeText = new TextBlock(10.0f, 444.0f, 104, 33, this.gameContext);
        this.gaugeText.setStroke(3, Color.parseColor("#1f1f1f"));
        this.gaugeText.setTextColor("0/140", 17, "#a5fffc");
        this.gaugeBox.insertChild(this.gaugeText);
        // The initial read uses "GET" with 0; the returned gage, name and multiplier seed the
        // gauge and the fields.
        this.dragonInfo = this.dataStore.getDragonInfo(0, "GET");
        this.dragonName = this.dragonInfo.result;
        this.stepCount = this.dragonInfo.multi;
        this.setGauge(this.dragonInfo.gage, true);
        // The tile count is stage × 2 + 10, so 10 at stage 0 and 16 at stage 3. The upper bound of
        // each tile's random offset is 9, 10 or 12 at stages 2, 3 and 4, and 16 otherwise. The
        // count is fixed here and is not recomputed when the gauge later grows.
        int maxjindex = this.gaugeStage * 2 + 10;
        int yvar = this.gaugeStage == 2 ? 9 : (this.gaugeStage == 3 ? 10 : (this.gaugeStage == 4 ? 12 : 16));
        for (int i = 0; i < maxjindex; ++i) {
            int targetY = NumberUtil.randomInt(7, yvar);
            int tileheith = NumberUtil.randomInt(1, 3);
            // Each tile starts at innerX minus its random offset and bottom plus that offset,
            // takes the gauge's width and scaleY, and keeps a reference to the gauge. Tiles are
            // both drawn and updated, but start hidden.
            ParticleSpec param = new ParticleSpec(targetY, tileheith, (int)this.gauge.widthUnits, (int)(this.gauge.innerX - (float)targetY), (int)(this.gauge.bottom + (float)targetY), (int)this.gauge.scaleY, this.gauge);
            ParticleEffect ps = new ParticleEffect(this.gameContext, param, this);
            this.allViews.add(ps);
            this.updatableViews.add(ps);
            ps.visible = false;
            this.gaugeTiles.add(ps);
        }
        // setGauge ran before the tiles existed, so the full-gauge lock is applied here.
        if (this.gaugeValue >= 10) {
            this.lockTiles(true);
        }
        this.allViews.add(this.gaugeBox);
        // The arrow sits at the gauge's widthUnits + 39 and heightUnits - 68; the shrinking branch
        // in update restores the same offset.
        this.gaugeArrow = new Sprite(this.gauge.widthUnits + 39.0f, this.gauge.heightUnits - 68.0f, 130, 97, this.gameContext);
        this.allViews.add(this.gaugeArrow);
        this.gaugeArrow.setVisible(false);
        if (this.dataStore.eventFlag.equals("yes")) {
            String normalIcon = "event_4gauge_guaranteed_icon1.png";
            if (!GameConfig.isKorean()) {
                normalIcon = "event_4gauge_guaranteed_icon1_en.png";
            }
            this.guaranteedIcon = new Sprite(normalIcon, 1026.0f, 66.0f, 152, 120, this.gameContext);
            this.allViews.add(this.guaranteedIcon);
        }
        this.resultBox = new Sprite("bdtemple_result_fail_txtbox.png", 0.0f, 111.0f, 511, 110, this.gameContext);
        this.failText = new MultiLineText(109.0f, 8.0f, 322, 102, this.gameContext);
        this.failText.setStroke(3, -16777216);
        this.failText.setAlign(Paint.Align.LEFT);
        this.resultBox.insertChild(this.failText);
        this.failMiniChar = new Sprite("bdtemple_result_minich.png", 35.0f, -33.0f, 67, 68, this.gameContext);
        this.resultBox.insertChild(this.failMiniChar);
        this.failCharMood = new Sprite("bdtemple_result_fail_chmood.png", 443.0f, 18.0f, 96, 302, this.gameContext);
        this.resultPop = new Sprite("bdtemple_result_pop.png", 766.0f, 168.0f, 311, 201, this.gameContext);
        this.resultText = new MultiLineText(56.0f, 33.0f, 230, 151, this.gameContext);
        this.resultText.setLineSpacing(1.0f);
        this.resultPop.insertChild(this.resultText);
        this.resultTitle = new TextBlock(422.0f, 16.0f, 436, 61, this.gameContext);
        this.resultTitle.setStroke(3, -16777216);
        this.okButton = new Sprite("bdtemple_okbt.png", 430.0f, 623.0f, 180, 80, this.gameContext);
        TextBlock okbt = new TextBlock(0.0f, 0.0f, 180, 80, this.gameContext);
        okbt.setStroke(4, Color.parseColor("#5d261a"));
        okbt.setTextResourceColor(R.string.str_pop_ok, 35, "#fff595");
        this.okButton.insertChild(okbt);
        // The OK and team buttons take RestoreButtonAction and ReloadSceneAction and, like the
        // rest of resultItems, start hidden.
        this.okButton.setClickAction(new RestoreButtonAction(this));
        this.addTouchable(this.okButton);
        this.teamButton = new Sprite("bdtemple_okbt.png", 670.0f, 623.0f, 180, 80, this.gameContext);
        TextBlock teambt = new TextBlock(0.0f, 0.0f, 180, 80, this.gameContext);
        teambt.setStroke(4, Color.parseColor("#5d261a"));
        teambt.setTextResourceColor(R.string.cloudGarden_btn_team, GameConfig.isKorean() ? 33 : 22, "#fff595");
        this.teamButton.insertChild(teambt);
        this.teamButton.setClickAction(new ReloadSceneAction(this));
        this.addTouchable(this.teamButton);
        this.resultItems.add(this.resultBox);
        this.resultItems.add(this.failCharMood);
        this.resultItems.add(this.resultPop);
        this.resultItems.add(this.resultTitle);
        this.resultItems.add(this.okButton);
        this.resultItems.add(this.teamButton);
        for (int i = 0; i < this.resultItems.size(); ++i) {
            this.allViews.add(this.resultItems.get(i));
            this.resultItems.get((int)i).setVisible(false);
        }
        // The help image uses the Korean or the English file, and HelpClickAction hands this menu
        // to the engine.
        String help_name = GameConfig.isKorean() ? "bdtemple_help.png" : "bdtemple_help_en.png";
        this.helpScreen = new TempleMenu(help_name, 0.0f, 0.0f, 1280, 720, this.gameContext);
        // The status bar must exist before it is added to the left slide group. levelBarIcon may be
        // null.
        this.createStatusBar();
        this.statusBar.growthIcon.setVisible(false);
        if (this.statusBar.levelBarIcon != null) {
            this.statusBar.levelBarIcon.setVisible(false);
        }
        // Slide groups: status bar and title go left, the three buttons right, star and name
        // upper, and the gauge parts and label lower.
        this.leftMoving.add(this.statusBar);
        this.leftMoving.add(this.titleIcon);
        this.leftMoving.add(this.titleText);
        this.rightMoving.add(this.backButton);
        this.rightMoving.add(this.persuadeButton);
        this.rightMoving.add(this.helpButton);
        this.upperMoving.add(this.star);
        this.upperMoving.add(this.nameText);
        this.lowerMoving.add(this.gaugeBack);
        this.lowerMoving.add(this.gaugeBox);
        this.lowerMoving.add(this.gauge);
        this.lowerMoving.add(this.gaugeBottom);
        this.lowerMoving.add(this.gaugeText);
    }

    @Override
    public void loadTextureSet() {
        super.loadTextureSet();
    }

    @Override
    public void onKeyEvent(int code, KeyEvent evt) {
        // Every key is logged first, including keys that are then ignored during a slide or while
        // input is off.
        StringHelper.logInfoWithInt("keyCode", code, "KeyListener");
        if (this.isMoving || !this.inputEnabled) {
            return;
        }
        // Direction and select keys drive overlay; Y, N, X and NUMP_H_Y are accepted but do
        // nothing; back clicks rootView, and menu shows the engine's progress bar.
        if (GameConfig.keyCodes.KEY_CODE_SELECT == code) {
            this.overlay.select();
        } else if (GameConfig.keyCodes.KEY_CODE_UP == code) {
            this.overlay.moveUp();
        } else if (GameConfig.keyCodes.KEY_CODE_DOWN == code) {
            this.overlay.moveDown();
        } else if (GameConfig.keyCodes.KEY_CODE_LEFT == code) {
            this.overlay.moveLeft();
        } else if (GameConfig.keyCodes.KEY_CODE_RIGHT == code) {
            this.overlay.moveRight();
        } else if (GameConfig.keyCodes.KEY_CODE_Y == code) {
        } else if (GameConfig.keyCodes.KEY_CODE_N == code) {
        } else if (GameConfig.keyCodes.KEY_CODE_X == code) {
        } else if (GameConfig.keyCodes.KEY_CODE_NUMP_H_Y == code) {
        } else if (GameConfig.keyCodes.KEY_CODE_BACK == code) {
            this.rootView.performClick();
        } else if (GameConfig.keyCodes.KEY_CODE_MENU == code) {
            this.engine.showProgressBar();
        }
    }

    @Override
    public Sprite onTouchEvent(TouchEvent event) {
        // Drops touches by returning null during a slide, while input is off, or while the gauge
        // animates; otherwise it uses the default dispatch.
        if (this.isMoving || !this.inputEnabled || this.isAnimating) {
            return null;
        }
        return super.onTouchEvent(event);
    }

}
