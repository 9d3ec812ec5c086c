/*
 * Click action for the mailbox back button; its reset makes the root view go back.
 */
package app.mailbox;

import app.anim.base.AnimationBase;

public class BackListener extends AnimationBase {
    public final MailboxScene screen;

    public BackListener(MailboxScene mailboxScene) {
        this.screen = mailboxScene;
    }

    @Override
    public void reset() {
        screen.rootView.goBack();
    }
}
