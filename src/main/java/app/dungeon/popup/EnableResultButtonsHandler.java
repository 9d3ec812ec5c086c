/*
 * Timed animation step that, on reset, shows the scene's bonus character popup, character portrait
 * and medal icon together. The portrait is shown through its field rather than a setter.
 */
package app.dungeon.popup;

import app.anim.base.TimedAnimation;
import app.battle.ui.GameScreen;

public class EnableResultButtonsHandler extends TimedAnimation {
    public final StageResultScene screen;

    public EnableResultButtonsHandler(final StageResultScene sender, GameScreen gameScreen) {
        super(gameScreen);
        screen = sender;
    }

    @Override
    public void reset() {
        screen.bonusPopupChar.setVisible(true);
        screen.charPortrait.visible = true;
        screen.medalIcon.setVisible(true);
    }
}
