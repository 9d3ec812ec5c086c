/*
 * Animation callback that, unless the tutorial has locked input, makes its target card try to
 * deploy its own unit.
 */
package app.game.field.hud;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

public class CharacterDeployTask extends AnimationBase {
    public final FieldScreen stage;

    public CharacterDeployTask(FieldScreen stage, GameScreen scn) {
        super(scn);
        this.stage = stage;
    }

    @Override
    public void reset() {
        if (this.stage.scene3.tutorial.inputLocked) {
            return;
        }
        CharacterCard card = (CharacterCard) this.target;
        card.tryDeploy(card);
    }
}
