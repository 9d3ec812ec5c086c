/*
 * Up-arrow action for the ranking list: moves the focus overlay up and, unless already on page 1,
 * shows the previous page.
 */
package app.boss;

import app.anim.base.AnimationBase;

public class BossListUpListener extends AnimationBase {

    public final BossScene boss;

    public BossListUpListener(BossScene boss) {
        this.boss = boss;
    }

    @Override
    public void reset() {
        boss.overlay.moveUp();

        if(boss.pageIndex > 1) boss.showRankingPage(--boss.pageIndex);
    }
}
