/*
 * When run through reset, syncs the characters for the scene's email, but only in TV mode; in any
 * other mode it shows a toast saying login is not possible. The sync result picks the next view:
 * join, disconnected, or a network error.
 */
package app.login2;

import app.anim.base.AnimationBase;
import app.config.GameConfig;
import app.error.ContextualException;
import app.login.SyncEndpoint;

import zennodex.mobile.eldorado.R;

public class LoginTask extends AnimationBase {

    public final SyncLoginScene screen;

    public LoginTask(SyncLoginScene screen) {
        this.screen = screen;
    }

    @Override
    public void reset() {
        if (GameConfig.isTvMode) {
            String loginId = screen.email;
            try {
                screen.gameContext.startCharLoading(false);
                SyncEndpoint status = screen.gameContext.serverController.syncChars(loginId);
                // Rendering stops before either view is shown. A null status clears the stored
                // server info and opens join; any other status goes to the disconnected view.
                screen.gameContext.stopSceneRender();

                if (status == null) {
                    screen.gameContext.userController.serverInfo = null;
                    screen.showJoin();
                } else {
                    screen.showDisconnected(status);
                }
            } catch (ContextualException e) {
                screen.gameContext.showNetworkError(true, e.getMessage());
            }
        } else {
            screen.activity.showToastResource(R.string.login_tv_not_possible);
        }
    }
}
