/*
 * Click action whose reset reloads the given hard-mode scene, which moves to the trophy view. The
 * second constructor argument is passed to the base class.
 */
package app.hardmode;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

public class ReturnAction extends AnimationBase 
{
    public final HardModeScene scene;

    public ReturnAction(HardModeScene hardModeScene, GameScreen gameScreen) {
        super(gameScreen);
        this.scene = hardModeScene;
    }

    @Override
    public void reset() {
        this.scene.reloadScene();
    }
}
