/*
 * Restores the Sprite stored under the "view" param to its normal state; TeamMenuView installs one
 * of these as each button's release action.
 */
package app.team.card;

import app.anim.base.AnimationBase;
import app.scene.sprite.Sprite;

public class ViewUpdateAction extends AnimationBase {

    public ViewUpdateAction(TeamMenuView teamMenuView) {

    }

    @Override
    public void reset() {
        Sprite spr = (Sprite) this.params.get("view");
        spr.showNormalState();
    }
}
