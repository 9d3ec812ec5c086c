/*
 * Copies data linked to a code onto this account. The screen has two full-screen panels: a first
 * panel with a checkbox and a next button, and an input panel where a native EditText sits over a
 * textured input box. Root clicks come from the back key and both close buttons. A root click
 * steps back from the input panel or reloads the scene. ConfirmCopyAction calls copyData after its
 * server checks pass, and onSizeChanged moves the edit box above the soft keyboard.
 */
package app.invite.copy;

import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.anim.base.AnimationBase;
import app.battle.ui.ExtraData;
import app.battle.ui.GameScreen;
import app.battle.ui.MenuScene;
import app.cheat.ItemSnapshot;
import app.config.GameConfig;
import app.controller.MainController;
import app.data.GameData;
import app.error.ContextualException;
import app.login.UserInfo;
import app.scene.sprite.Sprite;
import app.text.TextBlock;
import app.util.StringHelper;

import zennodex.mobile.eldorado.R;

public class CopyCodeScreen extends GameScreen {
   public Sprite background;
   public Sprite checkbox;
   public TextBlock nextButton;
   public Sprite inputPanel;
   /**
    * Untextured block that is not moved in this class. Its position is the home spot the edit box
    * returns to when the keyboard hides.
    */
   public TextBlock inputBox2;
   /**
    * Textured box drawn under the edit text. onSizeChanged moves it together with copyEdit.
    */
   public TextBlock inputBox;
   public TextBlock confirmButton;
   /**
    * Native Android view laid over the scene. It is found in the activity layout, not created
    * here.
    */
   public EditText copyEdit;
   public float editX;
   /**
    * Last Y applied by onSizeChanged, starting at 0. It is used to skip repeat moves.
    */
   public float editY;
   public float editYOffset;

   public CopyCodeScreen(MainController controller) {
      super(controller);
      this.screenName = "1_copy";
   }

   /**
    * Installs the root click handler each time it is called and returns false. With the input
    * panel showing, a root click returns to the first panel and hides the edit box. Otherwise it
    * calls reloadScene. The keyboard is hidden in both cases.
    */
   @Override
   public boolean isBlocking() {
      this.rootView.setClickAction(new AnimationBase() {
         @Override
         public void reset() {
            CopyCodeScreen screen = CopyCodeScreen.this;
            if (screen.inputPanel.visible) {
               screen.background.setVisible(true);
               screen.inputPanel.setVisible(false);
               // Hiding the EditText is posted because Android views must change on the UI thread.
               // The scene panels switch at once.
               screen.copyEdit.post(new HideEditTask(screen));
               screen.hideKeyboard();
            } else {
               screen.reloadScene();
            }

            CopyCodeScreen.this.hideKeyboard();
         }
      });
      return false;
   }

   @Override
   public void update() {
      super.update();
   }

   /**
    * Replaces this account's local data with the copied snapshot, then saves, records the copy and
    * rebuilds the lobby. The new-user reset must come before the snapshot is saved. The wallet
    * values are written back after both, or the reset and snapshot would overwrite them. For
    * example, 500 bp before the copy is still 500 after. Steps done before a ContextualException
    * are not rolled back, and the engine shows a network error with its message.
    */
   public void copyData(String code, String tvId, String codeKey, InviteCodeInfo info, String snapshotData) {
      try {
         this.gameContext.startCharLoading(false);
         // Releasing hides and clears the edit box and the keyboard before the data is rewritten.
         this.releaseResources();
         this.engine.stageView.selectedStage = 0;
         // keep the wallet values of this device across the copied data
         long cash = GameData.instance.wallet.getBp();
         long points = GameData.instance.wallet.getCloud();
         UserInfo user = GameData.instance;
         String userId = user.getId();
         UserInfo current = GameData.instance;
         // initNewUser gets the same id, platform and country, so the account identity stays while
         // its data is reset.
         user.initNewUser(userId, current.platform, current.country);
         ItemSnapshot snapshot = new ItemSnapshot(snapshotData);
         this.dataStore.saveItemSnapshot(snapshot, "tv 데이터 copy");
         GameData.instance.wallet.setBp(cash);
         GameData.instance.wallet.setCloud(points);
         this.dataStore.sendLog("tv 데이터 copy");
         this.dataStore.recordCopy(tvId, code, codeKey, info);
         this.dataStore.saveState();
         this.dataStore.resetCopyState();
         MenuScene engine = this.engine;
         // Clearing popupScene before initViews means the rebuilt views start without a popup
         // scene.
         engine.popupScene = null;
         engine.initViews();
         // The rebuilt lobby shows in place of this released screen.
         this.reloadScene();
         this.gameContext.stopSceneRender();
         this.activity.showToastResource(R.string.copy_complete);
      } catch (ContextualException e) {
         this.engine.showNetworkError(true, e.getMessage());
      }
   }

