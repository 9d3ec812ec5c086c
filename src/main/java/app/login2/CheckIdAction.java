/*
 * Click action whose reset starts the scene's e-mail login with the scene's current email field.
 */
package app.login2;

import app.anim.base.AnimationBase;

public class CheckIdAction extends AnimationBase {
    public final SyncLoginScene scene;

    public CheckIdAction(SyncLoginScene scene) {
        this.scene = scene;
    }


    @Override
    public void reset() {
        scene.loginWithEmail(scene.email);
    }

}
