/*
 * When run, switches the menu scene from the team screen's own GameScreen to its main view with no
 * extra data, through the TeamScreen's MenuScene.
 */
package app.team.card;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;
import app.battle.ui.MenuScene;

public class ClearSelectionAction extends AnimationBase {
    public final TeamScreen screen;

    public ClearSelectionAction(TeamScreen screen, GameScreen gameScreen) {
        super(gameScreen);
        this.screen = screen;
    }

    @Override
    public void reset() {
        MenuScene engine = this.screen.engine;
        GameScreen teamScene = screen.self;
        engine.transitionScene(teamScene, engine.mainView, null);
    }
}
