/*
 * Starts a data copy from the code typed into the edit box. It asks the data store who holds the
 * code, then checks that holder's copy history. Only if no copy is recorded does it store the
 * code's info, mark it pending, build a token and hand everything to copyData. Any
 * ContextualException ends in the network error toast.
 */
package app.invite.copy;

import android.content.ContentValues;

import app.anim.base.AnimationBase;
import app.config.GameConfig;
import app.data.GameData;
import app.error.ContextualException;

import zennodex.mobile.eldorado.R;

public class ConfirmCopyAction extends AnimationBase {
   public final CopyCodeScreen screen;

   public ConfirmCopyAction(CopyCodeScreen screen) {
      this.screen = screen;
   }

   @Override
   public void reset() {
      String code = this.screen.copyEdit.getText().toString();
      // An empty box returns at once, before the keyboard is hidden at the end.
      if (code.isEmpty()) {
         return;
      }
      CopyCodeScreen screen = this.screen;
      try {
         String response = screen.dataStore.requestCopyInfo(code);
         if (response.equals("no")) {
            screen.activity.showToastResource(R.string.copy_no_user);
         } else {
            // response is "<tv id>||<code key>"
            String[] parts = response.split("\\|\\|");
            // The bars are escaped because split takes a regular expression, and an unescaped bar
            // would match everywhere.
            String tvId = parts[0];
            String codeKey = parts[1];
            GameData dataStore = screen.dataStore;
            String copyTable = GameConfig.copyUrlGetHistoryTv;
            ContentValues values = new ContentValues();
            values.put("idTv", tvId);
            String history = dataStore.queryCopyHistory(copyTable, values);
            // A missing, empty or error reply is turned into a ContextualException, so it reaches
            // the same network error toast as a failed request.
            if (history == null || history.isEmpty() || history.contains("error")) {
               throw new ContextualException("getCopyHistoryTv");
            }
            if (history.equals("yes")) {
               screen.activity.showToastResource(R.string.copy_already);
            } else {
               InviteCodeInfo info = GameConfig.inviteCodeInfoByCode.get(codeKey);
               screen.dataStore.setCopyInfo(tvId, info);
               screen.dataStore.markCopyPending(tvId);
               String snapshotData = screen.dataStore.createCopyToken(tvId, info);
               // Hiding the confirm button keeps it from being tapped again for this copy.
               screen.confirmButton.visible = false;
               screen.copyData(code, tvId, codeKey, info, snapshotData);
            }
         }
      } catch (ContextualException e) {
         screen.activity.showToastResource(R.string.str_network_error_body);
      }
      this.screen.hideKeyboard();
   }
}
