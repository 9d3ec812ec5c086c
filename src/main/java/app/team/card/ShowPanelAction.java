package app.team.card;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

public class ShowPanelAction extends AnimationBase {
    public final TeamScreen screen;

    public ShowPanelAction(TeamScreen screen, GameScreen gameScreen) {
        super(gameScreen);
        this.screen = screen;
    }

    @Override
    public void reset() {
        // All panel logic stays in TeamScreen.exitSellMode; this action only forwards the tap.
        screen.exitSellMode();
    }
}
