/*
 * Dialog button listener that, on any click, calls MainController.sendRequestAndExit with a fixed
 * message string and true; the button index is ignored.
 */
package app.controller;

import android.content.DialogInterface;

public class ExitDialogListener implements DialogInterface.OnClickListener {
    // 소속
    public final MainController owner;

    // 생성자
    public ExitDialogListener(MainController _owner) {
        owner = _owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        owner.sendRequestAndExit("루팅 감지 종료", true);
    }
}
