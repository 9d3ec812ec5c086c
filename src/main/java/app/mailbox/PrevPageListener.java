/*
 * Click action for the left arrow: it moves to the previous page only when pageIndex is at least
 * 1.
 */
package app.mailbox;

import app.anim.base.AnimationBase;

public class PrevPageListener extends AnimationBase {
    public final MailboxScene screen;

    public PrevPageListener(MailboxScene mailboxScene) {
        this.screen = mailboxScene;
    }

    @Override
    public void reset() {
        int index = this.screen.pageIndex;
        int i = 0;
        // On the first page the tap does nothing.
        if (index - 1 >= 0) {
            i = 1;
        }
        if (i != 0) {
            screen.showPage(this.screen.pageIndex - 1);
        }
    }
}
