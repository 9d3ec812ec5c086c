package app.team.card;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

public class ReturnAction extends AnimationBase {
    public final TeamScreen screen;

    public ReturnAction(TeamScreen screen, GameScreen gameScreen) {
        super(gameScreen);
        this.screen = screen;
    }

    @Override
    public void reset() {
        // Delegates to TeamScreen.reloadScene; the GameScreen is only handed to the base class.
        screen.reloadScene();
    }
}
