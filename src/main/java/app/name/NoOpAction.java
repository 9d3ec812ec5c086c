/*
 * Click action that does nothing; the settings scene gives it to its dim name-edit overlay.
 */
package app.name;

import app.anim.base.AnimationBase;

public class NoOpAction extends AnimationBase {
    public NoOpAction(SettingScene paramSettingScene) {
    }

    @Override
    public void reset() {
    }
}