   /**
    * Posted to the edit box so the input method call runs on the UI thread. Afterwards it hides
    * the system UI again through the activity.
    */
   public void hideKeyboard() {
      this.copyEdit.post(new Runnable() {
         @Override
         public void run() {
            ((InputMethodManager) CopyCodeScreen.this.activity.getSystemService("input_method"))
                  .hideSoftInputFromWindow(CopyCodeScreen.this.copyEdit.getWindowToken(), 0);
            CopyCodeScreen.this.activity.hideSystemUi();
         }
      });
   }

   @Override
   public void flushRemovals() {
      super.flushRemovals();
   }

   /**
    * After the base release, this hides and empties the edit box so a later visit starts with no
    * code, then hides the keyboard.
    */
   @Override
   public void releaseResources() {
      super.releaseResources();
      this.copyEdit.post(new Runnable() {
         @Override
         public void run() {
            CopyCodeScreen.this.copyEdit.setVisibility(8);
            CopyCodeScreen.this.copyEdit.setText("");
         }
      });
      this.hideKeyboard();
   }

   @Override
   public void render(float[] matrix) {
      super.render(matrix);
      this.dismissFocused();
   }

   /**
    * Builds both panels. Only one is visible at a time: inputPanel starts hidden, and
    * NextButtonAction and the root click swap them. Panels go into allViews, and their buttons are
    * registered as touch targets.
    */
   @Override
   public void initialize(ExtraData extra) {
      super.initialize(extra);
      Sprite background = this.background = new Sprite("datam_bg1_all_eng.jpg", 0.0F, 0.0F, 1280, 720, this.gameContext);
      this.allViews.add(background);
      (this.checkbox = new Sprite("datam_checkbox.png", 87.0F, 534.0F, 51, 50, this.gameContext)).setClickAction(new CheckboxToggleAction(this));
      this.background.insertChild(this.checkbox);
      this.addTouchable(this.checkbox);
      (this.nextButton = new TextBlock("fi_invite_button_dim.png", 283.0F, 622.0F, 215, 62, this.gameContext))
            .setTextResource(R.string.copy_btn_next, 30);
      this.background.insertChild(this.nextButton);
      this.nextButton.setClickAction(new NextButtonAction(this));
      this.addTouchable(this.nextButton);
      Sprite closeButton = new Sprite("fi_invite_close.png", 1208.0F, 3.0F, 69, 69, this.gameContext);
      this.background.insertChild(closeButton);
      // The close button is added to touchableViews only if it is not already there, so it is
      // registered once.
      if (!this.touchableViews.contains(closeButton)) {
         this.touchableViews.add(closeButton);
      }
      closeButton.setClickAction(new CopyCloseAction(this));
      (this.inputPanel = new Sprite("datam_bg2_ss_lg_atv_eng.jpg", 0.0F, 0.0F, 1280, 720, this.gameContext)).setVisible(false);
      Sprite inputPanel = this.inputPanel;
      this.allViews.add(inputPanel);
      // inputBox2 and inputBox share one place. inputBox2 stays as the reference, while inputBox
      // follows the edit box.
      TextBlock editBox = this.inputBox2 = new TextBlock(297.0F, 611.0F, 458, 62, this.gameContext);
      this.inputPanel.insertChild(editBox);
      this.inputBox2.setTextColorName("#ba0c10");
      TextBlock inputBox = this.inputBox = new TextBlock("datam_bg2_inputbox.png", 297.0F, 611.0F, 458, 62, this.gameContext);
      this.inputPanel.insertChild(inputBox);
      this.inputBox.setTextColorName("#ba0c10");
      // X position of the edit box while the keyboard is shown: centred, so with halfWidth 229 it
      // is 640 - 229 = 411.
      this.editX = GameConfig.centerX - this.inputBox.halfWidth;
      (this.copyEdit = (EditText) this.activity.findViewById(R.id.edit_copy_code)).post(new CopyEditorInitTask(this));
      TextBlock confirmButton = this.confirmButton = new TextBlock("fi_invite_button.png", 769.0F, 611.0F, 215, 62, this.gameContext);
      this.inputPanel.insertChild(confirmButton);
      this.confirmButton.setTextResource(R.string.copy_btn_ok, 30);
      this.confirmButton.setClickAction(new ConfirmCopyAction(this));
      this.addTouchable(this.confirmButton);
      // The input panel's close button uses the cancel action, which takes the root click path
      // back to the first panel.
      Sprite cancelButton = new Sprite("fi_invite_close.png", 1208.0F, 3.0F, 69, 69, this.gameContext);
      this.inputPanel.insertChild(cancelButton);
      if (!this.touchableViews.contains(cancelButton)) {
         this.touchableViews.add(cancelButton);
      }
      cancelButton.setClickAction(new CopyCancelAction(this));
      // Gap kept above the keyboard. A scaleY of 1.5 gives 45.
      this.editYOffset = GameConfig.scaleY * 30.0F;
   }

