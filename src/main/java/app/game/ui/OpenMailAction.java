/*
 * Opens the inbox if there is mail. It fetches the mail list and, when the list is not empty,
 * passes it under the key "list" in the transition data to inboxView. An empty list or a fetch
 * error shows a notice instead of changing scenes.
 */
package app.game.ui;

import zennodex.mobile.eldorado.R;

import app.anim.base.AnimationBase;
import app.error.ContextualException;
import app.battle.ui.ExtraData;
import app.battle.ui.GameScreen;
import app.mailbox.MailEntry;

import java.util.ArrayList;

public class OpenMailAction extends AnimationBase {

    public final MainScene scene;

    public OpenMailAction(MainScene screen, GameScreen parent) {
        super(parent);

        scene = screen;
    }

    @Override
    public void reset() {
        try {
            ArrayList<MailEntry> mailList = scene.dataStore.getMailList();
            if (! mailList.isEmpty()) {
                ExtraData stateData = new ExtraData();
                // The receiving scene must read the list under this exact key.
                stateData.data.put("list", mailList);
                scene.engine.transitionScene(scene.self, scene.engine.inboxView, stateData);
            }
            else {
                scene.engine.showNotice(R.string.mail_is_empty);
            }
        }
        catch (ContextualException e) {
            // 쪽지를 열 수 없어요
            scene.engine.showNotice(R.string.str_network_error_body);
        }
    }

}
