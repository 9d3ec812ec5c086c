/*
 * Dialog button listener that calls the owning MainController's releaseAndFinish on any click; the
 * button index is ignored.
 */
package app.controller;

import android.content.DialogInterface;

public class CancelDialogListener implements DialogInterface.OnClickListener {
    // 소속
    public final MainController owner;

    // 생성자
    public CancelDialogListener(MainController _owner) {
        owner = _owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        owner.releaseAndFinish();
    }
}
