/*
 * Builds the manual login panel as child sprites in form-local coordinates: ID and password boxes,
 * a TV platform selector with arrows, help, connect and cancel buttons, a full-screen dim layer
 * and a floating input box. One Android EditText is shared by both fields. Tapping a box sets
 * inputMode and shows the editor on the UI thread, while showInput reveals the dim layer and input
 * box. commitInput copies the typed text into idValue or pwValue according to inputMode and hides
 * the editor again. Connect passes idValue, pwValue and platformIndex to the owning
 * SyncLoginScene.
 */
package app.login2;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.anim.base.AnimationBase;
import app.anim.base.Task2;
import app.config.GameConfig;
import app.scene.sprite.Sprite;
import app.text.TextBlock;

import zennodex.mobile.eldorado.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Combines UI elements
 * - id/pw
 * - tv platform
 * - buttons
 */
public class LoginForm extends Sprite {
    public TextBlock idBox;
    public TextBlock pwBox;
    public TextBlock platformLabel;
    public TextBlock prevButton;
    public TextBlock nextButton;
    public Sprite helpButton;
    public TextBlock connectButton;
    public TextBlock cancelButton;

    public Sprite dimLayer;
    public Sprite inputBox;
    /**
     * Lowered and raised around a synchronous call, so these flags only block a click that
     * re-enters while that call is still running.
     */
    public boolean canConnect = true;
    public boolean canCancel = true;
    /**
     * Reference to this form for the anonymous click actions; the help popup receives it as its
     * parent.
     */
    public LoginForm self = this;

