/*
 * Runnable that closes the soft keyboard for the form's EditText window and then has the form's
 * activity hide its system UI.
 */
package app.login2;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class HideKeyboardTask implements Runnable {
    public final LoginForm form;
    public HideKeyboardTask(LoginForm form) {
        this.form = form;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) form.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(form.editText.getWindowToken(), 0);
        form.activity.hideSystemUi();
    }
}
