/*
 * Returns the target card's ally face to normal size, anchored on its horizontal centre and top
 * edge, which undoes the zoom-in.
 */
package app.game.field.hud;

import app.anim.base.AnimationBase;
import app.scene.sprite.Sprite;
import app.battle.ui.GameScreen;

public class CharacterZoomResetTask extends AnimationBase {
    public CharacterZoomResetTask(FieldScreen stage, GameScreen panel) {
        super(panel);
    }

    @Override
    public void reset() {
        Sprite sprite = ((CharacterCard) this.target).allyIcon;
        sprite.setScale3(1.0f, sprite.pivotCenterX, sprite.topY);
    }
}
