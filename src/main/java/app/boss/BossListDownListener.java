/*
 * Down-arrow action for the ranking list: moves the focus overlay down and, unless already on the
 * last page, shows the next page.
 */
package app.boss;

import app.anim.base.AnimationBase;

public class BossListDownListener extends AnimationBase {

    public final BossScene boss;

    public BossListDownListener(BossScene boss) {
        this.boss = boss;
    }

    @Override
    public void reset() {
        boss.overlay.moveDown();

        // The pre-increment advances pageIndex before the call; with no ranking data both values
        // are 0, so nothing is shown.
        if(boss.pageIndex < boss.pageCount) boss.showRankingPage(++boss.pageIndex);
    }
}
