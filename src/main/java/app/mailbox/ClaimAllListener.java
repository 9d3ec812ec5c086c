/*
 * Click action for the claim-all button. When the scene's busy flag is clear, it refetches the
 * mail list and claims every unclaimed entry in order. It then shows a toast, writes a log line
 * and clicks the root view. An entry that fails the slot check is skipped, and claiming continues
 * with the rest.
 */
package app.mailbox;

import zennodex.mobile.eldorado.R;

import app.anim.base.AnimationBase;
import app.error.ContextualException;

public class ClaimAllListener extends AnimationBase {

    public final MailboxScene screen;

    public ClaimAllListener(MailboxScene mailboxScene) {
        this.screen = mailboxScene;
    }

    @Override
    public void reset() {
        // 처리중이면 스킵
        if (screen.busy) {
            return;
        }

        // 진행중 표시
        screen.busy = true;

        // 모든 우편함 메시지 수령
        try
        {
            // The progress overlay stays up until hideProgress runs, on either the success path or
            // the failure path.
            screen.gameContext.showProgress(false);

            // reload mail list
            screen.pendingRewards = screen.dataStore.fetchMailList();

            // claim all
            boolean allClaimed = true;

            while (!screen.pendingRewards.isEmpty()) {

                // Entries are taken from the front of the list, so the loop drains pendingRewards.
                MailEntry entry = screen.pendingRewards.remove(0);

                // 이미 받은 항목은 건너뛴다.
                if (entry.claimed) {
                    continue;
                }

                // This row is never added to the scene; it is built only so the loop can reuse
                // bindEntry, canClaim and claimReward.
                MailRewardItem item = new MailRewardItem(0, 0, 100, 50, screen);
                item.bindEntry(entry);

                // 수령할 수 없는 항목은 건너뛴다.
                if (item.canClaim()) {
                    item.claimReward();
                } else {
                    // canClaim has already shown its full-slots notice, and this entry is not sent
                    // to the server.
                    allClaimed = false;
                }
            }

            // 메시지 출력 및 기록
            String consoleMsg = "우편함 모두받기";

            if (screen.pendingRewards.isEmpty()) {
                if (allClaimed) {
                    screen.activity.showToast(R.string.mail_get_all_complete);
                }
                else {
                    screen.activity.showToast(R.string.mail_get_some_complete);
                    consoleMsg +=":공간부족으로 일부 수령";
                }
            }
            else {
                consoleMsg +=":공간부족으로 일부 수령";
            }

            screen.dataStore.writeLog(consoleMsg);
            screen.gameContext.hideProgress();
            screen.rootView.performClick();
        } catch (ContextualException localContextualException) {
            localContextualException.printStackTrace();
            // Clearing busy lets the user try again, and entries claimed before the failure stay
            // claimed.
            screen.gameContext.hideProgress();
            screen.busy = false;
        }
    }
}
