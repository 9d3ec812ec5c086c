/*
 * Base screen for the GL menu layer. initialize wires in the controller's services, re-hosts the
 * render queue, loads the screen's texture set and resets the view lists; releaseResources deletes
 * those textures and detaches everything again. update ticks views, frame animations, timers, the
 * blinking focus and the status bar without removing anything, and flushRemovals later drops
 * finished animations and fired timers. onTouchEvent tracks a pressed view, drop targets and
 * clicks over touchableViews. postAction queues work under the static LOCK, and runPendingActions
 * runs it.
 */
package app.battle.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.util.Log;
import android.view.KeyEvent;

import zennodex.mobile.eldorado.MainActivity;

import app.controller.FileContext;
import app.controller.MainController;
import app.anim.base.AnimationBase;
import app.anim.base.TimedAnimation;
import app.anim.view.AnimationQueue;
import app.anim.view.FrameAnimation;
import app.config.GameConfig;
import app.data.GameData;
import app.gl.DataTable;
import app.gl.ItemIndex;
import app.gl.TouchEvent;
import app.anim.engine.AnimationManager;
import app.scene.sprite.Sprite;
import app.focus.ButtonHandler;
import app.ui.menu.popup.PopupStack;
import app.game.battle.ui.screens.MacroFreeScreen;
import app.battle.unit.CharSpriteLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class GameScreen {
    /**
     * Static, so one monitor guards pendingActions for every screen instance; postAction and
     * runPendingActions hold it only while touching the list.
     */
    public static final Object LOCK = new Object();
    public AnimationQueue layerManager;
    public MenuScene engine;
    /**
     * Pointer position from the previous down or move event; move deltas are measured from it.
     */
    public float prevX;
    public float prevY;
    /**
     * Where the current press started; a click needs the up point inside the same view as this
     * point.
     */
    public float downX;
    public float downY;
    public float lastX;
    public float lastY;
    public Resources resources;
    /**
     * Previous minus current position on the last move, so dragging left or up gives positive
     * values: prev 100 and now 90 give 10.
     */
    public float deltaX;
    public float deltaY;
    public HashMap<String, Integer> textureIds;
    public MainActivity activity;
    public Context context;
    public GameData dataStore;
    public FileContext resourceLoader;
    public DataTable textureManager;
    public CharSpriteLoader hud;
    public MainController gameContext;
    /**
     * Filled by postAction, then run and emptied by runPendingActions.
     */
    public ArrayList<AnimationBase> pendingActions;
    public String screenName;
    /**
     * Always this; set in the constructor and handed to the menu scene and the render queue.
     */
    public GameScreen self;
    public ExtraData params;
    public HashMap<String, ItemIndex> textures;
    /**
     * Textures whose GL ids releaseResources deletes, flagging each one enabled before the list is
     * cleared.
     */
    public ArrayList<ItemIndex> textureList;
    public ExtraData stateData;
    // The menu and the data this screen opens others with, by the names FieldScreen's exit uses.
    public MenuScene menuScene;
    public ExtraData returnData;
    public AnimationManager inputManager;

    /**
     * A timer is posted to its host's engine once the clock passes its duration; it then has
     * running set and is removed by the next flushRemovals.
     */
    public ArrayList<TimedAnimation> timers;
    /**
     * Set at the end of initialize; dismissFocused draws nothing until it is true.
     */
    public boolean ready;
    public ArrayList<Sprite> allViews;
    /**
     * Views whose checkHold runs on each update; addView puts a sprite here and in allViews.
     */
    public ArrayList<Sprite> updatableViews;
    public Sprite rootView;
    public PlayerStatusBar statusBar;
    /**
     * The view setFocusedView marked; update flips its pressed look, and dismissFocused draws its
     * overlay and children.
     */
    public Sprite focusedView;
    public boolean textureSetLoaded;
    /**
     * On touch up these are tested against the pressed view's pivot center; the first hit runs its
     * idleAction.
     */
    public ArrayList<Sprite> dragTargets;
    /**
     * Position of the last touch up.
     */
    public float dragX;
    public float dragY;

    public GameScreen(MainController controller) {
        dragTargets = new ArrayList<>();
        gameContext = controller;
        pendingActions = new ArrayList<AnimationBase>();
        touchableViews = new ArrayList<Sprite>();
        textures = new HashMap<String, ItemIndex>();
        textureList = new ArrayList<ItemIndex>();

        stateData = new ExtraData();
        // returnData and stateData name one object, so a value put through either is seen through
        // the other.
        returnData = stateData;
        allViews = new ArrayList();
        updatableViews = new ArrayList();
        // The queue needs a host screen; initialize sets it and releaseResources clears it.
        layerManager = new AnimationQueue(controller);
        self = this;
        timers = new ArrayList<TimedAnimation>();
        expiredTimers = new ArrayList<TimedAnimation>();
        excludedTextures = new ArrayList<>();
        textureSetLoaded = false;
    }

    /**
     * Hit-tested from the end, so a view added later wins where views overlap.
     */
    public ArrayList<Sprite> touchableViews;
    public ArrayList<TimedAnimation> expiredTimers;
    /**
     * Texture names releaseResources keeps when it deletes the screen's set; cleared afterwards.
     */
    public ArrayList<String> excludedTextures;

    /**
     * Drops the view and its direct children from hit testing; deeper descendants stay in
     * touchableViews, and the view stays in allViews.
     */
    public void removeView(Sprite view) {
        ArrayList temp = view.children;
        this.touchableViews.removeAll(temp);
        this.touchableViews.remove(view);
    }

    public void reloadScene() {
        MenuScene scene = this.engine;
        // Switches from this screen to the menu scene's main scene, passing no data.
        scene.transitionScene(this.self, scene.mainScene, null);
    }

    /**
     * Order per call: view holds, frame animation steps, due timers, the focus blink, then the
     * status bar. Nothing is removed here, so the index loops see stable lists; finished
     * animations and fired timers stay until flushRemovals.
     */
    public void update() {
        int i2;

        for (int idx = 0; idx < updatableViews.size(); idx++) {
            updatableViews.get(idx).checkHold();
        }

        AnimationQueue renderQueue = layerManager;

        for (int idx = 0; idx < renderQueue.active.size(); idx++) {
            FrameAnimation anim = renderQueue.active.get(idx);
            anim.advance();
        }


        for (i2 = 0; i2 < this.timers.size(); i2++) {
            TimedAnimation temp = this.timers.get(i2);

            if (temp.started) {
                long currentTime = System.currentTimeMillis();
                // duration is compared with the wall clock, so it holds an absolute deadline in
                // ms. The timer is posted once, then started goes false and running true.
                if (temp.duration - currentTime <= 0) {
                    temp.host.engine.postAction(temp);
                    temp.started = false;
                    temp.running = true;
                }
            }
        }

        Sprite focusedView = this.focusedView;

        if (focusedView != null && focusedView.focusActive) {
            if (focusedView.visible && !focusedView.locked) {
                // Once the clock reaches stateStartTime, each update flips the focused view
                // between its pressed and normal look; hidden or locked views keep their look.
                if (System.currentTimeMillis() >= focusedView.stateStartTime) {
                    if (!focusedView.pressedState) {
                        focusedView.showPressedState();
                    } else {
                        focusedView.showNormalState();
                    }
                }
            }
        }

        PlayerStatusBar statusBar = this.statusBar;

        // The status bar is in allViews but not updatableViews, so its count animations are ticked
        // only here.
        if (statusBar != null) {
            statusBar.checkHold();
        }
    }

    public void addView(Sprite sprite) {
        this.allViews.add(sprite);
        this.updatableViews.add(sprite);
    }

    /**
     * Null is ignored. The add happens under LOCK; an action queued while runPendingActions is
     * running its snapshot waits for the next call.
     */
    public void postAction(AnimationBase act) {
        if (act != null) {
            synchronized (LOCK) {
                pendingActions.add(act);
            }
        }
    }

    public int loadTexture(String path) {
        return DataTable.loadTexture(path);
    }

    public void post(AnimationBase act) {
        postAction(act);
    }

    /**
     * Same as addTouchable.
     */
    public void registerButton(Sprite button) { addTouchable(button); }

    public void addTouchable(Sprite touchable) {
        // A view already in the list keeps its place, so registering it twice does not change the
        // hit order.
        if (this.touchableViews.contains(touchable) == false) {
            this.touchableViews.add(touchable);
        }
    }

    /**
     * Starts a counting animation on the status bar's BP label, from oldBp to newBp over
     * bpDuration; it does nothing if createStatusBar has not run. PlayerStatusBar.checkHold then
     * interpolates and stops at newBp.
     */
    public void startBpCount(long oldBp, long newBp) {
        if (this.statusBar != null) {
            PlayerStatusBar sbar = this.statusBar;

            sbar.bpAnimating = true;
            sbar.bpFrom = oldBp;
            sbar.bpTo = newBp;
            // The delta may be negative, so a falling count animates downward too.
            sbar.bpDelta = newBp - oldBp;
            sbar.bpEndTime = System.currentTimeMillis() + sbar.bpDuration;
        }
    }

    /**
     * Same as startBpCount, for the cloud counter.
     */
    public void startCloudCount(long oldCloud, long newCloud) {
        if (this.statusBar != null) {
            PlayerStatusBar sbar = this.statusBar;

            sbar.cloudAnimating = true;
            sbar.cloudFrom = oldCloud;
            sbar.cloudTo = newCloud;
            sbar.cloudDelta = newCloud - oldCloud;
            sbar.cloudEndTime = System.currentTimeMillis() + sbar.cloudDuration;
        }
    }

    /**
     * Same as startBpCount, for the gold counter.
     */
    public void startGoldCount(long n_old, long n_new) {
        if (this.statusBar != null) {
            PlayerStatusBar sbar = this.statusBar;

            sbar.goldAnimating = true;
            sbar.goldFrom = n_old;
            sbar.goldTo = n_new;
            sbar.goldDelta = n_new - n_old;
            sbar.goldEndTime = System.currentTimeMillis() + sbar.goldDuration;

        }
    }

    /**
     * Same as startBpCount, for the ruby counter, which uses a shorter duration.
     */
    public void startRubyCount(long oldRuby, long newRuby) {
        if (this.statusBar != null) {
            PlayerStatusBar sbar = this.statusBar;
            sbar.rubyAnimating = true;
            sbar.rubyFrom = oldRuby;
            sbar.rubyTo = newRuby;
            sbar.rubyDelta = newRuby - oldRuby;
            sbar.rubyEndTime = System.currentTimeMillis() + sbar.rubyDuration;
        }
    }

    /**
     * Moves finished frame animations into the queue's pending list, removes them from the host's
     * allViews and from the active list, then empties pending. Fired timers (running true) are
     * gathered in expiredTimers and removed the same way.
     */
    public void flushRemovals() {
        AnimationQueue renderQueue = layerManager;

        for (int idx = 0; idx < renderQueue.active.size(); idx++) {
            FrameAnimation anim = renderQueue.active.get(idx);
            if (anim.finished) {
                renderQueue.pending.add(anim);
            }
        }

        if (renderQueue.host != null) {
            renderQueue.host.allViews.removeAll(renderQueue.pending);
        }

        renderQueue.active.removeAll(renderQueue.pending);

        for (int idx = 0; idx < renderQueue.pending.size(); idx++) {
            FrameAnimation anim = renderQueue.pending.get(idx);
        }

        renderQueue.pending.clear();

        for(int idx = 0; idx < timers.size(); idx++) {
            TimedAnimation temp = this.timers.get(idx);

            if (temp.running) {
                this.expiredTimers.add(temp);
            }
        }

        timers.removeAll(expiredTimers);
        expiredTimers.clear();
    }

    public void createStatusBar() {
        // Placed at 26,23 with size 173x74; PlayerStatusBar subtracts this origin from its child
        // positions.
        PlayerStatusBar psb = new PlayerStatusBar(26.0F, 23.0F, 173, 74, this.gameContext);

        this.statusBar = psb;

        // Only in allViews, so it is drawn; update ticks it through the statusBar field.
        this.allViews.add(psb);
    }

    /**
     * Undoes initialize. GL textures are deleted only if textureManager was set, which initialize
     * does. The glDeleteTextures calls need the GL context to be current on the calling thread.
     */
    public void releaseResources() {
        touchableViews.clear();
        bufferedViews.clear();

        if (this.textureManager != null) {
            GameConfig.isSpecialComponent(this);
            String screenName = this.screenName;
            ArrayList<String> excludes = this.excludedTextures;

            // The screen's texture names, minus any in excludedTextures; a screen with no entry
            // deletes nothing in this step.
            String[] arr = DataTable.screenTextures.get(screenName);

            if (!excludes.isEmpty() && arr != null) {
                ArrayList<String> temp = new ArrayList<>();

                temp.addAll(Arrays.asList(arr));
                temp.removeAll(excludes);

                arr = new String[temp.size()];

                for (int idx = 0; idx < temp.size(); ++idx) {
                    arr[idx] = temp.get(idx);
                }
            }

            ArrayList<Integer> indices = new ArrayList<Integer>();

            if (arr != null) {
                for (int idx = 0; idx < arr.length; idx++) {
                    String temp = arr[idx];
                    // Each remaining name must be in textureIndex, because its Integer is unboxed.
                    Integer index = DataTable.textureIndex.get(temp);
                    indices.add(Integer.valueOf(index.intValue()));
                }

                int length = indices.size();
                int[] arrInt = new int[length];

                for (int idx = 0; idx < indices.size(); idx++) {
                    arrInt[idx] = indices.get(idx);
                }

                GLES20.glDeleteTextures(length, arrInt, 0);
            }

            ArrayList<ItemIndex> textureList = this.textureList;

            int length = textureList.size();
            int[] arrInt = new int[length];

            // Each texture is flagged enabled as its id is queued for deletion.
            for (int idx = 0; idx < length; ++idx) {
                arrInt[idx] = textureList.get(idx).index;
                textureList.get(idx).enabled = true;
            }

            GLES20.glDeleteTextures(length, arrInt, 0);
        }

        this.excludedTextures.clear();
        this.textureList.clear();
        this.textures.clear();

        AnimationQueue renderQueue = layerManager;

        // Views still active in the queue are pulled from the host's allViews before the queue
        // lets go of the host.
        if (renderQueue != null) {
            if (renderQueue.host != null) {
                renderQueue.host.allViews.removeAll(renderQueue.active);
            }

            renderQueue.active.clear();
            renderQueue.pending.clear();

            renderQueue.host = null;
        }

        // Returns any focused view to its normal, visible state.
        this.clearFocus();
    }

    /**
     * Cleared by releaseResources; render does not draw it.
     */
    public ArrayList<Sprite> bufferedViews = new ArrayList<>();
    /**
     * Draws every view in allViews, in list order, with the given matrix; focused overlays are
     * drawn separately by dismissFocused.
     */
    public void render(float[] mat) {
        for (int idx = 0; idx < allViews.size(); idx++) {
            Sprite view = allViews.get(idx);
            view.draw(mat);
        }
    }

    /**
     * Draws the focused view's overlay with the view's own finalMatrix, but only while it shows
     * the pressed look and has linkDrawable set, then draws its children. Nothing is drawn before
     * initialize has set ready.
     */
    public void dismissFocused() {
        Sprite focusedView = this.focusedView;

        if (focusedView != null && ready) {
            Sprite overlaySprite = focusedView.overlaySprite;

            if (overlaySprite != null && focusedView.pressedState && focusedView.linkDrawable) {
                overlaySprite.draw(focusedView.finalMatrix);
            }

            this.focusedView.drawChildren();
        }
    }

    /**
     * Leaves focusedView null whether or not one was set.
     */
    public void clearFocus() {
        Sprite focusedView = this.focusedView;

        if (focusedView != null) {
            focusedView.focusActive = false;
            focusedView.showNormalState();
            this.focusedView.restoreVisibility();
        }

        this.focusedView = null;
    }

    /**
     * Null is ignored and keeps the current focus. The previous view is restored first; the new
     * one then starts active, pressed and hidden, after which update blinks it and dismissFocused
     * draws its parts.
     */
    public void setFocusedView(Sprite view) {
        if (view == null) {
            return;
        }

        this.clearFocus();

        this.focusedView = view;

        Sprite focusedView = this.focusedView;

        focusedView.focusActive = true;
        focusedView.showPressedState();

        this.focusedView.hide();
    }

    /**
     * Example in Korean: "btn.png" becomes "btn_kor.png" if that name is in textureIndex,
     * otherwise "btn.png" comes back. Every ".png" in the name is replaced, and other languages
     * return the name unchanged.
     */
    public String localizeImageName(String filename) {
        String name = filename;

        if (GameConfig.isKorean()) {
            name = name.replace(".png", "_kor.png");
        } else if (GameConfig.isSpanish()) {
            name = name.replace(".png", "_spa.png");
        } else if (GameConfig.isRussian()) {
            name = name.replace(".png", "_rus.png");
        }

        return DataTable.textureIndex.containsKey(name) ? name : filename;
    }

    /**
     * Needs initialize to have set engine, whose menuTypeface is used; a null text returns
     * baseSize.
     */
    public int fitTextSize(int baseSize, String text, float targetWidth) {
        if (text == null) {
            return baseSize;
        }

        int size = baseSize;

        Paint pnt = new Paint();

        pnt.setAntiAlias(true);
        pnt.setDither(true);

        pnt.setTypeface(this.engine.menuTypeface);

        Rect bounds = new Rect();

        int fitted = size;

        // Steps down one size at a time until the text, measured at GameConfig.scale times the
        // size, is narrower than targetWidth, stopping at 2.
        while (fitted > 2) {
            pnt.setTextSize(GameConfig.scale * fitted);
            pnt.getTextBounds(text, 0, text.length(), bounds);

            if (targetWidth > bounds.width()) {
                break;
            }

            fitted--;
        }

        // After any shrink, one more step is taken. Base 20 that first fits at 17 returns 16; base
        // 20 that fits at once returns 20; text that never fits returns 1. A base of 2 or less
        // comes back unchanged.
        if (size != fitted) {
            fitted--;
        }

        return fitted;
    }

    /**
     * Looks in this screen's textureIds first, then falls back to the controller's textureManager;
     * initialize replaces the map with an empty one.
     */
    public int getTextureId(String name) {
        if (this.textureIds == null) {
            this.textureIds = new HashMap<String, Integer>();
        }

        return this.textureIds.containsKey(name) ? this.textureIds.get(name).intValue() : this.gameContext.textureManager.findTextureId(name);
    }

    /**
     * Needs screenName to be set, because loadTextureSet loads the set by that name. Lists are
     * cleared before the queue is re-hosted and textures are loaded, so a screen initialized again
     * after releaseResources starts empty.
     */
    public void initialize(ExtraData data) {
        this.params = data;
        MainController controller = this.gameContext;
        this.engine = controller.inputController;
        this.menuScene = this.engine;
        this.context = controller.appContext;
        this.activity = controller.activity;
        this.textureManager = controller.textureManager;
        this.resources = controller.resources;
        this.inputManager = controller.sceneCache;
        this.resourceLoader = controller.keyRecorder;
        this.dataStore = controller.serverController;
        this.textures.clear();
        this.textureList.clear();
        this.updatableViews.clear();
        this.allViews.clear();

        AnimationQueue renderQueue = this.layerManager;
        GameScreen menu = this.self;

        renderQueue.host = menu;

        // New lists rather than clear(), so list objects from an earlier run are left unchanged.
        renderQueue.active = new ArrayList<FrameAnimation>();
        renderQueue.pending = new ArrayList<FrameAnimation>();
        this.timers.clear();
        this.loadTextureSet();
        ButtonHandler BH = new ButtonHandler(this.gameContext);
        this.overlay = BH;
        BH.scene = this;
        this.hud = new CharSpriteLoader(this.gameContext);

        GameScreen current = this.self;
        MenuScene menu2 = this.engine;

        if (current != menu2.popupScene) {
            // Integer ms per frame: a targetFpsChar of 30 gives 33. The popup scene leaves the
            // current delay as it is.
            GameConfig.frameDelay = 1000 / GameConfig.targetFpsChar;
        }

        // The menu scene itself, its popup scene and its community view keep the current music;
        // every other screen starts the waiting track.
        if (current != menu2 && current != menu2.popupScene && current != menu2.communityView) {
            this.gameContext.audioController.play("bgm_wait.mp3");
        }

        this.engine.sceneHolder.refresh();

        this.ready = true;

        // A 10x10 root sprite at the origin is added to allViews.
        Sprite sprite = new Sprite(0.0F, 0.0F, 10, 10, this.gameContext);
        this.rootView = sprite;
        this.allViews.add(sprite);

        this.isBlocking();
        this.textureIds = new HashMap<String, Integer>();

        // With macro checking on, popups leave the surface setting as it is, MacroFreeScreen turns
        // it off and any other screen turns it on; with checking off, every screen turns it off.
        if (GameConfig.bCheckMacro) {
            if (!(this instanceof PopupStack)) {
                if (this instanceof MacroFreeScreen) {
                    this.activity.glSurfaceView.setCheckMacro(false);
                } else {
                    this.activity.glSurfaceView.setCheckMacro(true);
                }
            }
        } else {
            this.activity.glSurfaceView.setCheckMacro(false);
        }
    }

    /**
     * Marks the set loaded and asks textureManager to load the textures listed for screenName.
     */
    public void loadTextureSet() {
        GameConfig.isSpecialComponent(this);
        this.textureSetLoaded = true;
        this.textureManager.load(this.screenName);
    }

    /**
     * Only logs the key code.
     */
    public void onKeyEvent(int keyCode, KeyEvent event) {
        Log.i("keyCode", "" + keyCode);

        event.getAction();
    }

    /**
     * The view picked on touch down; it gets move events and is cleared on touch up.
     */
    public Sprite pointerView;
    /**
     * Created in initialize with this screen as its scene.
     */
    public ButtonHandler overlay;

    /**
     * Returns the pressed view on down and move, the clicked view on up, or null when nothing was
     * hit. A click fires only for a view that contains both the down point and the up point, so a
     * press that slides off the view does not click it.
     */
    public Sprite onTouchEvent(TouchEvent evt) {
        Sprite clickTarget = null;

        // action 0 = down, 1 = up, 2 = move
        if (evt.action == 0) {
            float x = evt.x;
            float y = evt.y;

            downX = x;
            downY = y;

            Sprite candidate = null;

            // Scans from the end, so the most recently registered hit view wins.
            for (int i = touchableViews.size() - 1; i >= 0; --i) {
                clickTarget = touchableViews.get(i);

                if (clickTarget.visible && clickTarget.touchable && clickTarget.containsPoint(x, y)) {
                    candidate = clickTarget;

                    Log.i("Menu", "touchDown " + candidate);

                    break;
                }
            }

            pointerView = candidate;
            clickTarget = pointerView;

            if (clickTarget != null) {
                Sprite psc = pointerView;
                psc.onPressDown(downX, downY);

                clickTarget = pointerView;

                if (clickTarget != null) {
                    // The press sound plays only when the controller, its surveyController and a
                    // non-empty soundName are all present.
                    if (this.gameContext != null && gameContext.surveyController != null) {
                        if (clickTarget.soundName != null && !clickTarget.soundName.isEmpty()) {
                            gameContext.surveyController.play(clickTarget.soundName, false);
                        }
                    }
                }
            }

            // Move deltas start from the down point.
            prevX = downX;
            prevY = downY;
        } else if (evt.action == 1) {
            dragX = evt.x;
            dragY = evt.y;

            if (pointerView != null) {
                Sprite drag = pointerView;
                // The pressed view is released before drop targets are checked, and the check uses
                // its pivot center rather than the touch point.
                drag.onTouchCancel();

                for (int idx = 0; idx < dragTargets.size(); ++idx) {
                    Sprite dragView = dragTargets.get(idx);

                    if (dragView.containsPoint(drag.pivotCenterX, drag.pivotCenterY)) {
                        if (dragView.idleAction != null) {
                            // The dropped view reaches the target's idleAction through params
                            // under "dragView"; only the first target that contains the point is
                            // used.
                            dragView.idleAction.params.put("dragView", drag);
                            dragView.idleAction.reset();
                        }

                        break;
                    }
                }

                pointerView = null;
            }

            float startX = downX;
            float startY = downY;
            float endX = dragX;
            float endY = dragY;

            // This click scan is separate from the press, so a view can get performClick even if
            // another view received the down, as long as both points fall inside it.
            for (int i = touchableViews.size() - 1; i >= 0; --i) {
                Sprite view = touchableViews.get(i);
                if (view.interactive && view.isVisibleInTree()
                        && view.touchable && view.containsPoint(startX, startY)
                        && view.containsPoint(endX, endY)) {


                    Log.i("activate", "view:" + view);

                    view.performClick();

                    return view;
                }
            }
        } else if (evt.action == 2) {
            lastX = evt.x;
            lastY = evt.y;

            deltaX = prevX - lastX;
            deltaY = prevY - lastY;

            prevX = lastX;
            prevY = lastY;

            if (pointerView != null) {

                Sprite psc = pointerView;
                // The pressed view gets the new point and the step since the last event.
                psc.onTouchMove(lastX, lastY, deltaX, deltaY);

                clickTarget = pointerView;
            }
        }

        return clickTarget;
    }

    public void onPause() {
    }

    /**
     * Copies the queue under LOCK, runs each action's reset outside the lock so actions can post
     * more, then removes the copied ones. Returns true if at least one ran. removeAll drops every
     * equal entry, so an action posted again while the batch runs is removed too.
     */
    public boolean runPendingActions() {
        if (this.pendingActions == null) {
            return false;
        }

        int size;
        ArrayList<AnimationBase> copy;

        synchronized (LOCK) {
            size = this.pendingActions.size();
            copy = new ArrayList<AnimationBase>(this.pendingActions);
        }

        boolean ran = false;

        for (int idx = 0; idx < size; idx++) {
            AnimationBase act = copy.get(idx);

            // A null entry is logged and skipped; postAction never adds one.
            if (act == null) {
                Log.e("Menu", "act is null???");
            } else {
                act.reset();

                ran = true;
            }
        }

        synchronized (LOCK) {
            this.pendingActions.removeAll(copy);
        }

        return ran;
    }

    public void onSizeChanged(float value, boolean flag) {
    }

    public void onResume() {
    }

    // Lifecycle hooks: MenuScene.transitionScene calls onHide on the scene it leaves and onShow on
    // the one it enters; exitApp calls onExit; a scene's back key handling calls onBackPressed.
    public void onShow() {
    }

    public void onHide() {
    }

    public void onExit() {
    }

    public boolean onBackPressed() {
        return true;
    }

    public void showEventPopup() {
    }

    /** Called on the screen under a popup when that popup closes. */
    public void onPopupClosed() {
    }

    public void onDestroy() {
    }

    /**
     * Default false; initialize calls it but ignores the result.
     */
    public boolean isBlocking() {
        return false;
    }
}
