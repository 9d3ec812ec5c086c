package app.team.card;

import app.anim.base.AnimationBase;

public class ModeTabAction extends AnimationBase {
    public final TeamScreen screen;

    public ModeTabAction(TeamScreen screen) {
        this.screen = screen;
    }

    @Override
    public void reset() {
        // Switches only when the tab isn't already in mode "C", so a repeated tap doesn't re-run
        // selectTab.
        if (!screen.slotData.slot.equals("C")) {
            screen.selectTab("C", true);
        }
    }
}