   @Override
   public void onShow() {
      super.onShow();
   }

   /**
    * Maps remote keys. 23, the D-pad centre, selects in the overlay, and 19 to 22 move up, down,
    * left and right. 4, back, performs a root click like the close buttons. 142 shows the engine's
    * progress bar. Other keys do nothing.
    */
   @Override
   public void onKeyEvent(int keyCode, KeyEvent event) {
      StringHelper.logInfoWithInt("keyCode", keyCode, "KeyListener");
      if (23 == keyCode) {
         this.overlay.select();
      } else {
         if (19 == keyCode) {
            this.overlay.moveUp();
         } else {
            if (20 == keyCode) {
               this.overlay.moveDown();
            } else {
               if (21 == keyCode) {
                  this.overlay.moveLeft();
               } else {
                  if (22 == keyCode) {
                     this.overlay.moveRight();
                  } else {
                     // media keys 89, 86, 85 and 90 are ignored
                     if (89 != keyCode) {
                        if (86 != keyCode) {
                           if (85 != keyCode) {
                              if (90 != keyCode) {
                                 if (4 == keyCode) {
                                    this.rootView.performClick();
                                 } else {
                                    if (142 == keyCode) {
                                       this.engine.showProgressBar();
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

   }

   /**
    * With the keyboard shown, the box goes to editX and to visibleHeight minus the box height
    * minus editYOffset. For a visible height of 400, a height of 62 and an offset of 45, that is
    * 293. With the keyboard hidden, both return to inputBox2's own position.
    */
   @Override
   public void onSizeChanged(float visibleHeight, boolean keyboardShown) {
      // Size changes can arrive before initialize has found the EditText.
      if (this.copyEdit == null) {
         return;
      }
      Sprite box = this.inputBox2;
      float aboveKeyboard = visibleHeight - box.height;
      float newY;
      float newX;
      if (!keyboardShown) {
         newY = box.localY;
         newX = box.localX;
      } else {
         newY = aboveKeyboard - this.editYOffset;
         newX = this.editX;
      }

      // Only Y is compared, so a move is skipped whenever the target Y equals the last one
      // applied.
      if (this.editY == newY) {
         return;
      }
      Log.e("Menu", "editY" + newY);
      this.copyEdit.setY(newY);
      this.copyEdit.setX(newX);
      this.inputBox.setLocalY(newY);
      this.inputBox.setLocalX(newX);
      // bringToFront keeps the native edit box above the other views in its parent after the move.
      this.copyEdit.bringToFront();
      this.editY = newY;
   }
}
