/*
 * Click action for the right arrow: it moves to the next page only when one exists.
 */
package app.mailbox;

import app.anim.base.AnimationBase;

public class NextPageListener extends AnimationBase {
    public final MailboxScene screen;

    public NextPageListener(MailboxScene mailboxScene) {
        this.screen = mailboxScene;
    }

    @Override
    public void reset() {
        int i = 0;

        // On the last page the tap does nothing.
        if (screen.pageIndex + 1 < screen.pages.size()) {
            i = 1;
        }

        if (i != 0) {
            this.screen.showPage(this.screen.pageIndex + 1);
        }
    }
}
