/*
 * Opens the name editor: it shows the container, focuses the field and asks the input method to
 * show the keyboard for it.
 */
package app.name;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import zennodex.mobile.eldorado.MainActivity;

public class ShowNameEdit implements Runnable {

    public final NameController controller;

    public ShowNameEdit(NameController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // The field is cleared first, so each opening starts empty rather than showing the last
        // typed name.
        this.controller.nameEdit.setText("");
        this.controller.editContainer.setVisibility(View.VISIBLE);
        this.controller.nameEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) this.controller.activity.getSystemService(MainActivity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(this.controller.nameEdit, 2);
    }
}
