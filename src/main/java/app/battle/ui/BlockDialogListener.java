/*
 * Dialog click listener that, for any button, queues an action on the menu scene; that action asks
 * the controller to send a request with a fixed reason string and exit.
 */
package app.battle.ui;

import android.content.DialogInterface;

import app.anim.base.AnimationBase;

public class BlockDialogListener implements DialogInterface.OnClickListener {
    public final MenuScene screen;

    public BlockDialogListener(MenuScene um) {
        this.screen = um;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        AnimationBase act = new AnimationBase() {
            @Override
            public void reset() {
                screen.gameContext.sendRequestAndExit("사용자 블럭 종료", false);
            }
        };

        screen.postAction(act);
    }
}