    public SyncLoginScene loginScene;
    /**
     * Null until commitInput runs in the matching mode; release resets both values to an empty
     * string.
     */
    public String idValue;
    public String pwValue;
    /**
     * -1 means no platform has been chosen; it is passed unchanged to onConnectClicked if the
     * arrows were never used.
     */
    public int platformIndex = - 1;
    public LoginForm(String path, float x, float y, int width, int height, SyncLoginScene owner) {
        super(path, x, y, width, height, owner.gameContext);
        loginScene = owner;

        // id
        idBox = new TextBlock("login_inputbox.png",112, 50, 510, 75, engine);
        idBox.setTextResource(R.string.sync_login_id_hint, 24);
        idBox.setTextColorName("#808080");
        insertChild(idBox);
        // Android view calls go through activity.handler to reach the UI thread, while showInput
        // below changes sprite state directly on the calling thread.
        idBox.setClickAction(new AnimationBase() {
            @Override
            public void reset() {
                activity.handler.post(new Runnable() {//has to be called on UI Thread
                    @Override
                    public void run() {
                        inputMode = "ID";
                        editText.setVisibility(View.VISIBLE);
                        // Refills the editor with the last committed ID so the user edits it; the
                        // password box never refills its text.
                        if( savedId != null && !savedId.isEmpty()) {
                            editText.setText(savedId);
                        }
                        editText.requestFocus();

                        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                    }
                });
                showInput();
            }
        });
        pwBox = new TextBlock("login_inputbox.png",112, 150, 510, 75, engine);
        pwBox.setTextResource(R.string.sync_login_pass_hint, 24);
        pwBox.setTextColorName("#808080");
        insertChild(pwBox);
        pwBox.setClickAction(new AnimationBase() {
            @Override
            public void reset() {
                activity.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        inputMode = "PW";
                        editText.setVisibility(View.VISIBLE);
                        editText.requestFocus();
                        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                    }
                });
                showInput();
            }
        });

        // platform
        platformLabel = new TextBlock("login_inputbox.png", 112, 250, 510, 75, engine);
        // Placeholder text shown until an arrow is pressed; after that it is replaced by the
        // chosen platform's localized name.
        String label = GameConfig.isKorean()?"TV 플랫폼 선택":"SELECT TV PLATFORM";
        platformLabel.setTextFitted(label, 26, true);
        platformLabel.setTextColorName("#000000");
        insertChild(platformLabel);

        prevButton = new TextBlock(90, 250, 150, 75, engine);
        prevButton.setTextFitted("<", 35, true);
        prevButton.setTextColorName("#000000");
        insertChild(prevButton);

        nextButton = new TextBlock(490, 250, 150, 75, engine);
        nextButton.setTextFitted(">", 35, true);
        nextButton.setTextColorName("#000000");
        insertChild(nextButton);

        prevButton.setClickAction(new AnimationBase(){
            @Override
            public void reset() {
                postBoolean(false);
                // From -1 the first press selects index 0; otherwise the index drops by one but
                // never below 0, so 2 becomes 1 and 0 stays 0.
                if( platformIndex == -1) platformIndex = 0;
                if(platformIndex > 0) platformIndex--;
                String label = GameConfig.isKorean() ? GameConfig.tvPlatforms.get(platformIndex).nameKo : GameConfig.tvPlatforms.get(platformIndex).nameEn;
                platformLabel.setTextFitted(label, 26, true);
            }
        });
        nextButton.setClickAction(new AnimationBase(){
            @Override
            public void reset() {
                postBoolean(false);
                // Stops at the last index: with three platforms, -1 becomes 0 and then 1 and 2,
                // and further presses stay at 2; tvPlatforms must be non-empty, or the lookup
                // below uses index -1 and throws.
                if(platformIndex < GameConfig.tvPlatforms.size()-1) platformIndex++;
                String label = GameConfig.isKorean() ? GameConfig.tvPlatforms.get(platformIndex).nameKo : GameConfig.tvPlatforms.get(platformIndex).nameEn;
                platformLabel.setTextFitted(label, 26, true);
            }
        });

        // help button
        helpButton = new Sprite("login_bt_help.png", 113, 350, 41, 41, engine);
        insertChild(helpButton);
        TextBlock clipNotice = new TextBlock(164.f, 350.f, 457, 41, engine);
        clipNotice.setAlign(Paint.Align.LEFT);
        clipNotice.setTextColorName("#5d5d5d");
        clipNotice.setTextResource(R.string.sync_login_help, 23);
        insertChild(clipNotice);
        helpButton.setClickAction(new AnimationBase(){
            @Override
            public void reset() {
                postBoolean(false);
                LoginHelpPopup popup = new LoginHelpPopup(356, 160, 568, 400, self);
                scene.popPopup(popup);
            }
        });

        // Connect Button
        connectButton = new TextBlock("login_bt_normal1.png", 140,420, 215, 65, engine);
        connectButton.setTextResource(R.string.sync_login_connect, 30);
        insertChild(connectButton);

        connectButton.setClickAction(new AnimationBase() {
            @Override
            public void reset() {
                // The flag is set back to true right after onConnectClicked returns, including
                // when that call shows a toast or an error.
                if(canConnect == false) return;
                canConnect = false;
                loginScene.onConnectClicked(idValue, pwValue, platformIndex);
                canConnect = true;
            }
        });

        // Cancel Button
        cancelButton = new TextBlock("login_bt_normal1.png", 380, 420, 215, 65, engine);
        cancelButton.setTextResource(R.string.str_pop_cancel, 30);
        insertChild(cancelButton);
        cancelButton.setClickAction(new AnimationBase() {
            @Override
            public void reset() {
                if(canCancel == false) return;
                canCancel = false;
                // Cancel leaves the login scene for the main scene.
                scene.transitionScene(loginScene, scene.mainScene, null);
                canCancel = true;
            }
        });
        // dimLayer
        dimLayer = new Sprite("color_black.png", -x, -y, 1280, 720, engine);
        dimLayer.setProgress(0.9f);
        dimLayer.setVisible(false);
        insertChild(dimLayer);
        // input box
        this.inputBox = new TextBlock("login_inputbox.png",112, 0, 510, 75, engine);
        inputBox.visible = false;
        insertChild(inputBox);
        // The EditText belongs to the activity layout, not to the sprite tree, so it is shown,
        // hidden and positioned separately.
        editText = ((EditText)activity.findViewById(R.id.edit_login));
        LoginEditorSetup setCallback = new LoginEditorSetup(this);
        setCallback.extras.put("textView", (TextBlock)inputBox);
        setCallback.extras.put("editText", editText);
        // Setup is posted so it runs on the EditText's UI thread; it reads its two inputs from
        // extras.
        editText.post(setCallback);
        editText.setVisibility(View.GONE);
    }
    /**
     * Changes only this sprite's own visible flag; the EditText is shown and hidden by the click
     * handlers, commitInput and release.
     */
    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
        Map<String, Object> data = new HashMap<>();
        data.put("visible", visible);
    }
    /**
     * "ID" selects the ID field; commitInput treats any other value as the password field.
     */
    public String inputMode;
    public String savedId = "";
    public EditText editText;

    /**
     * Sprite flags change at once, while every EditText change is posted to the UI thread in
     * order: clear the text, then hide the view. For example, typing "abc" in ID mode sets savedId
     * and idValue to "abc" and shows it in idBox in dark red.
     */
    public void commitInput(){
        dimLayer.setVisible(false);
        inputBox.setVisible(false);
        if(inputMode.equals("ID")) {
            // The text is read here, before the posted clear below, so the value is copied before
            // the editor is emptied.
            savedId = editText.getText().toString();
            idBox.setTextFitted(savedId, 24, true);
            idBox.setTextColorName("#8b0000");
            idValue = editText.getText().toString();

            activity.handler.post(new Runnable() {
                @Override
                public void run() {
                    editText.setText("");
                }
            });
        }
        else {
            // In password mode, pwBox shows the typed text exactly as it was entered.
            String password = editText.getText().toString();
            pwBox.setTextFitted(password, 24, true);
            pwBox.setTextColorName("#8b0000");
            pwValue = editText.getText().toString();

            activity.handler.post(new Runnable() {
                @Override
                public void run() {
                    editText.setText("");
                }
            });
        }

        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                editText.setVisibility(View.GONE);
            }
        });
    }

    public void postBoolean(boolean b){
        Task2 task = new Task2() {
            @Override
            public void run() {
                boolean b = (boolean)extras.get("b");
            }
        };
        task.extras.put("b", b);
        engine.mainHandler.post(task);
    }
    /**
     * Shows the dim layer and input box that commitInput later hides; only the EditText change
     * needs the UI thread.
     */
    public void showInput(){
        dimLayer.setVisible(true);
        inputBox.setVisible(true);
        activity.handler.post(new Runnable() {//has to be called on UI Thread
            @Override
            public void run() {
                editText.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void release(){
        editText.post(new Runnable() {
            @Override
            public void run() {
                editText.setVisibility(View.GONE);
                editText.setText("");
            }
        });

        editText.post(new HideKeyboardTask(this));
        idValue = "";
        pwValue = "";
    }
}
