/*
 * An action whose reset does nothing; the scene argument is ignored.
 */
package app.battle.ui;

import app.anim.base.AnimationBase;

public class EmptyAction extends AnimationBase {

    public EmptyAction(MenuScene um){}

    @Override
    public void reset() {

    }
}
