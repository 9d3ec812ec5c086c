package app.team.card;

import app.anim.base.AnimationBase;

// 탭 B 클릭 리스너
public class TabBAction extends AnimationBase {

    public final TeamScreen screen;

    public TabBAction(TeamScreen screen) {
        super();
        this.screen = screen;
    }

    @Override
    public void reset() {

        // 이미 B 탭이면 무시
        if (screen.slotData.slot.equals("B")) return;

        screen.selectTab("B", true);
    }
}
