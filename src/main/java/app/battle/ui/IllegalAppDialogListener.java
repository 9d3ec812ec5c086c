/*
 * Dialog click listener that reads a resource name from its params and queues an action; that
 * action sends an exit request whose reason is a fixed string followed by the name.
 */
package app.battle.ui;

import android.content.DialogInterface;

import app.controller.DialogListenerBase;
import app.anim.base.AnimationBase;

public class IllegalAppDialogListener extends DialogListenerBase {
    public final MenuScene screen;

    public IllegalAppDialogListener(MenuScene um) {
        this.screen = um;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        String resName = (String) params.get("resName");

        AnimationBase act = new AnimationBase() {
            @Override
            public void reset() {
                // Here params is the action's own map, so the name is copied into act.params
                // before posting.
                final String nowResName = (String)params.get("resName");
                screen.gameContext.sendRequestAndExit("불법 앱 감지 종료"+nowResName, false);

            }
        };

        act.params.put("resName", resName);

        screen.postAction(act);
    }
}
