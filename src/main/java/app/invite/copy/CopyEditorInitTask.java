/*
 * Runs on the UI thread to set up the copy code EditText. It places and sizes the EditText to
 * match inputBox2 and applies the menu typeface. It limits length to maxCodeLength plus one, and
 * hides the keyboard when the input method reports done or enter.
 */
package app.invite.copy;

import android.text.InputFilter;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.config.GameConfig;
import app.scene.sprite.Sprite;
import app.util.StringHelper;

public class CopyEditorInitTask implements Runnable {
   public final CopyCodeScreen screen;

   public CopyEditorInitTask(CopyCodeScreen screen) {
      this.screen = screen;
   }

   @Override
   public void run() {
      CopyCodeScreen screen = this.screen;
      screen.copyEdit.setX(screen.inputBox2.localX);
      screen.copyEdit.setY(screen.inputBox2.localY);
      screen.copyEdit.setTypeface(screen.engine.menuTypeface);
      Sprite box;
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (box = this.screen.inputBox2).width, (int) box.height);
      this.screen.copyEdit.setLayoutParams(params);
      // The filter allows one character over maxCodeLength. With a value of 10, eleven characters
      // fit.
      InputFilter[] filters = {new InputFilter.LengthFilter(GameConfig.maxCodeLength + 1)};
      this.screen.copyEdit.setFilters(filters);
      this.screen.copyEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
         @Override
         public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            // Key-up events return false, so only the key-down of a hardware enter acts. actionId
            // 0 is unspecified, as sent for enter, and 6 is done.
            if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
               return false;
            }
            StringHelper.logInfoWithInt("actionId : ", actionId, "Menu");
            if (actionId == 0 || actionId == 6) {
               CopyEditorInitTask.this.screen.hideKeyboard();
            }

            return true;
         }
      });
   }
}
