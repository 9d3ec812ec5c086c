/*
 * Confirmation popup for unlinking a sync account: it shows the account id in a red box, a fixed
 * explanation, and OK and No buttons. The creator has to assign account and fill idBox before
 * showing it, because OK reads account when pressed. On OK it unlinks the endpoint and then the
 * account through the server controller, reports success and switches the login scene to its join
 * view. A ContextualException from either call shows a network error instead.
 */
package app.login2;

import app.ui.menu.popup.ButtonAction;
import app.error.ContextualException;
import app.login.SyncEndpoint;
import app.scene.sprite.PopupView;
import app.data.GameData;
import app.text.MultiLineText;
import app.text.TextBlock;
import zennodex.mobile.eldorado.R;

public class DisconnectConfirmPopup extends PopupView {
    public MultiLineText idBox;
    public SyncLoginScene screen;
    public SyncEndpoint account;

    public DisconnectConfirmPopup(float x, float y, int width, int height, final SyncLoginScene parent) {
        super("login_popup_bg.png", x, y, width, height, parent.gameContext);
        screen = parent;

        idBox = new MultiLineText("login_useridbox.png", 31, 60, 506, 111, engine);
        idBox.setTextColorName("#ba0c10");
        insertChild(idBox);

        TextBlock descLabel = new TextBlock(9,187,550,71, engine);
        descLabel.setTextColorName("#282828");
        descLabel.setTextResourceWrapped(R.string.sync_login_disconnect_des, 27, true);
        insertChild(descLabel);

        okButton = new TextBlock("login_bt_normal1.png", 57, 279, 215, 65, engine);
        okButton.setTextResource(R.string.str_pop_ok, 30);
        okButton.setClickAction(new ButtonAction(engine) {
            @Override public void reset() {
                super.reset();

                GameData mc = engine.serverController;
                // Both unlink calls run in order inside one try. If the first throws, the second
                // is skipped and no success message appears.
                try {
                    mc.unlinkEndpoint(account, "사용자 선택 해제");
                    mc.unlinkAccount(account.name, account.version, account.syncUrl, "사용자 선택 해제");

                    activity.showMessage(R.string.sync_login_disconnect_success);
                    screen.showJoin();
                } catch (ContextualException e) {
                    activity.showMessage(R.string.str_network_error_body);
                }
            }
        });
        buttons.add(okButton);
        insertChild(okButton);

        cancelButton = new TextBlock("login_bt_normal1.png", 297, 279, 215, 65, engine);
        cancelButton.setTextResource(R.string.str_pop_no, 30);
        setAction(new ButtonAction(engine) {
            @Override public void reset() {
                super.reset();
            }
        });
        buttons.add(cancelButton);
        insertChild(cancelButton);
    }
}
