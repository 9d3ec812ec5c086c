/*
 * Panel for an already linked sync account with three actions: log in with it, disconnect it, or
 * leave. Login asks the server controller for the endpoint matching account.version. If none is
 * found, the login scene shows its ready view; otherwise it syncs with that endpoint. Disconnect
 * opens a DisconnectConfirmPopup filled with the account and a label built from its id and tag.
 * Cancel transitions from the login scene to the main scene.
 */
package app.login2;

import app.anim.base.AnimationBase;
import app.battle.ui.MenuScene;
import app.error.ContextualException;
import app.login.SyncEndpoint;
import app.scene.sprite.Sprite;
import app.data.GameData;
import app.gl.DataTable;
import app.text.MultiLineText;
import app.text.TextBlock;
import zennodex.mobile.eldorado.R;

public class LoginSyncPopup extends Sprite {
    public TextBlock loginButton;
    public TextBlock disconnectButton;
    public TextBlock cancelButton;
    public SyncEndpoint account;
    public MultiLineText idBox;

    // To prevent spamming to cause duplicate request for other buttons
    public boolean loginBusy = true;
    public boolean disconnectBusy = true;

    public SyncLoginScene screen;

    public LoginSyncPopup(float x, float y, int width, final int height, final SyncLoginScene parent) {
        super("login_border.png", x, y, width, height, parent.gameContext);
        screen = parent;

        idBox = new MultiLineText("login_useridbox.png", 114, 130, 506, 151, engine);
        idBox.setTextColorName("#ba0c10");
        insertChild(idBox);

        loginButton = new TextBlock(DataTable.getTextureId("image/menu/99_pop/login_bt_normal1.png"), 51, 380, 194, 65, engine);
        loginButton.setTextResource(R.string.sync_login_start, 30);
        loginButton.setClickAction(new AnimationBase() {
            @Override
            public void reset() {
                // A value of true means idle. The flag is cleared while the request runs and set
                // again afterwards, so a second tap during the call returns at once.
                if (!loginBusy)
                    return;

                loginBusy = false;
                try {
                    // If account set on server side, perform sync-load
                    GameData mc = engine.serverController;
                    // account is replaced by the lookup result, so after a miss it holds null.
                    account = mc.findEndpoint(account.version);
                    if (account == null) {
                        screen.showReady();
                        return;
                    } else {
                        screen.performSync(account, "등록된 사용자 바로 실행", false);
                    }
                } catch (ContextualException e) {
                    // After a network failure the message shows and execution falls through to set
                    // loginBusy back to true.
                    activity.showMessage(R.string.str_network_error_body);
                }
                loginBusy = true;
            }
        });
        insertChild(loginButton);

        disconnectButton = new TextBlock(DataTable.getTextureId("image/menu/99_pop/login_bt_normal1.png"), 270, 380, 194, 65, engine);
        disconnectButton.setTextResource(R.string.sync_login_disconnect, 30);
        disconnectButton.setClickAction(new AnimationBase() {
            @Override
            public void reset() {
                if (!disconnectBusy)
                    return;
                disconnectBusy = false;

                SyncLoginScene screen = LoginSyncPopup.this.screen;
                SyncEndpoint acc = LoginSyncPopup.this.account;

                // The confirm popup is 568 by 400 at 356,160. It receives the account before it is
                // shown, because its OK action depends on it.
                DisconnectConfirmPopup popup = new DisconnectConfirmPopup(356,160,568,400, screen);
                popup.account = acc;

                // For id abc and tag main, the box shows abc on one line and [main] on the next,
                // passed at size 30.
                String userLabel = acc.id + "\n[" + acc.tag + "]";
                popup.idBox.setTextFitted(userLabel, 30, true);

                screen.engine.showPopup(popup);

                disconnectBusy = true;
            }
        });
        insertChild(disconnectButton);

        cancelButton = new TextBlock(DataTable.getTextureId("image/menu/99_pop/login_bt_normal1.png"), 489, 380, 194, 65, engine);
        cancelButton.setTextResource(R.string.str_pop_cancel, 30);
        cancelButton.setClickAction(new AnimationBase() {
            @Override public void reset() {
                MenuScene os = LoginSyncPopup.this.scene;
                os.transitionScene(screen, os.mainScene, null);
            }
        });
        insertChild(cancelButton);
    }
}
