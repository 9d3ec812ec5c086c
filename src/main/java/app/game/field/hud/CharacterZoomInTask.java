/*
 * Enlarges the target card's ally face to 110%, anchored on the face's horizontal centre and top
 * edge.
 */
package app.game.field.hud;

import app.anim.base.AnimationBase;
import app.scene.sprite.Sprite;
import app.battle.ui.GameScreen;

public class CharacterZoomInTask extends AnimationBase {

    public CharacterZoomInTask(FieldScreen stage, GameScreen panel) {
        super(panel);
    }

    @Override
    public void reset() {
        Sprite sprite = ((CharacterCard) this.target).allyIcon;
        sprite.setScale3(1.1f, sprite.pivotCenterX, sprite.topY);
    }
}
