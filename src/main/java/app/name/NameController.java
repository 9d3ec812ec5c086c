/*
 * Holds the state shared by the name-change flow: the label, the native field and its container,
 * the server, and the menu and setting scenes taken from the main controller. saveChangeName
 * stores a new nickname, refreshes each on-screen copy, saves it to the server and then closes the
 * editor. hideEditor hides the input on the handler's thread, and placeCursor moves the caret
 * after a delay. NameEditSetup assigns nameEdit and editContainer, and nameLabel must also be set
 * before these methods run.
 */
package app.name;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import app.anim.base.Task2;
import app.battle.ui.MenuScene;
import app.config.GameConfig;
import app.controller.MainController;
import app.error.ContextualException;
import app.data.GameData;
import app.text.TextBlock;

import zennodex.mobile.eldorado.MainActivity;
import zennodex.mobile.eldorado.R;

public class NameController {
    public MainController scene;
    public int maxLength;
    public TextBlock nameLabel;
    public EditText nameEdit;
    public RelativeLayout editContainer;
    public GameData server;
    public MenuScene mainScreen;
    public SettingScene settingScreen;
    public MainActivity activity;

    public NameController(MainController scene) {
        this.scene = scene;
        this.activity = scene.activity;
        MenuScene menu = scene.inputController;
        this.settingScreen = menu.dailyView;
        this.server = scene.serverController;
        this.mainScreen = menu;

        // A session that is not logged in gets the TV name length limit instead of the normal one.
        if (scene.isNotLoggedIn()) {
            this.maxLength = GameConfig.nameMaxLengthTv;
        } else {
            this.maxLength = GameConfig.nameMaxLength;
        }
    }

    public void saveChangeName(String name) {
        GameData.instance.nickName = name;

        this.settingScreen.statusBar.levelText.setTextFitted(name, 20, true);
        this.settingScreen.statusBar.levelText.setTypeface(Typeface.DEFAULT);
        this.settingScreen.nameButton.colorBar.setTextFitted(name, 26, true);
        this.settingScreen.nameButton.colorBar.setTypeface(Typeface.DEFAULT);
        this.nameLabel.setText(GameData.instance.nickName, 30, Color.parseColor("#b75411"));
        // The overlay is shown during the save and hidden by hideEditor, which runs whether or not
        // the save succeeds.
        this.settingScreen.setOverlayVisible(true);

        // If the save or the event log throws, a network error replaces the completion message;
        // the editor closes in both cases.
        try {
            this.server.save();
            this.server.logEvent("이름 변경:" + name);

            String saveComplete = this.scene.resources.getString(R.string.setting_name_change_complete);
            this.mainScreen.sceneHolder.showMessage(saveComplete);
        } catch (ContextualException exception) {
            this.mainScreen.showNetworkError(true, exception.getMessage());
        }

        this.hideEditor();
    }

    public void hideEditor() {
        this.settingScreen.setOverlayVisible(false);

        // The view and keyboard changes are posted to the activity handler so that they run on its
        // thread.
        this.activity.handler.post(new Runnable() {
            @Override
            public void run() {
                View focusView = NameController.this.editContainer.getFocusedChild();

                // The container is hidden and the keyboard dismissed; the window token comes from
                // the focused child, or from the container when no child holds focus.
                if (focusView == null) {
                    focusView = NameController.this.editContainer;
                }
                NameController.this.editContainer.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(MainActivity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                activity.hideSystemUi();
            }
        });
    }

    /**
     * Moves the caret to position len after 500 ms. The value travels through the task's extras
     * map and is read back when the task runs.
     */
    public void placeCursor(int len) {
        Task2 setCursor = new Task2() {
            @Override
            public void run() {
                int len = (Integer) extras.get("length");
                NameController.this.nameEdit.setSelection(len);
            }
        };

        setCursor.extras.put("length", len);
        this.nameEdit.postDelayed(setCursor, 500L);
    }
}
