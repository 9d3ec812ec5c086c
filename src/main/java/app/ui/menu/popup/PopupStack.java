/*
 * Keeps a queue of popups and shows them one at a time over the current screen. addPopup only
 * appends. showCurrent is called from initialize when nothing is shown, and from popCurrent after
 * the shown popup is removed and released. It makes the queue head current, registers its buttons
 * and items as touchables and posts its name. render draws the current popup after the screen, and
 * key events go to the overlay or the current popup. update also runs the attendance hold check
 * and the hard-clear banner's scale pulse, whose opening phase isAnimating reports.
 */
package app.ui.menu.popup;

import android.util.Log;
import android.view.KeyEvent;

import app.anim.base.AnimationBase;
import app.battle.ui.ExtraData;
import app.battle.ui.GameScreen;
import app.controller.MainController;
import app.dungeon.popup.HardClearPackagePopup;
import app.error.ContextualException;
import app.event.AttendanceView;
import app.event.SevenEventScene;
import app.gl.TouchEvent;
import app.scene.sprite.PopupView;
import app.scene.sprite.Sprite;
import app.text.TextBlock;
import app.util.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class PopupStack extends GameScreen {

    /**
     * The shown popup, or null; it stays in popups until popCurrent removes it.
     */
    public PopupView current;
    /**
     * Queue of popups waiting to show; index 0 is the one showCurrent makes current.
     */
    public ArrayList<PopupView> popups;

    public PopupStack(MainController scene) {
        super(scene);
        this.screenName = "99_pop";
        this.popups = new ArrayList<>();
    }

    /**
     * Never blocks; the back key (rootView's click) closes the shown popup once it has opened,
     * unless the popup must be answered (focusable false).
     */
    @Override
    public boolean isBlocking() {
        // A new click action is built on every call; it resets input only when the banner is not
        // opening and the shown popup is focusable.
        rootView.setClickAction(new AnimationBase() {
            @Override
            public void reset() {
                if (!isAnimating() && current != null && current.focusable) {
                    engine.resetInput();
                }
            }
        });
        return false;
    }

    @Override
    public void update() {
        super.update();

        // The attendance hold check runs only while its timer label is visible, and the input
        // manager updates only when it has views.
        SevenEventScene eventScene = gameContext.inputController.mainScene.dragonIcon;
        if (eventScene != null) {
            AttendanceView attendanceView = eventScene.attendanceView;
            if (attendanceView != null && attendanceView.timerLabel.visible) {
                attendanceView.checkHold();
                if (this.inputManager != null) {
                    if (this.inputManager.views != null && !this.inputManager.views.isEmpty()){
                        this.inputManager.updateAll();
                    }
                }
            }
        }

        HardClearPackagePopup popup = engine.lobbyScene.eggEffect;
        if (popup != null) {
            // 화면 중앙 기준으로 이미지 크기를 키웠다 줄였다 반복
            float size = popup.width;
            // left and top centre a square of side width in a 1280 by 720 area; for example, width
            // 400 gives 440 and 160.
            float left = (1280.0F - size) / 2.0F;
            float top = (720.0F - size) / 2.0F;
            // Opening grows from 0.1 by 0.08 per frame; frame 13 gives 1.14, the first value over
            // 1.08, which ends opening with growing false.
            if (popup.opening) {
                float scale = popup.animFrame * 0.08F + 0.1F;
                popup.bannerImage.setScale3(scale, left, top);
                popup.animFrame++;
                if (scale > 1.08F) {
                    popup.growing = false;
                    popup.opening = false;
                }
            } else {
                // The pulse keeps the frame counter, so after opening at frame 14 it shrinks from
                // 1.07 until frame -1 gives 0.995. It then grows until frame 17 gives 1.085, and
                // repeats between roughly 0.99 and 1.09.
                float scale = popup.animFrame * 0.005F + 1.0F;
                if (popup.growing) {
                    popup.bannerImage.setScale3(scale, left, top);
                    popup.animFrame++;
                    if (scale > 1.08F) {
                        popup.growing = false;
                    }
                } else {
                    popup.bannerImage.setScale3(scale, left, top);
                    popup.animFrame--;
                    if (scale < 1.0F) {
                        popup.growing = true;
                    }
                }
            }
        }
    }

    /**
     * Only queues the view; nothing is shown until initialize or popCurrent calls showCurrent.
     */
    public PopupView addPopup(PopupView view) {
        this.popups.add(view);
        Log.e("Menu", "addPopView : " + this.popups.size());
        return view;
    }

    /** True while the hard-clear banner is still opening (see update). */
    public boolean isAnimating() {
        HardClearPackagePopup popup = gameContext.inputController.lobbyScene.eggEffect;
        return popup != null && popup.opening;
    }

    public boolean hasPopups() {
        return !this.popups.isEmpty();
    }


    public boolean isPopping() {
        boolean pass = this.current != null;
        Log.e("Menu", "isPopping is " + pass);
        return pass;
    }

    /**
     * Returns true when another queued popup has been made current, false when the queue is empty.
     */
    public boolean popCurrent() {
        if (this.current != null) {
            this.popups.remove(this.current);
            removeView(this.current);
            this.current.release();
        }
        this.current = null;

        if (hasPopups()) {
            showCurrent();
            return true;
        } else {
            return false;
        }
    }


    public void showCurrent() {
        new HashMap<>();
        new HashMap<>();
        this.current = this.popups.get(0);

        this.current.onShow();

        // Items are written over the same indices as buttons, so column i ends up holding the item
        // when both exist.
        Sprite[][] bindingButtons = new Sprite[1][Math.max(this.current.buttons.size(), this.current.items.size())];
        for (int _i=0; _i < this.current.buttons.size(); _i++) {
            Sprite button = this.current.buttons.get(_i);

            bindingButtons[0][_i] = button;
            addTouchable(button);
        }

        for (int _j=0; _j < this.current.items.size(); _j++) {
            Sprite slot = this.current.items.get(_j);

            bindingButtons[0][_j] = slot;
            addTouchable(slot);
        }

        // The message name is the class's simple name followed directly by the text of the first
        // TextBlock child, with no separator.
        String popName = "";
        PopupView popupView = this.current;
        if (popupView != null) {
            popName = popupView.getClass().getSimpleName();
            for (int k=0; k < this.current.children.size(); k++) {
                Sprite child = this.current.children.get(k);
                if (child instanceof TextBlock) {
                    TextBlock tb = (TextBlock) child;
                    popName = StringHelper.newBuilderFrom(popName)
                            .append(tb.text)
                            .toString();
                    break;
                }
            }
        }

        // The network popup is not reported, and a failed post is only printed.
        if (this.current != this.engine.networkPopup) {
            try {
                dataStore.postMessage("pop " + popName);
            } catch (ContextualException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        // Only the shown popup is released; queued ones stay in popups.
        if (this.current != null) {
            this.current.release();
            this.current = null;
        }
    }

    @Override
    public void render(float[] matrix) {
        super.render(matrix);

        if (this.current != null) {
            this.current.draw(matrix);
        }
    }

    @Override
    public void initialize(ExtraData data) {
        super.initialize(data);
        if (!this.popups.isEmpty() && this.current == null) {
            showCurrent();
        }
    }

    @Override
    public void loadTextureSet() {
        super.loadTextureSet();
    }

    @Override
    public void onKeyEvent(int keyCode, KeyEvent event) {
        // Direction and centre keys go to the overlay, media keys are swallowed, F12 clicks the
        // root view, and any other key goes to the shown popup.
        StringHelper.logInfoWithInt("keyCode", keyCode, "KeyListener");
        if (KeyEvent.KEYCODE_DPAD_CENTER == keyCode) {
            this.overlay.select();
            return;
        }

        if (KeyEvent.KEYCODE_DPAD_UP == keyCode) {
            this.overlay.moveUp();
            return;
        }

        if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
            this.overlay.moveDown();
            return;
        }

        if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {
            this.overlay.moveLeft();
            return;
        }

        if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {
            this.overlay.moveRight();
            return;
        }

        if (KeyEvent.KEYCODE_MEDIA_REWIND == keyCode
                || KeyEvent.KEYCODE_MEDIA_STOP == keyCode
                || KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == keyCode
                || KeyEvent.KEYCODE_MEDIA_FAST_FORWARD == keyCode) {
            return;
        }

        // Back goes to the popup first; rootView's click runs only if the popup does not handle it.
        // With no popup it is consumed.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (this.current != null) {
                if (!this.current.handleKey(keyCode, event)) {
                    // The scene holder is cleared only on this unhandled-back path.
                    this.rootView.performClick();
                    this.engine.sceneHolder.clear();
                }
            }
            return;
        }

        if (KeyEvent.KEYCODE_F12 == keyCode) {
            this.rootView.performClick();
            return;
        }

        if (this.current != null) {
            this.current.handleKey(keyCode, event);
        }
    }

    @Override
    public Sprite onTouchEvent(TouchEvent event) {
        return super.onTouchEvent(event);
    }
}
