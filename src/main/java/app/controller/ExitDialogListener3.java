/*
 * Dialog button listener that, on any click, calls MainController.sendRequestAndExit with a fixed
 * message string and true; it differs from ExitDialogListener only in that text.
 */
package app.controller;

import android.content.DialogInterface;

public class ExitDialogListener3 implements DialogInterface.OnClickListener {
    // 소속
    public final MainController owner;

    // 생성자
    public ExitDialogListener3(MainController _owner) {
        owner = _owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        owner.sendRequestAndExit("루팅 감지3 종료", true);
    }
}
