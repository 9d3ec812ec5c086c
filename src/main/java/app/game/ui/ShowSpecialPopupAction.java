/*
 * Shows the payback popup when the data store's status is "yes".
 */
package app.game.ui;

import app.anim.base.AnimationBase;
import app.popup.payback.PaybackPopup;

public class ShowSpecialPopupAction extends AnimationBase {

    public final MainScene scene;

    public ShowSpecialPopupAction(MainScene screen) {
        super();

        scene = screen;
    }

    @Override
    public void reset() {
        String state = scene.dataStore.getStatus();
        // Only the exact value "yes" opens the popup; any other status does nothing.
        if (state.equals("yes")) {
            scene.paybackPopup = new PaybackPopup(163, 92, 734, 537, scene.gameContext);
            scene.engine.popPopup(scene.paybackPopup);
        }
    }

}
