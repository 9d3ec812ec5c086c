package app.team.card;

import app.anim.base.AnimationBase;

// 탭 A 클릭 리스너
public class TabAAction extends AnimationBase {

    public final TeamScreen screen;

    public TabAAction(TeamScreen screen) {
        super();
        this.screen = screen;
    }

    @Override
    public void reset() {

        // 이미 A 탭이면 무시
        if (screen.slotData.slot.equals("A")) return;

        screen.selectTab("A", true);
    }
}
