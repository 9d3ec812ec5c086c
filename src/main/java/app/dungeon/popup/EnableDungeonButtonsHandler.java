/*
 * Timed animation step that, on reset, makes the scene's bonus character popup and character
 * portrait visible, and leaves the medal icon as it is.
 */
package app.dungeon.popup;

import app.anim.base.TimedAnimation;
import app.battle.ui.GameScreen;

public class EnableDungeonButtonsHandler extends TimedAnimation {
    public final StageResultScene screen;

    public EnableDungeonButtonsHandler(StageResultScene sender, GameScreen gameScreen) {
        super(gameScreen);
        this.screen = sender;
    }

    @Override
    public void reset() {
        screen.bonusPopupChar.setVisible(true);
        screen.charPortrait.visible = true;
    }
}
