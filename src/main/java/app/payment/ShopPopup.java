/*
 * Button action whose run does nothing beyond the parent's input reset on the main controller.
 */
package app.payment;

import app.controller.MainController;
import app.ui.menu.popup.ButtonAction;

public class ShopPopup extends ButtonAction {

    public ShopPopup(PaymentController paymentController, MainController mainController) {
        super(mainController);
    }

    @Override
    public void reset() {
        super.reset();
    }
}
